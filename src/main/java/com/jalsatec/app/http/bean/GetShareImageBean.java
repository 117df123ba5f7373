/*
 * Response holding only a qrCode string.
 */
package com.jalsatec.app.http.bean;

public class GetShareImageBean {

    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
