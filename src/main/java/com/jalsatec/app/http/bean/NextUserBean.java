package com.jalsatec.app.http.bean;

/**
 * Adds a child count and a total added price to UserBean, both kept as strings.
 */
public class NextUserBean extends UserBean {
    private String child_count;
    private String total_add_price;

    public String getChildCount() {
        return child_count;
    }

    public String getTotalAdd() {
        return total_add_price;
    }
}
