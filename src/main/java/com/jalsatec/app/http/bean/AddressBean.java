/*
 * Holds one delivery address from the server. Region ids arrive either as the three region_lv
 * fields or packed inside address_json. convert() parses address_json into mRegionID, which
 * getCovertRegion returns. convert must therefore run first, or the getter returns null. setID
 * lets a caller build a bean that carries only an id.
 */
package com.jalsatec.app.http.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AddressBean {
    private int     id;
    private String  user_name;   //用户名
    private String  mobile;   //手机号
    private String  consignee;   //收件人
    private String  region_name;   //收货地址(省市区)
    private String  address_json;  //地址，json字符串
    private AddressRegionBean mRegionID; //省市区ID
    private String   region_lv1;   //省市区ID
    private String   region_lv2;
    private String   region_lv3;
    private int     is_default;    //是否是默认地址

    public int getID() {
        return id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getConsignee() {
        return consignee;
    }

    public int isDefault() {
        return is_default;
    }

    public String getRegionName() {
        return region_name;
    }

    public String getRegion1() {
        return region_lv1;
    }

    public String getRegion2() {
        return region_lv2;
    }

    public String getRegion3() {
        return region_lv3;
    }

    public void setID(int id) {
        this.id = id;
    }

    /**
     * Parses address_json as a JSON array of region objects and keeps only the first element. A
     * null or empty result stores an AddressRegionBean whose three ids are null. After convert,
     * the region is therefore never null.
     */
    public void convert() {
        Gson gson = new Gson();
        Type dataType = new TypeToken<List<AddressRegionBean>>(){}.getType();
        List<AddressRegionBean> result = gson.fromJson(address_json, dataType);
        if (result == null || result.size() <= 0) {
            mRegionID = new AddressRegionBean();
        } else {
            mRegionID = result.get(0);
        }
    }

    public AddressRegionBean getCovertRegion() {
        return mRegionID;
    }

    public static class AddressRegionBean {
        private String   region_lv1;   //省市区ID
        private String   region_lv2;
        private String   region_lv3;

        public String getRegion1() {
            return region_lv1;
        }

        public String getRegion2() {
            return region_lv2;
        }

        public String getRegion3() {
            return region_lv3;
        }
    }
}
