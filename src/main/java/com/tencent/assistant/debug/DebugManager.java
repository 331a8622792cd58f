/*
 * Process-wide singleton that routes debug actions. UI log lines go to a log call and to an
 * optional SuperAppDebugCallback, the MID comes from SdkInfoHelper, and server type reads and
 * writes pass straight through to GlobalManager. The instance is created lazily on the first
 * getInstance call.
 */
package com.tencent.assistant.debug;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class DebugManager {
	protected static DebugManager sInstance = null;
	
	private SuperAppDebugCallback mDebugCallback;

	private DebugManager() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

    /**
     * Synchronized so that concurrent first callers share one instance instead of each building
     * their own.
     */
    public static synchronized DebugManager getInstance() {
        if (sInstance == null) {
        	sInstance = new DebugManager();
        }

        return sInstance;
    }
    
    // 设置调试信息回调函数
    public synchronized void setDebugCallback ( SuperAppDebugCallback debugCallback ) {
        mDebugCallback = debugCallback;
    }
    
    // 打印日志
    public void printUILog ( String strLog ) {
    	// The line goes to d.c under the "test" tag whether or not a callback is set, and the
    	// callback receives it only when one has been registered.
    	d.c("test", "patchCheck strLog=" + strLog );
    	if ( mDebugCallback != null )
    		mDebugCallback.SuperAppPrintLog(strLog);
    }
    
    // 获取Mid
    public String getMid ( ) {
    	return SdkInfoHelper.getMid();
    }
    
	// 设置服务器类型
    public void setServerType ( int nType ) {
    	GlobalManager.self().setServerType(nType);
    }
    
    // 获取服务器类型
    public int getServerType ( ) {
    	return GlobalManager.self().getServerType();
    }
    
    // 空实现
    public void setAutoPushInstall(boolean bAutoPush) {
    }
}
