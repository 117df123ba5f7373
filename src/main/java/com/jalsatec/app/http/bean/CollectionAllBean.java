/*
 * Response wrapper whose shop key holds one group of collected entries.
 */
package com.jalsatec.app.http.bean;

public class CollectionAllBean {
    private CollectionTypeBean shop;

    public CollectionTypeBean getShop() {
        return shop;
    }
}
