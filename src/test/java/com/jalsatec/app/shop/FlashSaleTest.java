/*
 * Drives the flash-sale screens under Robolectric: tests open 首页's 秒杀 list or the search results,
 * go on to a sale's ShopDetailsActivity, and assert what is shown there. Along the way they buy a
 * kit and pay for it, page through the comments, check that coming and sold-out sales refuse a
 * purchase, and check that the details countdown stops once its screen is gone. The private
 * helpers find views by their text, replay a finger drag and read the decor view of the latest
 * dialog. row, open, tab, text and tick are shared from AuctionTest. Each test starts the app
 * afresh through AppRun.start or AppRun.startLoggedIn, so no state carries from one test to the
 * next.
 */
package com.jalsatec.app.shop;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.main.ui.MiaoShaActivity;
import com.jalsatec.app.main.ui.SearchActivity;
import com.jalsatec.app.main.ui.ShopListActivity;
import com.jalsatec.app.order.ui.DownOrderActivity;
import com.jalsatec.app.shop.ui.CommentListActivity;
import com.jalsatec.app.shop.ui.ShopDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalsatec.app.shop.AuctionTest.open;
import static com.jalsatec.app.shop.AuctionTest.row;
import static com.jalsatec.app.shop.AuctionTest.tab;
import static com.jalsatec.app.shop.AuctionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flash sales and their comments, from 首页 秒杀, against seed-auction.json's kits. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

    /** 首页 秒杀 -> MiaoShaActivity. */
    private static MiaoShaActivity sales(MainActivity main) {
        tab(main, 0).findViewById(R.id.miaosha).performClick();
        return AppRun.next(main, MiaoShaActivity.class);
    }

    /** Taps the sale's row, which starts its ShopDetailsActivity. */
    private static void tapSale(MiaoShaActivity sales, String name) {
        ListView list = sales.findViewById(R.id.shop_list);
        open(list, row(list, name));
    }

    /** Taps the shown view under root whose text is the given one. */
    private static void tap(View root, String text) {
        // A match is clicked without looking into its own children; any other view falls through
        // to the child walk, which runs only for ViewGroups.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            return;
        }
        // The search does not stop at the first match: the return above ends only that branch, and
        // this loop goes on into siblings, so every TextView under root with the text is clicked.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** A finger dragged up the whole screen: loads more once the list is at its end. */
    private static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        // The y values fall from 1500 to 100 at a fixed x of 100, so the finger moves up the
        // screen, and the four events run from t to t + 150 ms in steps of 50.
        float[] ys = {1500, 1400, 300, 100};
        for (int i = 0; i < ys.length; i++) {
            // Index 0 is ACTION_DOWN, the last index is ACTION_UP and every index between them is
            // ACTION_MOVE, so adding a y value adds one more move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 100, ys[i], 0));
        }
        AppRun.settle();
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void buyAKitAndPayWithPdAfterWeChatLeftItUnpaid() {
        MiaoShaActivity sales = sales(AppRun.startLoggedIn("13711000003", "abc123"));
        ListView list = sales.findViewById(R.id.shop_list);
        View row = row(list, "电动牙刷 限时秒杀");
        // 9 of 15 units sold: 9 / 15 = 0.6, which is shown as 60%.
        assertEquals("60%", text(row, R.id.num));
        // The bar fills as the text says: 9 sold of 9 sold and 6 left.
        ProgressBar bar = row.findViewById(R.id.progress);
        assertEquals("9/15", bar.getProgress() + "/" + bar.getMax());
        assertEquals("去抢购", text(row, R.id.buy));
        assertEquals("已售空", text(row(list, "保温杯 限时秒杀"), R.id.buy));
        tapSale(sales, "电动牙刷 限时秒杀");
        ShopDetailsActivity details = AppRun.next(sales, ShopDetailsActivity.class);

        details.findViewById(R.id.buy).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapped before any kit is picked, the confirm button only toasts 已售空 and starts no order.
        sheet.findViewById(R.id.operate).performClick();
        assertEquals("已售空", ShadowToast.getTextOfLatestToast());
        GridView kits = sheet.findViewById(R.id.color_grid);
        // performItemClick runs the grid's item listener for position 1, the second kit, just as a
        // tap would; that kit reports 仅剩6件, which matches the 6 left on the bar above.
        kits.performItemClick(kits.getAdapter().getView(1, null, kits), 1, 0);
        assertEquals("仅剩6件", text(latestDialog(), R.id.now_num));
        sheet.findViewById(R.id.operate).performClick();
        DownOrderActivity order = AppRun.next(details, DownOrderActivity.class);
        assertEquals("秒杀丙", text(order, R.id.user_name));
        assertEquals("黑色", text(order, R.id.size));

        order.findViewById(R.id.buy).performClick();
        AppRun.settle();
        // Choosing 微信支付 and then cancelling its dialog leaves the order open and unpaid, so the
        // same screen can be paid again below.
        tap(latestDialog(), "微信支付");
        AppRun.settle();
        ShadowDialog.getLatestDialog().cancel();
        assertFalse(order.isFinishing());

        order.findViewById(R.id.buy).performClick();
        tap(latestDialog(), "PD支付");
        // Each digit is tapped in whatever dialog is latest, so the PD keypad must stay the latest
        // dialog until all six digits are in.
        for (char digit : "135790".toCharArray()) {
            tap(latestDialog(), String.valueOf(digit));
        }
        AppRun.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
        assertEquals("741.00", text(tab(AppRun.start(), 4), R.id.huodong));
    }

    @Test
    public void allCommentsLoadPageByPage() {
        MiaoShaActivity sales = sales(AppRun.start());
        tapSale(sales, "电动牙刷 限时秒杀");
        ShopDetailsActivity details = AppRun.next(sales, ShopDetailsActivity.class);
        // The details screen shows the full count of 12, while the list opens with a first page of
        // 10, which leaves two comments for the next page.
        assertEquals("(12条)", text(details, R.id.comment_count));
        details.findViewById(R.id.more_comment).performClick();
        CommentListActivity comments = AppRun.next(details, CommentListActivity.class);
        ListView list = comments.findViewById(R.id.comment_list);
        assertEquals(10, list.getAdapter().getCount());
        // Selecting row 9, the last of the 10, puts the list at its end; pullUp loads more only
        // from there. After the drag, 10 + 2 = 12.
        list.setSelection(9);
        AuctionTest.tick(1);
        pullUp(comments.findViewById(R.id.refresh));
        assertEquals(12, list.getAdapter().getCount());
        list.setSelection(11);
        AuctionTest.tick(1);
        assertTrue(AppRun.screenText(list), AppRun.screenText(list).contains("第12条评价"));
    }

    @Test
    public void aComingSaleCannotBeBoughtFromTheSearchList() {
        MainActivity main = AppRun.start();
        tab(main, 0).findViewById(R.id.search).performClick();
        SearchActivity search = AppRun.next(main, SearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_text);
        keyword.setText("限时秒杀");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = AppRun.next(search, ShopListActivity.class).findViewById(R.id.shop_list);
        TextView coming = row(list, "蓝牙音箱 限时秒杀").findViewById(R.id.buy);
        assertEquals("未开始", coming.getText().toString());
        // A sale that has not started (未开始) and a sold-out one both keep their buy button
        // disabled, so neither can start an order from this list.
        assertFalse(coming.isEnabled());
        TextView soldOut = row(list, "保温杯 限时秒杀").findViewById(R.id.buy);
        assertEquals("已售空", soldOut.getText().toString());
        assertFalse(soldOut.isEnabled());
    }

    @Test
    public void theDetailsCountdownStopsWhenTheScreenCloses() {
        MiaoShaActivity sales = sales(AppRun.start());
        tapSale(sales, "电动牙刷 限时秒杀");
        // The activity is built from the Intent that MiaoShaActivity started, and kept as a
        // controller, so the test itself can drive pause, stop and destroy.
        ActivityController<ShopDetailsActivity> screen = Robolectric.buildActivity(ShopDetailsActivity.class,
                shadowOf(sales).getNextStartedActivity()).setup();
        AppRun.settle();
        AuctionTest.tick(1);
        TextView tip = screen.get().findViewById(R.id.time_tip);
        assertEquals("进行中", tip.getText().toString());
        screen.pause().stop().destroy();
        // The tip is blanked after destroy so that any later write by a countdown would show; two
        // ticks leave it empty only if no timer still updates it.
        tip.setText("");
        AuctionTest.tick(2);
        assertEquals("", tip.getText().toString());
    }
}
