/*
 * Response wrapper whose single value, read through getVersion_info, comes from the version_list
 * key.
 */
package com.jalsatec.app.http.bean;

public class AppUpdateBean {

    private VersionInfo version_list;

    public VersionInfo getVersion_info() {
        return version_list;
    }
}
