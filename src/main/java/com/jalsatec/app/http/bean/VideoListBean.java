/*
 * Wraps a list of VideoBean; the list stays null until assigned.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class VideoListBean {
    private List<VideoBean> list;

    public List<VideoBean> getList() {
        return list;
    }
}
