/*
 * Stand-in for com.tencent.radio.dalvikhack.NotDoVerifyClasses (a Dalvik class-verification hack
 * library): the switch is off, so the guarded blocks in the SDK never run.
 */
package com.tencent.radio.dalvikhack;

public class NotDoVerifyClasses {
	public static boolean DO_VERIFY_CLASSES = false;
}
