package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.UpdateParser;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the update plugin's UpdateConfig (org.lzh.framework.updatepluginlib, not served by
 * any registry): the one check URL, parser and callback of the process.
 */
public class UpdateConfig {

    private static final UpdateConfig CONFIG = new UpdateConfig();
    private static String sCheckUrlOverride;

    private String mUrl;
    private UpdateParser mParser;
    private CheckCallback mCallback;

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    /**
     * Stand-in setting: sends the check to another server. The given "scheme://host[:port]"
     * replaces that part of the app's URL; the path and query stay. Null restores the app's URL.
     */
    public static void setCheckUrlOverride(String baseUrl) {
        sCheckUrlOverride = baseUrl;
    }

    public UpdateConfig setUrl(String url) {
        mUrl = url;
        return this;
    }

    public UpdateConfig setUpdateParser(UpdateParser parser) {
        mParser = parser;
        return this;
    }

    public UpdateConfig setCheckCallback(CheckCallback callback) {
        mCallback = callback;
        return this;
    }

    /** The URL the check fetches: the app's URL, moved to the override server if one is set. */
    String getCheckUrl() throws MalformedURLException {
        if (sCheckUrlOverride == null) {
            return mUrl;
        }
        URL app = new URL(mUrl);
        String file = app.getFile();
        String base = sCheckUrlOverride.endsWith("/") ? sCheckUrlOverride.substring(0, sCheckUrlOverride.length() - 1) : sCheckUrlOverride;
        return base + file;
    }

    UpdateParser getUpdateParser() {
        return mParser;
    }

    CheckCallback getCheckCallback() {
        return mCallback;
    }
}
