/*
 * Carries one app's data: package name as the unique key, icon, label, description text, size, a
 * string selection flag, a string system-app flag, a dustbin flag and a date string. Each field
 * has a plain getter and setter with no checks, and object fields stay null until set.
 */
package com.belvano.jinangwengongju.bean;

import android.graphics.drawable.Drawable;

public class APP_bean {

    //唯一ID
    private String packageName;

    private Drawable icon;
    private String appName;
    private String ifSelect;

    // 应用描述信息
    private String NamePAK;

    // 是否是系统应用
    private String ifSystemAPP;
    // app所占空间
    private float size;

    //是否是垃圾
    private boolean ifDustbin;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }



    /**
     * Reads the same field as getIfSelect below; both return the stored string as is.
     */
    public String isIfSelect() {
        return ifSelect;
    }

    public void setIfSelect(String ifSelect) {
        this.ifSelect = ifSelect;
    }

    public String getIfSystemAPP() {
        return ifSystemAPP;
    }

    public void setIfSystemAPP(String ifSystemAPP) {
        this.ifSystemAPP = ifSystemAPP;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getIfSelect() {
        return ifSelect;
    }

    /**
     * Declared among the accessors; stays null until setDate runs.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIfDustbin() {
        return ifDustbin;
    }

    public void setIfDustbin(boolean ifDustbin) {
        this.ifDustbin = ifDustbin;
    }

    public String getNamePAK() {
        return NamePAK;
    }

    public void setNamePAK(String namePAK) {
        NamePAK = namePAK;
    }

    /**
     * Returns the argument's toString, not this bean's; a null argument throws
     * NullPointerException.
     */
    public  String AtttoString(Object obj){
        return obj.toString();
    }

}
