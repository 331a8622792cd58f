/*
 * Wraps a prepared Message so it can be posted to the main handler and dispatched there through
 * the global event dispatcher. This keeps dispatch on the main thread for the added and removed
 * tasks.
 */
package com.tencent.assistant.localres;

import android.os.Message;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class MessageDispatchTask implements Runnable {
	private Message message;
	
	MessageDispatchTask(ApkResourceManager manager, Message message) {
		this.message = message;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
	    GlobalManager.self().getEventDispatcher().dispatchMessage(message);
	}

}
