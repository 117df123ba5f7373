package com.jalsatec.app.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.MyViewPager;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.order.ui.OrderListActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests do as the user: open the order list from 我的, read its rows, tap dialogs. */
final class OrderRun {

    /** The pay password of the order tests' users. */
    static final String PAY_PASSWORD = "135790";

    private OrderRun() {
    }

    /** Logs in and opens the order list from 我的's order row with this id (R.id.order_all...). */
    static ActivityController<OrderListActivity> orders(String mobile, int row) {
        return orders(AppRun.startLoggedIn(mobile, "abc123"), row);
    }

    static ActivityController<OrderListActivity> orders(MainActivity main, int row) {
        mine(main).findViewById(row).performClick();
        return open(main, OrderListActivity.class);
    }

    /** 我的's page. */
    static View mine(MainActivity main) {
        MyViewPager pager = main.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
    }

    /** Starts the app again, still logged in, and reads these texts of 我的 (R.id.huodong: PD...). */
    static String mineText(int... ids) {
        MainActivity main = AppRun.start();
        AppRun.tab(main, 4);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) mine(main).findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Opens the pay screen of the first order of the list, as a tap on its row does. */
    static ActivityController<OrderPayActivity> payScreen(ActivityController<OrderListActivity> list) {
        rowView(list, 0).performClick();
        return open(list.get(), OrderPayActivity.class);
    }

    /** Opens the activity that {@code from} started last, as AppRun.next does, keeping its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppRun.settle();
        return controller;
    }

    /** Back on this activity once the one over it closed: it stops and starts again. */
    static void back(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        AppRun.settle();
    }

    /** The list of the tab shown. */
    static ListView rows(ActivityController<OrderListActivity> list) {
        return rows(list.get());
    }

    static ListView rows(OrderListActivity list) {
        ViewGroup pages = list.findViewById(R.id.view_pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).isShown()) {
                return pages.getChildAt(i).findViewById(R.id.order_list);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The texts that row {@code i} of the list shown shows. */
    static String row(ActivityController<OrderListActivity> list, int i) {
        return AppRun.screenText(rowView(list, i));
    }

    static View rowView(ActivityController<OrderListActivity> list, int i) {
        ListView rows = rows(list);
        return rows.getChildAt(i - rows.getFirstVisiblePosition());
    }

    /** Taps the tab at this position. */
    static void tab(ActivityController<OrderListActivity> list, int position) {
        ((ViewGroup) ((ViewGroup) list.get().findViewById(R.id.states_tab)).getChildAt(0)).getChildAt(position).performClick();
        AppRun.settle();
    }

    /** Taps the view that shows this text under root. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not in: " + AppRun.screenText(root), view);
        view.performClick();
        AppRun.settle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Picks a photo (a small PNG file) in the album that the activity's add-photo cell opens. */
    static void addPhoto(Activity activity) throws IOException {
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A bare path: the screens read it as a file (a file:// Uri would need java.io opened to
        // Robolectric's image decoder on this JDK).
        addPhoto(activity, Uri.parse(photo.getPath()));
    }

    /** Picks the photo of this Uri in the album that the activity's add-photo cell opens. */
    static void addPhoto(Activity activity, Uri photo) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewGroup) activity.findViewById(R.id.pic_grid)).getChildAt(0).findViewById(R.id.img).performClick();
        choose("选取图片");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(photo));
        AppRun.settle();
    }

    /** Taps the view showing this text in the dialog shown last (a menu row, a button). */
    static void choose(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Types the password on the keypad of the pay sheet shown last. */
    static void typePassword(String password) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char digit : password.toCharArray()) {
            find(sheet, String.valueOf(digit)).performClick();
        }
        AppRun.settle();
    }

    /** The first view under root, in layout order, that shows exactly this text. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
