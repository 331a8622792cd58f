package com.app.wall.util;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class Contant {
	public static final String url="aHR0cDovL2FwaTIuZ29hbG1vYmkuY29tL0JpZC9pbmRleC5hc2h4Pw==";
	public static final String SUFFIX="LmFwaw==";
	public static final String FILESAVE="/sdcard/appwall/app/";//文件的保存地址默认的
}
