/*
 * Stand-in for com.tencent.halley.common.a_2 (the halley library's set-up exception).
 */
package com.tencent.halley.common;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
