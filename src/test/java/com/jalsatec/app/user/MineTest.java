/*
 * Drives 我的 (tab 4) and the screens it opens under Robolectric. The tests cover the balances and
 * counts 我的 shows, reading and deleting messages, collections under two tabs, auction records by
 * category, clearing the image cache, sending feedback with picked photos, saving the QR code
 * after a permission prompt, and copying a service account. Helpers find views by their text, pick
 * the ListView of the tab on screen, read a message row's read state from its icon and feed raw
 * touch events to the message rows; pick chooses an entry of the latest dialog and then settles.
 * Tests that need a user log in with their own mobile, and three start logged out.
 */
package com.jalsatec.app.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnovik.baselib.image.GlideCatchUtil;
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
import java.lang.reflect.Field;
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

    /**
     * Camera and external storage are granted, or denied, together and in this order in both the
     * feedback test and the QR test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static View mine(MainActivity main) {
        return AppRun.tab(main, 4).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the item of the bottom menu shown last. */
    private static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View row = find(dialog.getWindow().getDecorView(), item);
        // A missing item fails here with its name, instead of with a NullPointerException from the
        // click.
        assertTrue(item + " not offered", row != null);
        row.performClick();
        AppRun.settle();
    }

    /**
     * Depth-first, so the first match wins; null means no view under view has the text, which pick
     * turns into a failed assertion.
     */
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

    /** The list of the tab shown (the other tab's fragment stays, hidden). */
    private static ListView shownList(View view) {
        // isShown is true only when the view and each of its ancestors are visible and attached,
        // which passes over the hidden tab's ListView still held in the pager.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first row and checks the screen it opens and the "id" it hands on. */
    private static void tapFirst(ListView list, Activity from, Class<?> screen, int id) {
        // The click runs the list's item listener for position 0; the Intent is read from the
        // activity's shadow and never started, so no other screen opens.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // getIntExtra gives 0 when the extra is missing, so callers pass the nonzero id they
        // expect.
        assertEquals(id, open.getIntExtra("id", 0));
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, and y is fixed at 10; only x varies, which is all
        // a sideways swipe needs.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static boolean read(View row) {
        Context c = row.getContext();
        // Each getDrawable call makes a new Drawable, so identity is compared on the shared
        // ConstantState; true means the row's icon is message_no.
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
        // Opened again with the saved login, 我的 loads the user, the unread count and the order
        // counts.
        View mine = mine(AppRun.start());
        assertEquals("概览用户", text(mine, R.id.name));
        assertEquals("50", text(mine, R.id.energy));
        assertEquals("400.5", text(mine, R.id.zonge));
        assertEquals("300.50", text(mine, R.id.huodong));
        assertEquals("100.00", text(mine, R.id.guding));
        assertEquals("40.00", text(mine, R.id.baozhengjin));
        assertEquals("13.50", text(mine, R.id.eurn));
        assertEquals("5.00", text(mine, R.id.jiajiajiangli));
        assertEquals("1.50", text(mine, R.id.top10_jiangli));
        // Each reward row shows the sum of the history it opens (type 3 直推返利, type 5 直推奖励).
        assertEquals("4.00 | 直推返利 |", AppRun.screenText(mine.findViewById(R.id.zhitui_layout)));
        assertEquals("3.00 | 直推奖励 |", AppRun.screenText(mine.findViewById(R.id.zhituijl_layout)));
        assertEquals("12.5", text(mine, R.id.coupon));
        assertEquals("2", text(mine, R.id.team_number));
        // The four team counts are joined with | so one assert checks all of them: zhituirenshu 1,
        // zhituivip 0, zhituizuanshi 1 and erdai 1.
        assertEquals("1|0|1|1", text(mine, R.id.zhituirenshu) + "|" + text(mine, R.id.zhituivip) + "|"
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
        // Row 0, the newest, starts unread while row 1 is read, so the change of row 0 to read can
        // be seen below.
        assertFalse(read(rows.getChildAt(0)));
        assertTrue(read(rows.getChildAt(1)));

        // A down and an up at the same x, with no move between them, work as a tap that opens the
        // message.
        touch(rows.getChildAt(0), MotionEvent.ACTION_DOWN, 100);
        touch(rows.getChildAt(0), MotionEvent.ACTION_UP, 100);
        MessageInfoActivity info = AppRun.next(list, MessageInfoActivity.class);
        assertEquals("竞拍成功通知", text(info.getWindow().getDecorView(), R.id.title));
        assertEquals("恭喜您拍得机械腕表", text(info.getWindow().getDecorView(), R.id.info).trim());
        ((ViewGroup) info.findViewById(R.id.top_view)).getChildAt(0).performClick();
        // Child 0 of the top bar, clicked above, is its back view: the detail screen finishes and
        // the list shows row 0 as read.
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
        // Child 2 of the top bar, clicked above, deletes the shown message and finishes the detail
        // screen, so the list no longer holds 消息一.
        AppRun.settle();
        assertTrue(info.isFinishing());
        String shown = AppRun.screenText(rows);
        assertFalse(shown, shown.contains("消息一"));
        assertTrue(shown, shown.startsWith("消息二 | "));

        // Swipe the row open, then its 删除.
        View row = rows.getChildAt(0);
        // The finger moves left from x 400 through 200 to 20 before lifting, which slides the row
        // open to show its delete view.
        touch(row, MotionEvent.ACTION_DOWN, 400);
        touch(row, MotionEvent.ACTION_MOVE, 200);
        touch(row, MotionEvent.ACTION_MOVE, 20);
        touch(row, MotionEvent.ACTION_UP, 20);
        row.findViewById(R.id.delete).performClick();
        AppRun.settle();
        assertEquals(0, rows.getAdapter().getCount());
        // The reloaded list is empty too, so the swipe delete reached the server and did not only
        // empty the adapter.
        assertEquals(0, ((ListView) messages(main).findViewById(R.id.message)).getAdapter().getCount());
    }

    @Test
    public void collectionsShowAuctionsAndMallProductsUnderTheirTabs() {
        MainActivity main = AppRun.startLoggedIn("13716000003", "abc123");
        mine(main).findViewById(R.id.guanzhu).performClick();
        UserCollectionActivity collections = AppRun.next(main, UserCollectionActivity.class);
        ListView auctions = shownList(collections.findViewById(R.id.view_pager));
        String shown = AppRun.screenText(auctions);
        assertTrue(shown, shown.startsWith("往期数码相机 | "));
        // A past auction in the collection shows its countdown stopped at 已结束 00:00:00, and mall
        // products stay out of the auction tab.
        assertTrue(shown, shown.contains("已结束 00:00:00"));
        assertFalse(shown, shown.contains("保温杯"));
        tapFirst(auctions, collections, ShopPaiMaiActivity.class, 16000);

        ((View) find(collections.findViewById(R.id.tab_layout), "商城商品").getParent()).performClick();
        // The tab click above goes to the parent of the 商城商品 text, the tab view itself; this
        // settle lets the mall page load.
        AppRun.settle();
        ListView mall = shownList(collections.findViewById(R.id.view_pager));
        assertEquals("保温杯 500ml | 售价 | ¥59.00 | VIP价 | ¥55.00 | 钻石VIP价 | ¥49.0 |", AppRun.screenText(mall));
        // Auction rows open ShopPaiMaiActivity and mall rows open MallShopInfoActivity, each
        // passing its id in the id extra.
        tapFirst(mall, collections, MallShopInfoActivity.class, 16010);
    }

    @Test
    public void auctionRecordsListTheAuctionsBidOnByCategory() {
        MainActivity main = AppRun.startLoggedIn("13716000004", "abc123");
        mine(main).findViewById(R.id.paimai_history).performClick();
        UserAuchHistoryActivity records = AppRun.next(main, UserAuchHistoryActivity.class);
        ListView list = records.findViewById(R.id.shop_list);
        // The first category tab (数码) is chosen by itself.
        String shown = AppRun.screenText(list);
        assertTrue(shown, shown.startsWith("往期数码相机 | "));
        // Each row shows its 100.00PD starting price and the bid count: one bid on the camera
        // here, and two on the fryer under 家电.
        assertTrue(shown, shown.contains("100.00PD起 | 已出价1次"));
        assertFalse(shown, shown.contains("空气炸锅"));

        TabLayout tabs = records.findViewById(R.id.tab_layout_cls);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tabs carry custom views, so the 家电 tab is found by searching each tab's custom
            // view; any tab that matches gets selected.
            if (find(tabs.getTabAt(i).getCustomView(), "家电") != null) {
                tabs.getTabAt(i).select();
            }
        }
        AppRun.settle();
        shown = AppRun.screenText(list);
        assertTrue(shown, shown.startsWith("往期空气炸锅 | "));
        assertTrue(shown, shown.contains("100.00PD起 | 已出价2次"));
        assertFalse(shown, shown.contains("数码相机"));
        tapFirst(list, records, ShopPaiMaiActivity.class, 16001);
    }

    @Test
    public void clearTheImageCacheFromSettings() throws Exception {
        // A new process: no Glide and no size reader left from an earlier test's app and its cache.
        Glide.tearDown();
        // Glide.tearDown drops the Glide singleton, and the reflection below clears
        // GlideCatchUtil's static mInstance, so both are built again for this test's app.
        Field reader = GlideCatchUtil.class.getDeclaredField("mInstance");
        reader.setAccessible(true);
        reader.set(null, null);
        MainActivity main = AppRun.start();
        try (FileOutputStream out = new FileOutputStream(new File(Glide.getPhotoCacheDir(main), "cached-picture"))) {
            // 4096 bytes written into Glide's photo cache dir make the cache size shown in
            // settings something other than 0B.
            out.write(new byte[4096]);
        }
        mine(main).findViewById(R.id.setting).performClick();
        SettingActivity settings = AppRun.next(main, SettingActivity.class);
        assertNotEquals("0B", text(settings.getWindow().getDecorView(), R.id.cache_text));
        settings.findViewById(R.id.cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // In this dialog the negative button is the one that clears the cache, and after the
        // settle the size reads 0B.
        AppRun.settle();
        assertEquals("0B", text(settings.getWindow().getDecorView(), R.id.cache_text));
    }

    @Test
    public void sendFeedbackWithTwoPhotos() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = AppRun.startLoggedIn("13716000006", "abc123");
        mine(main).findViewById(R.id.setting).performClick();
        SettingActivity settings = AppRun.next(main, SettingActivity.class);
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = AppRun.next(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_et_content)).setText("出价按钮有时没反应");
        feedback.findViewById(R.id.tv_commit).performClick();
        // Feedback content alone is refused, because a phone number is required as well.
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_phonenum)).setText("13716000006");

        ViewGroup grid = feedback.findViewById(R.id.pic_grid);
        for (int i = 1; i <= 2; i++) {
            // Each photo is a real 40x40 JPEG in the cache dir, so the screen can decode the file
            // that the result points at.
            File photo = new File(feedback.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            grid.getChildAt(0).findViewById(R.id.img).performClick();
            pick("选取图片");
            Intent album = shadowOf(feedback).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            // The album result arrives as a real pick would: RESULT_OK, with the file's path as
            // the data Uri.
            shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo.getPath())));
            AppRun.settle();
        }
        // The two photos plus one more child make 3 children in the grid.
        assertEquals(3, grid.getChildCount());
        feedback.findViewById(R.id.tv_commit).performClick();
        AppRun.settle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void saveMyQrCodeAfterThePermissionPrompt() {
        MainActivity main = AppRun.start();
        View mine = mine(main);
        mine.findViewById(R.id.qrcode).performLongClick();
        pick("保存二维码");
        // The request code is read back from the shadow so that the denial goes to the same
        // request; both permissions are denied, and the screen answers with a toast.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请同意相关权限，否则功能无法使用", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        mine.findViewById(R.id.qrcode).performLongClick();
        pick("保存二维码");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The file is named qrcode, then today's date as yyyyMMdd, then .jpeg, in the public
        // Pictures dir; a nonzero length shows the image was written.
        String name = "qrcode" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".jpeg";
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).length() > 0);
    }

    @Test
    public void serviceAccountsListedAndAnAccountCopied() {
        MainActivity main = AppRun.start();
        mine(main).findViewById(R.id.setting).performClick();
        SettingActivity settings = AppRun.next(main, SettingActivity.class);
        settings.findViewById(R.id.custom).performClick();
        CustomActivity custom = AppRun.next(settings, CustomActivity.class);
        ListView list = custom.findViewById(R.id.custom_list);
        String shown = AppRun.screenText(list);
        assertTrue(shown, shown.startsWith("kefu_jalsa01 | ") && shown.contains("kefu_jalsa02"));
        // The long press is on the name in row 1, the second account, so the copied text must be
        // kefu_jalsa02 and not the first account.
        list.getChildAt(1).findViewById(R.id.name).performLongClick();
        pick("复制账号");
        ClipboardManager clipboard = (ClipboardManager) custom.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kefu_jalsa02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
