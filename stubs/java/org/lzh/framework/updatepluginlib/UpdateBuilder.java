package org.lzh.framework.updatepluginlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the update plugin's UpdateBuilder (org.lzh.framework.updatepluginlib, not served by
 * any registry): runs one update check with UpdateConfig's settings. The URL is fetched on a
 * worker thread, the body goes to the app's UpdateParser, and the parsed version code is compared
 * with the installed one; the outcome is posted to the CheckCallback on the main thread.
 */
public class UpdateBuilder {

    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public void check() {
        final UpdateConfig config = UpdateConfig.getConfig();
        final CheckCallback callback = config.getCheckCallback();
        final UpdateParser parser = config.getUpdateParser();
        if (callback != null) {
            callback.onCheckStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = fetch(config.getCheckUrl());
                    final Update update = parser.parse(body);
                    if (update == null) {
                        throw new IOException("update parser returned nothing for: " + body);
                    }
                    final boolean newer = update.getVersionCode() > installedVersionCode();
                    post(callback, new Runnable() {
                        @Override
                        public void run() {
                            if (!newer) {
                                callback.noUpdate();
                            } else if (update.isIgnore()) {
                                callback.onCheckIgnore(update);
                            } else {
                                callback.hasUpdate(update);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onCheckError(e);
                        }
                    });
                }
            }
        }, "update-check").start();
    }

    private void post(CheckCallback callback, Runnable r) {
        if (callback != null) {
            mMain.post(r);
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** versionCode of the running app, found through ActivityThread as no Context is passed in. */
    private static int installedVersionCode() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }
}
