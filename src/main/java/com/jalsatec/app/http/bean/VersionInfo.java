package com.jalsatec.app.http.bean;

/**
 * Latest app version. Every value is a string: version_code holds a decimal integer, and
 * is_force_update is "0" for an optional update (any other value, or none, forces it).
 */
public class VersionInfo {
    private String apk_address;
    private String is_force_update;
    private String version_code;
    private String version_detail;
    private String version_name;

    public String getApk_address() {
        return apk_address;
    }

    public String getIs_force_update() {
        return is_force_update;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_detail() {
        return version_detail;
    }

    public String getVersion_name() {
        return version_name;
    }
}
