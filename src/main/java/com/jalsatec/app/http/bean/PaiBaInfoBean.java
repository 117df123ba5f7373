/*
 * Wraps a single PaiBaBean under the info field.
 */
package com.jalsatec.app.http.bean;

public class PaiBaInfoBean {
    private PaiBaBean info;

    public PaiBaBean getInfo() {
        return info;
    }
}
