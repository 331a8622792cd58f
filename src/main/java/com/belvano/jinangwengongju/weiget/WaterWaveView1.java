package com.belvano.jinangwengongju.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second wave behind WaterWaveView: lighter, running the other way.
 */
public class WaterWaveView1 extends WaterWaveView {

	public WaterWaveView1(Context context, AttributeSet attrs) {
		super(context, attrs, 0x6690CAF9, -0.1f);
	}
}
