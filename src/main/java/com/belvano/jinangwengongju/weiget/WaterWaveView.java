package com.belvano.jinangwengongju.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filling the lower half of the view; after startWave() its surface runs as a sine wave of
 * the given amplitude (px).
 */
public class WaterWaveView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	private float amplitude = 10f;
	private float phase = 0f;
	private float speed;
	private boolean waving = false;

	public WaterWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0x9942A5F5, 0.15f);
	}

	protected WaterWaveView(Context context, AttributeSet attrs, int color, float speed) {
		super(context, attrs);
		paint.setColor(color);
		this.speed = speed;
	}

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
		invalidate();
	}

	public void startWave() {
		waving = true;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		waving = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		path.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			path.lineTo(x, h / 2f + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
		}
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
		if (waving) {
			phase += speed;
			postInvalidateDelayed(30);
		}
	}
}
