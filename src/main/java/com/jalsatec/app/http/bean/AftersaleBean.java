/*
 * After-sale record from a response: the return shipment's courier name, number and logistics
 * status, plus the user's text and image list. type and order_shop_id are parsed but have no
 * getter.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class AftersaleBean {

    private int      delivery_id;
    private int      type;
    private String   content;
    private List<String> images;
    private String   delivery_name;
    private String   delivery_number;
    private int      logistics_status;  //物流状态
    private int      order_shop_id;

    public String getDeliveryName() {
        return delivery_name;
    }

    public String getDeliveryNumber() {
        return delivery_number;
    }

    public int getLogisticsStatus() {
        return logistics_status;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public int getDeliveryID() {
        return delivery_id;
    }
}
