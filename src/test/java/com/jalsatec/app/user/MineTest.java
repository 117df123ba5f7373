package com.jalsatec.app.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.BottomBarView;
import com.calnovik.baselib.view.MyViewPager;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.main.ui.MallShopInfoActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;
import com.jalsatec.app.user.ui.CustomActivity;
import com.jalsatec.app.user.ui.FeedbackActivity;
import com.jalsatec.app.user.ui.MessageActivity;
import com.jalsatec.app.user.ui.MessageInfoActivity;
import com.jalsatec.app.user.ui.SettingActivity;
import com.jalsatec.app.user.ui.UserAuchHistoryActivity;
import com.jalsatec.app.user.ui.UserCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page, messages and support jobs, from 我的 (users 16000.. of seed-mine.json). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static View mine(MainActivity main) {
        BottomBarView bottom = main.findViewById(R.id.bottom);
        ((ViewGroup) bottom.findViewById(com.calnovik.baselib.R.id.item_layout)).getChildAt(4).performClick();
        AppRun.settle();
        MyViewPager pager = main.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the item of the bottom menu shown last. */
    private static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View row = find(dialog.getWindow().getDecorView(), item);
        assertTrue(item + " not offered", row != null);
        row.performClick();
        AppRun.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static boolean read(View row) {
        Context c = row.getContext();
        return ((ImageView) row.findViewById(R.id.read)).getDrawable().getConstantState()
                == c.getResources().getDrawable(R.drawable.message_no).getConstantState();
    }

    private static MessageActivity messages(MainActivity main) {
        mine(main).findViewById(R.id.message).performClick();
        return AppRun.next(main, MessageActivity.class);
    }

    @Test
    public void mineShowsBalancesRewardsTeamVipMessageDotAndOrderCounts() {
        AppRun.startLoggedIn("13716000000", "abc123");
        // Opened again with the saved login, 我的 loads the user, the unread count and the order counts.
        View mine = mine(AppRun.start());
        assertEquals("概览用户", text(mine, R.id.name));
        assertEquals("50", text(mine, R.id.energy));
        assertEquals("400.5", text(mine, R.id.zonge));
        assertEquals("300.50", text(mine, R.id.huodong));
        assertEquals("100.00", text(mine, R.id.guding));
        assertEquals("40.00", text(mine, R.id.baozhengjin));
        assertEquals("16.50", text(mine, R.id.eurn));
        assertEquals("5.00", text(mine, R.id.jiajiajiangli));
        assertEquals("1.50", text(mine, R.id.top10_jiangli));
        assertEquals("12.5", text(mine, R.id.coupon));
        assertEquals("3", text(mine, R.id.team_number));
        assertEquals("2|1|1|1", text(mine, R.id.zhituirenshu) + "|" + text(mine, R.id.zhituivip) + "|"
                + text(mine, R.id.zhituizuanshi) + "|" + text(mine, R.id.erdai));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.vip_normal).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.msg_tip).getVisibility());
        assertEquals("待付款(1)", text(mine, R.id.daifukuan_tx));
        assertEquals("待发货(2)", text(mine, R.id.daifahuo_tx));
        assertEquals("待收货(1)", text(mine, R.id.daishouhuo_tx));
    }

    @Test
    public void readAMessageThenBackMarksItRead() {
        MainActivity main = AppRun.startLoggedIn("13716000001", "abc123");
        MessageActivity list = messages(main);
        ListView rows = list.findViewById(R.id.message);
        String shown = AppRun.screenText(rows);
        // Only the user's system messages (classify 1), newest first.
        assertTrue(shown, shown.startsWith("竞拍成功通知 | "));
        assertTrue(shown, shown.contains("系统维护公告"));
        assertFalse(shown, shown.contains("订单已发货"));
        assertFalse(read(rows.getChildAt(0)));
        assertTrue(read(rows.getChildAt(1)));

        touch(rows.getChildAt(0), MotionEvent.ACTION_DOWN, 100);
        touch(rows.getChildAt(0), MotionEvent.ACTION_UP, 100);
        MessageInfoActivity info = AppRun.next(list, MessageInfoActivity.class);
        assertEquals("竞拍成功通知", text(info.getWindow().getDecorView(), R.id.title));
        assertEquals("恭喜您拍得机械腕表", text(info.getWindow().getDecorView(), R.id.info).trim());
        ((ViewGroup) info.findViewById(R.id.top_view)).getChildAt(0).performClick();
        AppRun.settle();
        assertTrue(info.isFinishing());
        assertTrue(read(rows.getChildAt(0)));

        // The server keeps it read: a new list shows it read.
        ListView again = messages(main).findViewById(R.id.message);
        assertTrue(read(again.getChildAt(0)));
    }

    @Test
    public void deleteAMessageFromItsDetailAndBySwipe() {
        MainActivity main = AppRun.startLoggedIn("13716000002", "abc123");
        MessageActivity list = messages(main);
        ListView rows = list.findViewById(R.id.message);
        assertTrue(AppRun.screenText(rows).startsWith("消息一 | "));

        touch(rows.getChildAt(0), MotionEvent.ACTION_DOWN, 100);
        touch(rows.getChildAt(0), MotionEvent.ACTION_UP, 100);
        MessageInfoActivity info = AppRun.next(list, MessageInfoActivity.class);
        ((ViewGroup) info.findViewById(R.id.top_view)).getChildAt(2).performClick();
        AppRun.settle();
        assertTrue(info.isFinishing());
        String shown = AppRun.screenText(rows);
        assertFalse(shown, shown.contains("消息一"));
        assertTrue(shown, shown.startsWith("消息二 | "));

        // Swipe the row open, then its 删除.
        View row = rows.getChildAt(0);
        touch(row, MotionEvent.ACTION_DOWN, 400);
        touch(row, MotionEvent.ACTION_MOVE, 200);
        touch(row, MotionEvent.ACTION_MOVE, 20);
        touch(row, MotionEvent.ACTION_UP, 20);
        row.findViewById(R.id.delete).performClick();
        AppRun.settle();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, ((ListView) messages(main).findViewById(R.id.message)).getAdapter().getCount());
    }
}
