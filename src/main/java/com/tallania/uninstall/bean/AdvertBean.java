/*
 * Implements the NativeADDataRef interface mostly as a shell. Only time is stored, every interface
 * getter returns null, zero or false, and the exposure and click callbacks do nothing.
 */
package com.tallania.uninstall.bean;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class AdvertBean implements NativeADDataRef {

    /**
     * The only real state; it is read and written through getTime and setTime and is not used by
     * any other method here.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getImgUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int getAPPStatus() {
        return 0;
    }

    @Override
    public int getAPPScore() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public long getDownloadCount() {
        return 0;
    }

    @Override
    public boolean isAPP() {
        return false;
    }

    @Override
    public double getAPPPrice() {
        return 0;
    }


    @Override
    public void onExposured(View view) {
    }

    @Override
    public void onClicked(View view) {
    }

}
