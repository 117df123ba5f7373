/*
 * Data holder for one activity entry parsed from a response, with start and end times sent as
 * seconds.
 */
package com.jalsatec.app.http.bean;

public class ActivityBean {
    private int        id;
    private int        type;           //活动类型
    private String     title;
    private String     image;
    private int        start_time;
    private int        end_time;
    private String     target_ids;
    private String     url;

    public int getID() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Widens to long before multiplying by 1000, so large second counts cannot overflow int. For
     * example, 86400 seconds becomes 86400000 milliseconds.
     */
    public Long getStart() {
        return Long.valueOf(start_time) * 1000;
    }

    public Long getEnd() {
        return Long.valueOf(end_time) * 1000;
    }

    public String getTargetIds() {
        return target_ids;
    }

    public String getUrl() {
        return url;
    }
}
