/*
 * Builds an error view entirely in code: a light background with a centred vertical column holding
 * an image, a title, a hint and a retry button. The constructor then queues three asset images on
 * the shared thread pool through AssertImgLoader, each with its own callback object that receives
 * this page, and installs a touch listener on the button. Callers supply the retry action through
 * setRetryClickListener.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.IOException;
import java.io.InputStream;

public class SDKErrorPage2 extends RelativeLayout {
    /**
     * This field is package-visible, as are retryButton and the two drawables, so classes in this
     * package can reach them directly.
     */
    ImageView errorImage;

    Button retryButton;

    private TextView titleView;

    private TextView hintView;

    Drawable backgroundDrawable;

    Drawable imageDrawable;

    private AssertImgLoader imgLoader;

    public SDKErrorPage2(Context context) {
        super(context);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        imgLoader = new AssertImgLoader(context);
        LinearLayout errorMsgView = new LinearLayout(context);
        errorMsgView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorMsgView.setOrientation(LinearLayout.VERTICAL);

        errorImage = new ImageView(context);
        // The image slot is fixed at 175dp square, converted to pixels for the current display.
        LinearLayout.LayoutParams ivParams =
                new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 175.0f), DisplayUtils.dpToPx(context, 175.0f));
        errorMsgView.addView(errorImage, ivParams);

        titleView = new TextView(context);
        titleView.setText("无法连接到网络");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xff273238);
        LinearLayout.LayoutParams tvParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = DisplayUtils.dpToPx(context, 25.0f);
        errorMsgView.addView(titleView, tvParams);

        hintView = new TextView(context);
        hintView.setText("请检查网络连接是否正常");
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintView.setTextColor(0xff97a7b1);
        LinearLayout.LayoutParams tvHintParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        tvHintParams.topMargin = DisplayUtils.dpToPx(context, 14.0f);
        errorMsgView.addView(hintView, tvHintParams);

        retryButton = new Button(context);
        retryButton.setText("   点击重试   ");
        // The ColorStateList set next takes the first entry whose states match. The pressed entry
        // must therefore come before the empty state set, which matches every state and acts as
        // the fallback.
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // White text while the button is pressed.
        retryButton.setTextColor(new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed }, new int[] {}
                },
                new int[] {
                        0xffffffff,
                        0xff63a8eb }));
        // The button's height is fixed at 36dp and its width wraps the space-padded label; centre
        // gravity keeps it in the middle of the column.
        LinearLayout.LayoutParams btnParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        DisplayUtils.dpToPx(getContext(), 36.0f));
        btnParams.gravity = Gravity.CENTER;
        btnParams.topMargin = DisplayUtils.dpToPx(context, 14.0f);
        errorMsgView.addView(retryButton, btnParams);

        // The column wraps its content and is centred in this layout, so it stays in the middle
        // whatever size the page is given.
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorMsgView, layoutParams);
        this.setBackgroundColor(0xfff3f7f8);

        // Each load is a separate pool task, so the constructor returns before any image is
        // decoded, and nothing here fixes the order in which the three finish.
        imgLoader.loadImageAsync("superapp/appwall/error_page_img.png", new ErrorPageImageCallback(this));
        imgLoader.loadImageAsync("superapp/appwall/state_bg_normal.9.png", new ErrorPageNormalBackgroundLoader(this));
        imgLoader.loadImageAsync("superapp/appwall/error_btn_pressed.9.png", new ErrorPagePressedBackgroundLoader(this));
        retryButton.setOnTouchListener(new ErrorPageTouchListener(this));
    }

    /**
     * Replaces any earlier click listener on the retry button; passing null removes it.
     */
    public final void setRetryClickListener(OnClickListener retryClickListener) {
        retryButton.setOnClickListener(retryClickListener);
    }

    /**
     * Loads images from the app's assets on pool threads, keeping the Context it is given for as
     * long as the loader lives.
     */
    public static class AssertImgLoader {
        private Context context;

        public AssertImgLoader(Context context) {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
            this.context = context;
        }

        /**
         * Hands a task holding this loader, the asset path and the callback to the shared pool,
         * and returns at once.
         */
        public final void loadImageAsync(final String fname, final LoadCallback callback) {
            ThreadPoolManager.getInstance().execute(new ImageLoadTask(this, fname, callback));
        }

        /**
         * 从assets目录加载对应图片
         * 
         * @param fname 文件名
         * @return bitmap
         */
        final Bitmap decodeAsset(String fname) {
            // Returns null when the asset cannot be opened or read. BitmapFactory also yields null
            // for data it cannot decode, so callers must expect null.
            Bitmap result = null;
            InputStream inStream = null;

            try {
                inStream = context.getAssets().open(fname);
                result = BitmapFactory.decodeStream(inStream);
                inStream.close();
            } catch (IOException ignored) {
                MidUtils.closeQuietly(inStream);
            }

            return result;
        }

        public interface LoadCallback {
            void onImageLoaded(Bitmap bitmap);
        }
    }
}
