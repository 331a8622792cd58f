/*
 * Stand-in for com.oem.superapp.mid.api.MidListener (the MID device-id service's callback).
 */
package com.oem.superapp.mid.api;

public interface MidListener {
	void onSuccess(Object mid);

	void onFailure(int errorCode, String msg);
}
