/*
 * Stand-in for com.tencent.tmassistantsdk.TMAssistantCallYYBTaskInfo: a download's state in the
 * external downloader app.
 */
package com.tencent.tmassistantsdk;

public class TMAssistantCallYYBTaskInfo {
	public int mState;
	public String mSavePath;
	public long mReceiveDataLen;
}
