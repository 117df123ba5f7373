/*
 * Shipment summary: delivery id, courier name and number, logistics status, and the full tracking
 * detail as a nested DeliveryBean.
 */
package com.jalsatec.app.http.bean;

public class LogisticsBean {
    private int      delivery_id;
    private String   delivery_name;
    private String   delivery_number;
    private int      logistics_status;//物流状态
    private DeliveryBean  details;

    public String getName() {
        return delivery_name;
    }

    public String getNumber() {
        return delivery_number;
    }

    public int getStates() {
        return logistics_status;
    }

    public DeliveryBean getDetails() {
        return details;
    }

    public int getDeliveryID() {
        return delivery_id;
    }
}
