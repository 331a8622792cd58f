/*
 * Keeps one shared result string in a single instance created on the first call to getInstallBean.
 */
package com.tallania.uninstall.bean;

public class InstallBean {

    private static InstallBean installBean;
    private String result;

    public static InstallBean getInstallBean() {

        // Later calls return the same object.
        if (installBean == null) {
            installBean = new InstallBean();
        }
        return installBean;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
