/*
 * Activity that shows one full-screen content view chosen by the int extra "content_type". A value
 * of 0, which is also the result when the extra is missing, builds a DownloadCenterView. Any other
 * value finishes the activity at once. The chosen view gets a white background and reports its
 * page exposure right after being attached.
 */
package com.tencent.assistant.oem.superapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.assistant.component.content.BaseContentLayout;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterView;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class ContentActivity extends Activity {
    private BaseContentLayout contentView;

    public ContentActivity() {
        // 防止类被提前校验
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("content_type", 0);
        switch (type) {
        case 0:
            contentView = new DownloadCenterView(this, this);
            break;
        default:
            contentView = null;
            break;
        }
        // finish() does not stop onCreate, so this branch is what keeps a null view from being
        // used.
        if (contentView == null) {
            finish();
        } else {
            contentView.setBackgroundColor(Color.WHITE);
            setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.reportPageExposure();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
