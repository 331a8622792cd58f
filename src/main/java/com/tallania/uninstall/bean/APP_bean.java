/*
 * Holds the data shown for one app entry: icon, name, two package fields, size, date, and
 * selection, system and advert flags. Each field has a plain getter and setter.
 */
package com.tallania.uninstall.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用内容实体类
 *
 */

public class APP_bean extends Bean {

    private Drawable icon;
    private String AppName;
    /**
     * Kept as a string, not a boolean; isIfSelect and getIfSelect both return it.
     */
    private String ifSelect;
    /**
     * Also a string flag, returned unchanged by getIfSystemAPP.
     */
    private String ifSystemAPP;
    private String size;
    private String date;
    private boolean ifDustbin;
    /**
     * Stored apart from packageName; neither setter touches the other field.
     */
    private String NamePAK;
    private String packageName;
    private boolean isAdvert;


    /**
     * Returns the flag set by setIsAdvert, which is false until it is set.
     */
    public boolean getIsAdvert() {
        return isAdvert;
    }

    public void setIsAdvert(boolean isAdvert) {
        this.isAdvert = isAdvert;
    }


    public String getAppName() {
        return AppName;
    }

    public void setAppName(String title) {
        this.AppName = title;
    }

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIfSelect() {
        return ifSelect;
    }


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
     * Returns obj.toString() and ignores this bean; a null obj throws NullPointerException.
     */
    public String AtttoString(Object obj) {

        return obj.toString();
    }

}
