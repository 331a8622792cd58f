/*
 * Stand-in for com.tencent.halley.a (the halley download library's user-action listener, which
 * the library hands its own usage events to).
 */
package com.tencent.halley;

import java.util.Map;

public interface a {
	boolean a(String eventCode, boolean realTime, long costTime, long size, Map params, boolean sample);
}
