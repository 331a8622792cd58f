/*
 * Abstract FrameLayout base for item views. The constructor keeps only the integer type for
 * subclasses to read and does nothing with the layout argument. draw swallows runtime errors.
 * Subclasses supply refresh, setContent, reset and release.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/*
 * UI基础类
 */
public abstract class BaseFrameItemView extends FrameLayout {

	protected int type;
	public BaseFrameItemView(Context context,int layout,int type) {
		super(context);
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
		this.type = type;
	}

	/**
	 * Any RuntimeException from the framework draw pass is caught and dropped here, so it never
	 * propagates out of drawing this view.
	 */
	@Override
	public void draw(Canvas canvas) {
		try
		{
			super.draw(canvas);
		}
		catch(RuntimeException e) {}
	}
	
	/*
	 *页面刷新
	 */
	public abstract void refresh();
	
	/*
	 *更新显示内容
	 */
	public abstract void setContent(String content);
	
	/*
	 *重置
	 */
	public abstract void reset();
	
	/*
	 *资源释放
	 */
	public abstract void release();
}
