package com.jalsatec.app.http.bean;

import java.util.List;

/**
 * Mall category. child holds the sub-categories (same shape) and may be null.
 */
public class MallClassifyBean {
    private int id;
    private String name;
    private String icon;
    private List<MallClassifyBean> child;

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<MallClassifyBean> getChild() {
        return child;
    }
}
