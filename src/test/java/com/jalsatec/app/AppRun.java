package com.jalsatec.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.MyViewPager;

import com.calnovik.baselib.http.HttpConfig;
import com.calnovik.baselib.http.HttpManager;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.start.ui.SplanActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.api.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its start does: the API stand-in, the splash, then MainActivity. */
public final class AppRun {

    private static ApiStandIn api;

    /**
     * The API stand-in, started once per test JVM (HttpManager keeps the first base URL), with the
     * app and its update check pointed at it through the app's own HttpConfig.
     */
    public static ApiStandIn api() {
        if (api == null) {
            api = ApiStandIn.start();
        }
        new HttpConfig.HttpConfigBuilder().setmBaseUrl(api.url()).setmIsUseLog(false).setUseCustGson(true).build();
        UpdateConfig.setCheckUrlOverride(api.url());
        return api;
    }

    /**
     * Lets the main looper run while requests finish on the io threads: until the main looper and
     * the app's worker threads (RxJava's, OkHttp's, Glide's) have stayed idle for a while, one
     * second at the most.
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = workersBusy() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean workersBusy() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if ((name.startsWith("Rx") || name.startsWith("OkHttp") || name.startsWith("glide"))
                    && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launches the splash, lets it pass and opens the MainActivity it starts. Each test is a new
     * process of the app: the singletons that an earlier test in this JVM left behind (DataUtils
     * with its user and login, HttpManager's login header) start again from what the app has
     * stored, keeping the push ids that JalsaTecApp registered for this test.
     */
    public static MainActivity start() {
        api();
        try {
            Field instance = DataUtils.class.getDeclaredField("mInstance");
            Field map = DataUtils.class.getDeclaredField("mDataMap");
            instance.setAccessible(true);
            map.setAccessible(true);
            Object pushIds = map.get(instance.get(null));
            instance.set(null, null);
            DataUtils.init();
            map.set(DataUtils.getInstance(), pushIds);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        HttpManager.newInstance().clearHeader();
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Taps the bottom bar's item at this index (0 首页 .. 4 我的) and gives its page. */
    public static Fragment tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom).findViewById(com.calnovik.baselib.R.id.item_layout))
                .getChildAt(index).performClick();
        settle();
        MyViewPager pager = main.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Starts the app and logs in as a user does: 我的's name opens LoginActivity, which logs in
     * with the mobile and password and closes. Returns MainActivity, left on 我的.
     */
    public static MainActivity startLoggedIn(String mobile, String password) {
        MainActivity main = start();
        tab(main, 4).getView().findViewById(R.id.name).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        settle();
        assertTrue("login as " + mobile + " failed", login.isFinishing());
        return main;
    }

    /** Opens the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts of the views shown under the given view, in layout order. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
