/*
 * Holds a video's id and URL, which start at 0 and an empty string.
 */
package com.jalsatec.app.http.bean;

public class VideoBean {
    private int id = 0;
    private String video_url = "";

    public int getID() {
        return id;
    }

    public String getUrl() {
        return video_url;
    }
}
