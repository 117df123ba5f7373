/*
 * Courier tracking result: success flag and reason, status code and name, company, city, a URL,
 * the tracking number and the courier phone, plus route entries. getNumber returns the nu field.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class DeliveryBean {
    private int    status;
    private String status_name;
    private int    success;
    private String reason;
    private String company;
    private String city;
    private String url;
    private String nu;      //快递单号
    private String phone;    //快递员电话
    private List<RouteData> data;

    public int getSuccess() {
        return success;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return status_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getCompany() {
        return company;
    }

    public String getCity() {
        return city;
    }

    public List<RouteData> getData() {
        return data;
    }

    public String getNumber() {
        return nu;
    }

    /**
     * One route point with a time string and text describing the step, kept in the order the
     * response lists them.
     */
    public static class RouteData {
        private String      time;
        private String      context;
        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
