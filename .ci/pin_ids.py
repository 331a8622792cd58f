#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives each resource whose name
the given R.java holds its given id. Run by the build before aapt; new resources need no pin."""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, "src/main/res")
given = os.path.join(root, "src/main/java/com/belvano/jinangwengongjutwo/R.java")
OUT = ("public.xml", "ids.xml")

pinned = {}  # (type, name) -> id
kind = None
for line in open(given, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-f]{8});", line)
    if m and kind != "styleable":
        pinned[(kind, m.group(1))] = m.group(2)

defined = set()  # (type, name as in R)
ids = set()
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "array": "array", "string-array": "array", "integer-array": "array",
               "integer": "integer", "bool": "bool", "attr": "attr", "drawable": "drawable"}
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(path)):
        if kind == "values":
            if name in OUT:
                continue
            text = open(os.path.join(path, name), encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)\s+([^>]*?)/?>", text):
                n = re.search(r'\bname="([^"]+)"', attrs)
                if not n:
                    continue
                t = re.search(r'\btype="([^"]+)"', attrs)
                if tag == "item" and t:
                    defined.add((t.group(1), n.group(1)))
                elif tag in VALUE_TYPES and not n.group(1).startswith("android:"):
                    defined.add((VALUE_TYPES[tag], n.group(1).replace(".", "_")))
        else:
            defined.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                text = open(os.path.join(path, name), encoding="utf-8").read()
                ids.update(re.findall(r'@\+id/(\w+)', text))
declared = {n for k, n in defined if k == "id"}
defined.update(("id", i) for i in ids)

pins = sorted((k, n, v) for (k, n), v in pinned.items() if (k, n) in defined)
values = os.path.join(res, "values")
os.makedirs(values, exist_ok=True)
names = {}  # style names in R use '_' for '.'
for folder in os.listdir(res):
    if folder.startswith("values"):
        for name in os.listdir(os.path.join(res, folder)):
            if name not in OUT:
                text = open(os.path.join(res, folder, name), encoding="utf-8").read()
                for s in re.findall(r'<style\s+name="([^"]+)"', text):
                    names[s.replace(".", "_")] = s
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by .ci/pin_ids.py -->\n<resources>\n")
    for k, n, v in pins:
        f.write('    <public type="%s" name="%s" id="%s" />\n' % (k, names.get(n, n) if k == "style" else n, v))
    f.write("</resources>\n")
with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by .ci/pin_ids.py -->\n<resources>\n")
    for k, n, v in pins:
        if k == "id" and n not in declared:
            f.write('    <item type="id" name="%s" />\n' % n)
    f.write("</resources>\n")
