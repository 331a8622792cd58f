package com.tencent.photon.param;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.photon.view.IPhotonView;

import java.util.Map;

/**
 * Layout params of a RelativeLayout child. Besides "width" and "height" it reads the rules
 * ("alignparentleft"="true", "below"="id of an earlier sibling", ...) and the margins in dp
 * ("marginleft", "margintop", "marginright", "marginbottom").
 */
public final class RelativeParams extends ParamsProvider {
    private static final String[] PARENT_RULES = { "alignparentleft", "alignparenttop", "alignparentright",
            "alignparentbottom", "centerinparent", "centerhorizontal", "centervertical" };
    private static final int[] PARENT_VERBS = { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
            RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT,
            RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL };
    private static final String[] ANCHOR_RULES = { "below", "above", "toleftof", "torightof", "alignleft",
            "aligntop", "alignright", "alignbottom" };
    private static final int[] ANCHOR_VERBS = { RelativeLayout.BELOW, RelativeLayout.ABOVE, RelativeLayout.LEFT_OF,
            RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT,
            RelativeLayout.ALIGN_BOTTOM };

    public RelativeParams(Context context) {
        super(context);
    }

    @Override
    protected Object createLayoutParams() {
        return new RelativeLayout.LayoutParams(0, 0);
    }

    @Override
    protected void bindLayoutParams(Object layoutParams, Map<String, IPhotonView> views, Map<String, String> params) {
        super.bindLayoutParams(layoutParams, views, params);
        if (!(layoutParams instanceof RelativeLayout.LayoutParams) || params == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
        for (int i = 0; i < PARENT_RULES.length; i++) {
            String value = params.get(PARENT_RULES[i]);
            if (value != null && value.compareToIgnoreCase("true") == 0) {
                lp.addRule(PARENT_VERBS[i]);
            }
        }
        for (int i = 0; i < ANCHOR_RULES.length; i++) {
            String id = params.get(ANCHOR_RULES[i]);
            // The anchor must be an earlier sibling, already in the parent's view map.
            IPhotonView anchor = (id == null || views == null) ? null : views.get(id);
            if (anchor != null) {
                lp.addRule(ANCHOR_VERBS[i], anchor.getID());
            }
        }
        lp.leftMargin = margin(params.get("marginleft"));
        lp.topMargin = margin(params.get("margintop"));
        lp.rightMargin = margin(params.get("marginright"));
        lp.bottomMargin = margin(params.get("marginbottom"));
    }

    private int margin(String dp) {
        return dp == null ? 0 : DisplayUtils.dpToPx(context, Float.parseFloat(dp));
    }
}
