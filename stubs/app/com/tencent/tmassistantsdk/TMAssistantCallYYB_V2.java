/*
 * Stand-in for com.tencent.tmassistantsdk.TMAssistantCallYYB_V2, the client of the external
 * downloader app. That app (and its service) is not part of this build, so the stand-in answers
 * that it is not installed; the SDK then downloads by itself. It keeps no tasks.
 */
package com.tencent.tmassistantsdk;

import android.content.Context;

public class TMAssistantCallYYB_V2 {
	/** checkQQDownloaderInstalled(): 0 installed, 1 not installed. */
	public static final int NOT_INSTALLED = 1;
	private static TMAssistantCallYYB_V2 instance;
	private ITMAssistantCallBackListener listener;

	public static synchronized TMAssistantCallYYB_V2 getInstance() {
		if (instance == null) {
			instance = new TMAssistantCallYYB_V2();
		}
		return instance;
	}

	public void initTMAssistantCallYYBApi(Context context) {
	}

	public void registerListener(ITMAssistantCallBackListener listener) {
		this.listener = listener;
	}

	public int checkQQDownloaderInstalled() {
		return NOT_INSTALLED;
	}

	/** The app keeps no task here: null. */
	public TMAssistantCallYYBTaskInfo getDownloadTaskState(TMAssistantCallYYBParamStruct param) {
		return null;
	}

	/** With no downloader app nothing can start: the listener hears that it is not usable. */
	public void startToDownloadTaskList(Context context, TMAssistantCallYYBParamStruct param, boolean autoInstall, boolean silent, int mode) {
		if (listener != null) {
			listener.OnQQDownloaderInvalid();
		}
	}
}
