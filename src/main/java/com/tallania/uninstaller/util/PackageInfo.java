/*
 * Holds one shared set of package details (id, title, message, icon and APK addresses, package
 * name and network type) as a lazily created, process-wide singleton. Values set through one
 * caller are seen by every other caller of getInstance until they are overwritten.
 */
package com.tallania.uninstaller.util;

public class PackageInfo {
    private PackageInfo(){
    }
    private static PackageInfo instance = null;
    private String Pid;
    private String title;
    private String msg;
    private String iocn_url;
    private String apk_url;
    private String packagename;
    private String NetworkType ;

    /**
     * synchronized makes concurrent first calls create only one instance; the setters themselves
     * are not synchronized.
     */
    public static synchronized PackageInfo getInstance(){
        if(instance==null){
            instance=new PackageInfo();
        }
        return instance;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIcon_url() {
        return iocn_url;
    }

    /**
     * Stored in the field iocn_url, while the accessor names use the icon_url spelling.
     */
    public void setIcon_url(String icon_url) {
        this.iocn_url = icon_url;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public void setPackageName(String packagename) {
        this.packagename = packagename;

    }
    public String getPackagename(){
        return packagename;
    }

    public void setNetworkType(String networkType) {
        this.NetworkType = networkType;
    }

    public String getNetworkType() {
        return NetworkType;
    }
}
