/*
 * Stand-in for com.qq.taf.jce.JceDisplayer (Tencent's TAF JCE runtime): writes a struct's fields
 * as text, one "name: value" line each (display) or "|"-separated (displaySimple).
 */
package com.qq.taf.jce;

import java.util.Arrays;

public class JceDisplayer {
	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	public JceDisplayer display(Object value, String name) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		if (name != null) {
			sb.append(name).append(": ");
		}
		if (value instanceof JceStruct) {
			sb.append("{\n");
			((JceStruct) value).display(sb, level + 1);
			sb.append('}');
		} else {
			sb.append(text(value));
		}
		sb.append('\n');
		return this;
	}

	public JceDisplayer displaySimple(Object value, boolean separator) {
		sb.append(text(value));
		if (separator) {
			sb.append('|');
		}
		return this;
	}

	private static String text(Object value) {
		return value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value);
	}
}
