/*
 * Stand-in for the WaveView library (speedmaster.waveview.WaveView), which no registry serves: a
 * view that fills its lower part up to a progress (0-100) with two moving sine waves, styled by
 * the app's R.styleable.WaveView attributes.
 */
package speedmaster.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belvano.jinangwengongjutwo.R;

public class WaveView extends View {
	private final Paint above = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint blow = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int progress;
	private float waveLength;
	private float waveHeight;
	private float hz;
	private float phase;

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
		above.setColor(a.getColor(R.styleable.WaveView_above_wave_color, 0xCCFFFFFF));
		blow.setColor(a.getColor(R.styleable.WaveView_blow_wave_color, 0x66FFFFFF));
		progress = a.getInt(R.styleable.WaveView_progress, 50);
		// enums: 1 large/fast, 2 middle/normal, 3 little/slow
		float density = getResources().getDisplayMetrics().density;
		waveLength = density * 360 / a.getInt(R.styleable.WaveView_wave_length, 2);
		waveHeight = density * 24 / a.getInt(R.styleable.WaveView_wave_height, 2);
		hz = 0.3f / a.getInt(R.styleable.WaveView_wave_hz, 2);
		a.recycle();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float level = getHeight() * (100 - progress) / 100f;
		drawWave(canvas, blow, level, phase + (float) Math.PI / 2);
		drawWave(canvas, above, level, phase);
		phase += hz;
		postInvalidateDelayed(30);
	}

	private void drawWave(Canvas canvas, Paint paint, float level, float shift) {
		path.reset();
		path.moveTo(0, getHeight());
		for (int x = 0; x <= getWidth(); x += 4) {
			path.lineTo(x, level + waveHeight * (float) Math.sin(2 * Math.PI * x / waveLength + shift));
		}
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.drawPath(path, paint);
	}
}
