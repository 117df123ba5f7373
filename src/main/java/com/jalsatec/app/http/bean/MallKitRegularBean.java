/*
 * Package-private kit details whose public fields MallShopKitsBean reads directly.
 */
package com.jalsatec.app.http.bean;

class MallKitRegularBean {
    public int id;
    public String color_size;
    public String img;
}
