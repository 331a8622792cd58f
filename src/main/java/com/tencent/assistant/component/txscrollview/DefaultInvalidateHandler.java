/*
 * Package-private ViewInvalidater subclass that TxImageView creates as each instance's
 * invalidateHandler. It adds no behavior of its own, and its constructor does not use the image
 * view it is given.
 */
package com.tencent.assistant.component.txscrollview;

import com.tencent.assistant.component.invalidater.ViewInvalidater;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class DefaultInvalidateHandler extends ViewInvalidater
{
	DefaultInvalidateHandler(TxImageView iv) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
}
