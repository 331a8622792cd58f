/*
 * Stand-in for com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct: the app a download
 * handed to the external downloader app is for.
 */
package com.tencent.tmassistantsdk;

public class TMAssistantCallYYBParamStruct {
	public String taskApkId;
	public String taskAppId;
	public String taskPackageName;
	public int taskVersion;
	public String via;
	public String channelId;
}
