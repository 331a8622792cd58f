/*
 * Builds a SHA1 digest over a request's base string after appending random, app secret and
 * timestamp parameters, all through one static method.
 */
package com.tencent.assistant.oem.superapp.js;

import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DigestUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class SignatureHelper {
	private static final String TAG = SignatureHelper.class.getSimpleName();

	public SignatureHelper() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	public static String sign(String baseString, long timeStamp, int random) {


        // Example: baseString "a=1", random 7 and timeStamp 100 give
        // "a=1&random=7&appSecret=<secret>&timeStamp=100" before hashing; the parameter order is
        // fixed, so reordering the appends changes the digest.
        StringBuilder builder= new StringBuilder(baseString);
        builder.append("&random").append("=").append(random)
               .append("&appSecret").append("=")
               .append(SdkInfoHelper.getAppSecret())
               .append("&timeStamp").append("=")
               .append(timeStamp);
        com.tencent.bugly.crashreport.crash.jni.d.c(TAG, ">>sign signature before SHA1: "+baseString);
        return DigestUtils.digest("SHA1", builder.toString());
	}
}
