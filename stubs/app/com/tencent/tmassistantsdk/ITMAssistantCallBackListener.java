/*
 * Stand-in for com.tencent.tmassistantsdk.ITMAssistantCallBackListener (the SDK that hands
 * downloads to the external downloader app): what that app reports back.
 */
package com.tencent.tmassistantsdk;

public interface ITMAssistantCallBackListener {
	void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct param, long receiveDataLen, long totalDataLen);

	void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMsg);

	void OnQQDownloaderInvalid();

	void OnServiceFree();
}
