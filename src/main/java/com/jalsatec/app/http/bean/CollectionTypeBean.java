/*
 * A group of collected entries. Only the data list has a getter; type and type_name are parsed but
 * have no accessor.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class CollectionTypeBean {
    private int                     type;
    private String                  type_name;
    private List<CollectionBean>    data;

    public List<CollectionBean> getData() {
        return data;
    }
}
