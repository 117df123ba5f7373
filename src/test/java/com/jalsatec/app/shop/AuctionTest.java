/*
 * Robolectric tests cover the auction flows reached from the 专场 tab: countdown states in the list,
 * past auctions by end day, following, bidding with the step buttons and deposit, a bid refused
 * for too few points, and the winner paying. The helpers find list rows by their visible text
 * after forcing a layout, click them as a user would, and advance the main looper clock so the
 * screens' timers fire. Several helpers are package-private and static, so other tests in this
 * package can call them.
 */
package com.jalsatec.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.main.ui.PaiMaiHistoryActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auctions, from 专场, against the API stand-in's 竞拍专区 (seed-auction.json). */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    /** Opens a bottom tab of MainActivity and returns its fragment's view. */
    static View tab(MainActivity main, int index) {
        return AppRun.tab(main, index).getView();
    }

    /** 专场 on the 竞拍专区 category. */
    private static View zone(MainActivity main) {
        View zone = tab(main, 2);
        TabLayout tabs = zone.findViewById(R.id.tab_layout);
        // Selects each tab whose custom view shows the name; if none matches, no tab is selected
        // here and the list keeps whatever category it already had.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.text_tv);
            if (title.getText().toString().equals("竞拍专区")) {
                tabs.getTabAt(i).select();
            }
        }
        // The list for the chosen category is loaded before the zone is returned.
        AppRun.settle();
        return zone;
    }

    /** The shown row of the list that names the shop. */
    static View row(ListView list, String name) {
        // A ListView creates child views only once it is measured and laid out, so it is given an
        // exact width of 480 and an unlimited height here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.screenText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // The error message carries the list's whole text, which shows the rows that were present.
        throw new AssertionError(name + " not in the list: " + AppRun.screenText(list));
    }

    static void open(ListView list, View row) {
        // getPositionForView maps the row view back to its adapter position, which the item click
        // needs.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the screens' one-second timers run. */
    static void tick(int seconds) {
        // Advancing by n seconds lets a one-second repeating timer fire n times before settling.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        AppRun.settle();
    }

    /** The auction's screen, opened from its row in 专场's 竞拍专区. */
    private static ShopPaiMaiActivity auction(MainActivity main, String name) {
        ListView list = zone(main).findViewById(R.id.shop_list);
        open(list, row(list, name));
        return AppRun.next(main, ShopPaiMaiActivity.class);
    }

    /** The texts of the dialog shown last. */
    static String dialogText() {
        return AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void zonesListTheCategoryWithCountdownsAndOpenTheAuction() {
        MainActivity main = AppRun.start();
        ListView list = zone(main).findViewById(R.id.shop_list);
        // Both states end in an HH:MM:SS countdown that the regex checks as three two-digit
        // groups, so the exact time left does not matter.
        assertTrue(text(row(list, "复古胶片相机"), R.id.states).matches("进行中 \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(row(list, "黑胶唱片机"), R.id.states).matches("距开始 \\d\\d:\\d\\d:\\d\\d"));
        open(list, row(list, "复古胶片相机"));
        ShopPaiMaiActivity auction = AppRun.next(main, ShopPaiMaiActivity.class);
        // One tick runs the auction screen's timer once, so its state line has been filled in.
        tick(1);
        assertEquals("复古胶片相机", text(auction, R.id.name));
        assertEquals("正在拍卖", text(auction, R.id.states_tip));
    }

    @Test
    public void pastAuctionsAreListedByTheDayTheyEnded() {
        MainActivity main = AppRun.start();
        zone(main).findViewById(R.id.history).performClick();
        PaiMaiHistoryActivity history = AppRun.next(main, PaiMaiHistoryActivity.class);
        ListView list = history.findViewById(R.id.history_list);
        // An ended auction's countdown reads all zeros.
        assertEquals("已结束 00:00:00", text(row(list, "羊绒围巾"), R.id.states));

        // Two days back from today, so the picked day differs from the default listing.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        ((TopBarView) history.findViewById(R.id.top_view)).getRightTextView().performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppRun.settle();
        // The header shows the picked day as yyyy-MM-dd, and the list then shows only auctions
        // that ended that day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(history, R.id.date));
        String shown = AppRun.screenText(list);
        assertTrue(shown, shown.contains("铜制香炉") && !shown.contains("羊绒围巾"));
    }

    @Test
    public void followAndUnfollowFromTheZoneAndTheAuction() {
        MainActivity main = AppRun.startLoggedIn("13711000005", "abc123");
        ListView list = zone(main).findViewById(R.id.shop_list);
        ImageView follow = row(list, "复古胶片相机").findViewById(R.id.guanzhu_img);
        assertEquals(R.drawable.guanzhu_no, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        AppRun.settle();
        // The row is looked up again after settling, since the list may have rebuilt its views;
        // the check reads the resource the drawable came from.
        follow = row(list, "复古胶片相机").findViewById(R.id.guanzhu_img);
        assertEquals(R.drawable.guanzhu, shadowOf(follow.getDrawable()).getCreatedFromResId());

        open(list, row(list, "复古胶片相机"));
        ShopPaiMaiActivity auction = AppRun.next(main, ShopPaiMaiActivity.class);
        // The follow made in the list shows on the auction screen.
        assertEquals("已关注", text(auction, R.id.atten_tx));
        auction.findViewById(R.id.atten_img).performClick();
        AppRun.settle();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(auction, R.id.atten_tx));
        auction.findViewById(R.id.atten_img).performClick();
        AppRun.settle();
        assertEquals("已添加关注", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(auction, R.id.atten_tx));
    }

    @Test
    public void bidWithTheStepsThenTheLeaderIsRefused() {
        MainActivity main = AppRun.startLoggedIn("13711000001", "abc123");
        ShopPaiMaiActivity auction = auction(main, "手工紫砂壶");
        assertEquals("100.00", text(auction, R.id.price));
        assertTrue(AppRun.screenText(auction.findViewById(R.id.auch_layout)).startsWith("竞拍己 | "));
        auction.findViewById(R.id.buy).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View shown = sheet.getWindow().getDecorView();
        // With a current price of 100.00, the sheet shows 110.0 and a bid of 120.0; the deposit
        // line is 10% of 120.0, which is 12.0.
        assertEquals("110.0", text(shown, R.id.first_price));
        assertEquals("120.0", text(shown, R.id.add_number));
        assertEquals("保证金为每次叫价的10.0%,此次需缴纳12.0保证金", text(shown, R.id.this_ensure));
        sheet.findViewById(R.id.add).performClick();
        // Trace: add raises 120.0 to 130.0, the first sub brings it back to 120.0, and the second
        // sub leaves it at 120.0, so the bid does not drop below its starting value.
        assertEquals("130.0", text(shown, R.id.add_number));
        sheet.findViewById(R.id.sub).performClick();
        sheet.findViewById(R.id.sub).performClick();
        assertEquals("120.0", text(shown, R.id.add_number));

        sheet.findViewById(R.id.buy).performClick();
        AppRun.settle();
        assertFalse(sheet.isShowing());
        String bids = AppRun.screenText(auction.findViewById(R.id.auch_layout));
        // After the bid, the logged-in user leads the bid list at 120.00 and the sheet has closed.
        assertTrue(bids, bids.startsWith("竞拍甲 | ") && bids.contains("120.00"));

        auction.findViewById(R.id.buy).performClick();
        // A second bid from the same sheet object is refused because this user already leads.
        sheet.findViewById(R.id.buy).performClick();
        AppRun.settle();
        assertEquals("您已处于领先", ShadowToast.getTextOfLatestToast());

        // A fresh MainActivity reloads the data: the zone row still shows the starting price, and
        // the user's page shows the 12.00 deposit held and a balance of 488.10.
        MainActivity again = AppRun.start();
        ListView zone = zone(again).findViewById(R.id.shop_list);
        assertEquals("100.00起", text(row(zone, "手工紫砂壶"), R.id.price));
        View mine = tab(again, 4);
        assertEquals("12.00", text(mine, R.id.baozhengjin));
        assertEquals("488.10", text(mine, R.id.huodong));
    }

    @Test
    public void aBidNeedsThePdOfItsDeposit() {
        MainActivity main = AppRun.startLoggedIn("13711000007", "abc123");
        ShopPaiMaiActivity auction = auction(main, "复古胶片相机");
        auction.findViewById(R.id.buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        AppRun.settle();
        // This user lacks enough points to cover the deposit, so the bid is refused with a toast.
        assertEquals("拍点不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWinnerOfAnEndedAuctionPaysThePrepayOrder() {
        MainActivity main = AppRun.startLoggedIn("13711000002", "abc123");
        zone(main).findViewById(R.id.history).performClick();
        PaiMaiHistoryActivity history = AppRun.next(main, PaiMaiHistoryActivity.class);
        ListView list = history.findViewById(R.id.history_list);
        open(list, row(list, "羊绒围巾"));
        ShopPaiMaiActivity auction = AppRun.next(history, ShopPaiMaiActivity.class);
        // For the winner, the win dialog opens on its own when the ended auction is opened; 198.0
        // is 220.0 less a tenth.
        String won = dialogText();
        assertTrue(won, won.contains("羊绒围巾 | 成交价:220.0 | 请支付尾款:198.0"));
        assertTrue(won, won.contains("本次竞价您共加价1次"));
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        OrderPayActivity pay = AppRun.next(auction, OrderPayActivity.class);
        String order = AppRun.screenText(pay.getWindow().getDecorView());
        assertTrue(order, order.contains("羊绒围巾") && order.contains("还需支付198.00"));
    }
}
