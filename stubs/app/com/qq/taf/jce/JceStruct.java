/*
 * Stand-in for com.qq.taf.jce.JceStruct (Tencent's TAF JCE runtime, not served by any registry):
 * the base of the SDK's JCE structs.
 */
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {
	public static final byte BYTE = 0;
	public static final byte SHORT = 1;
	public static final byte INT = 2;
	public static final byte LONG = 3;
	public static final byte STRING1 = 6;
	public static final byte STRING4 = 7;
	public static final byte MAP = 8;
	public static final byte LIST = 9;
	public static final byte STRUCT_BEGIN = 10;
	public static final byte STRUCT_END = 11;
	public static final byte ZERO_TAG = 12;
	public static final byte SIMPLE_LIST = 13;

	public abstract void writeTo(JceOutputStream out);

	public abstract void readFrom(JceInputStream in);

	public void display(StringBuilder sb, int level) {
	}

	public byte[] toByteArray() {
		JceOutputStream out = new JceOutputStream();
		writeTo(out);
		return out.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		display(sb, 0);
		return sb.toString();
	}
}
