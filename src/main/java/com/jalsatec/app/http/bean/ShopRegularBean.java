/*
 * Package-private holder of id, img and color_size, read by ShopKitsBean's getters.
 */
package com.jalsatec.app.http.bean;

class ShopRegularBean {
    public int id;          //id
    public String img;          //图片
    public String color_size;

}
