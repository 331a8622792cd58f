package com.tallania.uninstall.bean;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.uninstaller.util.AppUtil;

/**
 * 广告服务器下发的一条推广应用；作为原生广告显示，点击即下载
 */
public class ImgBean implements NativeADDataRef {
    private boolean APP;
    private String ApkUrl;
    private String IconUrl;
    private String ImgUrl;
    private String PackageName;
    private String Title;
    private String Size;
    private String Description;

    public boolean isAPP() {
        return APP;
    }

    public void setAPP(boolean aPP) {
        APP = aPP;
    }

    public String getApkUrl() {
        return ApkUrl;
    }

    public void setApkUrl(String apkUrl) {
        ApkUrl = apkUrl;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public String getDesc() {
        return Description;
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
    public long getDownloadCount() {
        return 0;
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
        // the page keeps the app's size in the description, as its row shows it
        AppUtil.downAPP(view.getContext(), ApkUrl, PackageName, Title, getDesc());
    }
}
