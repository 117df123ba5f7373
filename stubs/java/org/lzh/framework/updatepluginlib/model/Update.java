package org.lzh.framework.updatepluginlib.model;

/**
 * Stand-in for the update plugin's Update (org.lzh.framework.updatepluginlib, not served by any
 * registry): the newest version the server offers, as the app's UpdateParser reads it.
 */
public class Update {

    private String mUpdateUrl;
    private int mVersionCode;
    private String mVersionName;
    private String mUpdateContent;
    private boolean mForced;
    private boolean mIgnore;

    public Update() {
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public void setForced(boolean forced) {
        mForced = forced;
    }

    /** An ignored update is reported through onCheckIgnore instead of hasUpdate. */
    public void setIgnore(boolean ignore) {
        mIgnore = ignore;
    }

    public boolean isIgnore() {
        return mIgnore;
    }
}
