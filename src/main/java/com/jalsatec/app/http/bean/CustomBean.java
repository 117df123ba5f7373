/*
 * One customer service contact with a QR code string and a service number.
 */
package com.jalsatec.app.http.bean;

public class CustomBean {
    private String     qr_code;
    private String     service_number;

    public String getSeriviceNumber() {
        return service_number;
    }

    public String getQrCode() {
        return qr_code;
    }
}
