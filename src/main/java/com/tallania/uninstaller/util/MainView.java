/*
 * Custom view that draws an image, a grey text label beside it and, optionally, a red dot near the
 * top-right corner, all configured through styled attributes read once at construction. The image
 * and text positions are derived from the image's own width, so the layout shifts with the
 * drawable size, and setflag toggles the dot.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belvano.jinangwengongjutwo.R;

public class MainView extends View {
    private Drawable drawable;
    private Paint paint;

    private String message;
    private float textSize;
    private Rect rect;
    private Canvas canvas;
    private float radius=0;

    private boolean flag;


    private Context context ;

    public MainView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initThis(context,attrs,true);

    }
    /**
     * Reads indexes 0, 1, 2 and 4 of the MyView styleable as drawable, message, text size and dot
     * radius, defaulting to 12 and 10 pixels for the last two; the TypedArray is recycled once
     * read.
     */
    private void initThis(Context context,AttributeSet attrs, boolean mo){
        this.context = context;
        paint = new Paint();
        rect = new Rect();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        drawable = a.getDrawable(0);
        message=a.getString(1);
        textSize=a.getDimension(2, 12);
        radius=a.getDimension(4, 10);
        a.recycle();

    }
    /**
     * Only stores the flag; nothing here triggers a redraw, so the dot appears or disappears on
     * the next onDraw.
     */
    public void setflag(boolean boo){
        flag=boo;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(0.56f, 0.56f);
        // The drawable is converted to a new bitmap on every draw pass.
        Bitmap bitmap=DrawableUtils.drawable2Bitmap(context,drawable);
        int imageHeight=bitmap.getHeight();
        int imageWidth=bitmap.getWidth();
        /**
         * 将图片画在画布上
         */
        canvas.drawBitmap(bitmap, imageWidth, getHeight()/2-imageHeight/2, null);
        /**
         * 绘制文本
         */
        paint.setTextSize(textSize);
        // message must be set through the attribute, because a null message makes length() throw
        // here.
        paint.getTextBounds(message, 0, message.length(), rect);
        float textWidth = rect.width();
        float textHeight = rect.height();
        paint.setColor(Color.parseColor("#848383"));
        // With a 40-pixel-wide image, the bitmap starts at x=40 and the text at x=100, its
        // baseline lowered by half the text height so the text sits about centred vertically.
        canvas.drawText(message,(float) (imageWidth*2.5), getHeight()/2+textHeight/2, paint);
        if(flag){
        paint.setColor(Color.parseColor("#e65144"));
        // The dot's centre sits four radii from the right edge and two radii down; with the
        // default radius of 10 that is (width-40, 20).
        canvas.drawCircle(getWidth()-radius*4, radius*2, radius, paint);
        }
        canvas.save();
        canvas.restore();


    }
}
