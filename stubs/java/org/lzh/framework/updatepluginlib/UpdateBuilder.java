package org.lzh.framework.updatepluginlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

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
 * with the installed one; the outcome is posted to the CheckCallback on the main thread. A newer
 * version is then offered to the user in a dialog over the activity in front: 立即更新 opens its
 * download address, 以后再说 reports onUserCancel.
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
                                offer(update, callback);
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

    private static void offer(final Update update, final CheckCallback callback) {
        StyledDialog.buildIosAlert("发现新版本 " + update.getVersionName(), update.getUpdateContent(), new MyDialogListener() {
            @Override
            public void onFirst() {
                callback.onUserCancel();
            }

            @Override
            public void onSecond() {
                Context app = currentApplication();
                app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }).setBtnText("以后再说", "立即更新").show();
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
        Context app = currentApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
