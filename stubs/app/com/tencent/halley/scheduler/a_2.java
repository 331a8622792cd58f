/*
 * Stand-in for com.tencent.halley.scheduler.a_2 (the halley library's access scheduler, which
 * picks server addresses for downloads): the stand-in schedules nothing, so each download goes
 * to its own URL.
 */
package com.tencent.halley.scheduler;

public final class a_2 {
	/** Starts scheduling with the given listener (may be null). */
	public void a(Object listener) {
	}
}
