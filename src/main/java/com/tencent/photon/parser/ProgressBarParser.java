/*
 * Applies custom colour and progress attributes to a ProgressBar after the ReflectParser pass.
 * Colours are hex strings without "#", and the keys are applied in order: background, progress
 * drawable, indeterminate flag, then progress.
 */
package com.tencent.photon.parser;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.NodeList;

public final class ProgressBarParser extends ReflectParser {

    public ProgressBarParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes) {
        super.applyAttributes(attrs, view, childNodes);
        if (attrs == null || view == null || view.getView() == null
                || !(view.getView() instanceof ProgressBar)) {
            return;
        }

        // Custom Attributes
        // background color
        ProgressBar backgroundColorProgress = (ProgressBar) view.getView();
        String backgroundColorString = attrs.get("progressbackgroundcolor");
        if (backgroundColorProgress != null && backgroundColorString != null) {
            // The background becomes a plain ColorDrawable; for example, "00FF00" gives solid
            // green behind the bar.
            backgroundColorProgress.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor("#" + backgroundColorString)));
        }
        // progress color
        ProgressBar progressColorProgress = (ProgressBar) view.getView();
        String progressColorString = attrs.get("progresscolor");
        if (progressColorProgress != null && progressColorString != null) {
            // Wrapping the colour in a ClipDrawable clipped from the left lets the bar show
            // progress. ProgressBar sets the drawable's level from progress over max, out of
            // 10000, so progress 30 of max 100 gives level 3000 and the left 30% is drawn.
            Drawable progressDrawable = new ClipDrawable(new ColorDrawable(Color
                    .parseColor("#" + progressColorString)),
                    android.view.Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
            progressColorProgress.setProgressDrawable(progressDrawable);
        }
        // indeterminate
        ProgressBar indeterminateProgress = (ProgressBar) view.getView();
        String indeterminateString = attrs.get("indeterminate");
        if (indeterminateProgress != null && indeterminateString != null) {
            indeterminateProgress.setIndeterminate(parseBoolean(indeterminateString));
        }
        // progress
        ProgressBar progressProgress = (ProgressBar) view.getView();
        String progressString = attrs.get("progress");
        if (progressProgress != null && progressString != null) {
            // setIndeterminate runs first, so when "indeterminate" is true this setProgress call
            // has no effect. A non-integer value throws NumberFormatException.
            progressProgress.setProgress(Integer.parseInt(progressString));
        }

    }
}
