/*
 * One banner: id, title, image, a third_id string and an int type. sorc is parsed but has no
 * getter.
 */
package com.jalsatec.app.http.bean;

public class BannerData {
    private int      id;
    private String   title;         //标题
    private String   banner_img;
    private String   third_id;
    private int      type;
    private int      sorc;

    public int getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return banner_img;
    }

    public String getThirdID() {
        return third_id;
    }

    public int getType() {
        return type;
    }
}
