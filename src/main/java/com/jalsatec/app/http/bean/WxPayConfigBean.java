package com.jalsatec.app.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters for a PayReq. All values are strings, timestamp included.
 */
public class WxPayConfigBean {
    private String appid;
    private String noncestr;
    /**
     * The JSON key is "package", a Java keyword.
     */
    @SerializedName("package")
    private String packageX;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
