/*
 * Stand-in for com.tencent.halley.downloader.exceptions.a (thrown when a download task cannot be
 * made or started).
 */
package com.tencent.halley.downloader.exceptions;

public class a extends Exception {
	public a(String message) {
		super(message);
	}
}
