#!/usr/bin/env python3
"""unpack_aars.py AAR_DIR OUT_DIR: puts the classes of each AAR's classes.jar into OUT_DIR
(Maven puts no AAR on a class path)."""
import io, os, sys, zipfile

src, out = sys.argv[1], sys.argv[2]
for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
    if not name.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(src, name)) as aar:
        if "classes.jar" not in aar.namelist():
            continue
        with zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))) as jar:
            for entry in jar.namelist():
                if entry.endswith(".class"):
                    jar.extract(entry, out)
