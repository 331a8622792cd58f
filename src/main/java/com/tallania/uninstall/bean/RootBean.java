/*
 * Holds four strings, a title, file path, image and pname, set and read through plain accessors
 * with no checks.
 */
package com.tallania.uninstall.bean;

public class RootBean {

    /**
     * Capitalised fields are set by assignment without this, since no setter parameter has the
     * same name.
     */
    private String Title;
    private String FilePath;
    private String Img;
    private String pname;



    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

}
