/*
 * Stand-in for com.qq.taf.jce.JceUtil (Tencent's TAF JCE runtime): the field comparisons the JCE
 * structs' equals() use.
 */
package com.qq.taf.jce;

public final class JceUtil {
	private JceUtil() {
	}

	public static boolean equals(int a, int b) {
		return a == b;
	}

	public static boolean equals(long a, long b) {
		return a == b;
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
