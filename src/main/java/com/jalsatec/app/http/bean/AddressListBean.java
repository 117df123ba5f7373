/*
 * Response wrapper holding the list of addresses shown by the address list screen.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class AddressListBean {
    private List<AddressBean> list;

    public List<AddressBean> getList() {
        return list;
    }
}
