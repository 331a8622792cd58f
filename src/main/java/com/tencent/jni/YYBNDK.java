/*
 * Declares three native methods whose implementations come from the superapp_ex library, which is
 * loaded once when the class initializes.
 */
package com.tencent.jni;

import android.util.Log;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.LibraryUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class YYBNDK {

    public native int getFilePermission(String str);

    public native String getRealLinkFile(String str);

    public native int getUid(String str);

    static {
        try {
            // Tries the standard library path first. On any Throwable it enables fallback loading
            // and loads the .so by absolute path under the app's data directory.
            System.loadLibrary("superapp_ex");
        } catch (Throwable th) {
            try {
                LibraryUtils.enableFallbackLoad(true);
                System.load(GlobalManager.self().getContext().getApplicationInfo().dataDir + "/superApp_lib/libsuperapp_ex.so");
            } catch (Throwable th2) {
                // If both loads fail, the error is only logged and the class still initializes. A
                // later native call would then throw UnsatisfiedLinkError.
                Log.e("YYBNDK", "load libsuperapp_ex.so failed : ", th2);
            }
        }
    }

    public YYBNDK() {
        // Prints the AntiLazyLoad class object only when both flags are set.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
