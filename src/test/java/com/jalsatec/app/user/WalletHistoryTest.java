/*
 * Reads back, through the app's screens, what the server holds for several accounts. Each test
 * logs in with a mobile of its own through WalletTest.fromMine or AppRun.startLoggedIn, taps its
 * way to a screen and then compares the rows the lists draw. The shared helpers settle pending
 * work after each tap, so views are read only once the server's replies are in. descs cuts the
 * rows that WalletTest.rows builds down to their first text, page reaches a list inside one page
 * of a ViewPager, and payPassword with key clicks keypad digits found by their labels.
 */
package com.jalsatec.app.user;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.user.fragment.CouponLogFragment;
import com.jalsatec.app.user.fragment.PresentCouponFragment;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.ChargeVipActivity;
import com.jalsatec.app.user.ui.CouponLogActivity;
import com.jalsatec.app.user.ui.EurnHistoryActivity;
import com.jalsatec.app.user.ui.MyErDaiUserActivity;
import com.jalsatec.app.user.ui.MyNextUserActivity;
import com.jalsatec.app.user.ui.UserPaiDianHistoryActivity;
import com.jalsatec.app.user.ui.VipLogActivity;
import com.jalsatec.app.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.jalsatec.app.user.WalletTest.fragment;
import static com.jalsatec.app.user.WalletTest.fromMine;
import static com.jalsatec.app.user.WalletTest.rows;
import static com.jalsatec.app.user.WalletTest.tab;
import static com.jalsatec.app.user.WalletTest.tap;
import static com.jalsatec.app.user.WalletTest.text;
import static com.jalsatec.app.user.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PD, energy, reward and VIP histories, vouchers and giving them, and the team, read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {

    /** The first text of each row (its description). */
    private static List<String> descs(AdapterView<?> list) {
        // Each text in a row is followed by " |" as WalletTest.rows builds it, so cutting at the
        // first one keeps only the first visible text: a row "A | B |" gives "A". A row with no
        // visible text trims to "", where indexOf gives -1 and substring throws.
        List<String> out = new ArrayList<>();
        for (String row : rows(list)) {
            out.add(row.substring(0, row.indexOf(" |")));
        }
        return out;
    }

    /**
     * Asks the pager's adapter for the fragment at index and searches that fragment's view for the
     * list id; the fragment must already have a view, or findViewById is called on null.
     */
    private static AdapterView<?> page(ViewPager pager, int index, int list) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(list);
    }

    /** Taps the keys of the pay password keypad on the sheet. */
    private static void payPassword(Dialog sheet, String digits) {
        // Each digit is found by its label anywhere under password_view and clicked. Settling only
        // after the last digit puts the app's reply to the whole password in place before the
        // caller reads toasts or dialogs. A digit with no key gives null, and the click then
        // throws.
        for (char digit : digits.toCharArray()) {
            key(sheet.findViewById(R.id.password_view), String.valueOf(digit)).performClick();
        }
        AppRun.settle();
    }

    /**
     * Depth first, the view itself before its children and the children in order: returns the
     * first TextView whose trimmed text equals label, or null when none does.
     */
    private static View key(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(label)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Pages 0, 1 and 2 of the history pager hold PD top-ups, energy and exchanges, numbered as
     * WalletTest.historyList numbers them; rows are compared in the order the adapters draw them.
     */
    @Test
    public void historiesShowTheirLedgerTypesAndTodaysEnergy() {
        ChargeActivity charge = fromMine("13715000007", R.id.chongzhi, ChargeActivity.class);
        tap(charge.findViewById(R.id.charge_history));
        UserPaiDianHistoryActivity history = AppRun.next(charge, UserPaiDianHistoryActivity.class);
        ViewPager pager = history.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("充值100PD", "代充戊代充100PD", "充值500PD"), descs(page(pager, 0, R.id.his_list)));
        // Energy is asked for today only: the top-up of three days ago is left out.
        assertEquals(Arrays.asList("20拍点兑换", "充值100能量"), descs(page(pager, 1, R.id.his_list)));
        List<String> exchanges = rows(page(pager, 2, R.id.his_list));
        assertEquals(1, exchanges.size());
        // Only the ends of the row are checked: it starts with the description, and its last text
        // is the amount, because rows keeps the final " |" after trimming the trailing space.
        assertTrue(exchanges.get(0), exchanges.get(0).startsWith("兑换20能量") && exchanges.get(0).endsWith("-20.00 |"));
    }

    @Test
    public void rewardHistoryOpensOnTheRowsTypeAndAllShowsEveryReward() {
        EurnHistoryActivity eurn = fromMine("13715000008", R.id.jiajia_layout, EurnHistoryActivity.class);
        // Advances the main looper's clock by 100 ms so that work posted with a delay up to that
        // runs, then settles what that work started, before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        AppRun.settle();
        AdapterView<?> list = eurn.findViewById(R.id.list);
        // Opened from jiajia_layout, the list holds a single type.
        assertEquals(Arrays.asList("加价返利"), descs(list));

        TabLayout tabs = eurn.findViewById(R.id.tab_layout);
        // The tab layout's first child is taken as the strip of tab views, and its first tab lists
        // all six types.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        assertEquals(Arrays.asList("加价返利", "商城返利", "加权分红", "中奖奖励", "直推奖励", "直推返利"), descs(list));
    }

    @Test
    public void vipLogNamesTheUserEachPaidOrderWasFor() {
        ChargeVipActivity vip = fromMine("13715000009", R.id.vip_text, ChargeVipActivity.class);
        assertEquals("开通壬(钻石VIP)", text(vip.findViewById(R.id.name)));
        tap(vip.findViewById(R.id.charge_history));
        VipLogActivity log = AppRun.next(vip, VipLogActivity.class);
        // The log lists an order paid for another user, naming that user, next to the user's own
        // grade order.
        assertEquals(Arrays.asList("为用户 [券友子] 开通 [VIP]", "开通 [钻石VIP]"), descs(log.findViewById(R.id.list)));
    }

    @Test
    public void vouchersAreGivenWithThePayPasswordAndLoggedOnBothSides() {
        // Follows a voucher gift from start to end: the giver's balance and log, the refusal for
        // one's own mobile, a wrong pay password, the right one, and then the receiver's log after
        // logging in as them.
        CouponLogActivity coupons = fromMine("13715000010", R.id.coupon_layout, CouponLogActivity.class);
        assertEquals("代金券100.0", text(coupons.findViewById(R.id.coupon)));
        assertEquals(Arrays.asList("商城订单返还"), descs(fragment(coupons, CouponLogFragment.class).getView().findViewById(R.id.his_list)));

        tab(coupons.findViewById(R.id.lab_layout), 1);
        View present = fragment(coupons, PresentCouponFragment.class).getView();
        type(present, R.id.mobile, "13715000010");
        tap(present.findViewById(R.id.search));
        assertEquals("不能赠送给自己", ShadowToast.getTextOfLatestToast());
        type(present, R.id.mobile, "13715000011");
        tap(present.findViewById(R.id.search));
        assertEquals("券友子(VIP)", text(present.findViewById(R.id.name)));
        type(present, R.id.coupon, "30");
        tap(present.findViewById(R.id.present));
        Dialog sheet = ShadowDialog.getLatestDialog();
        payPassword(sheet, "111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password closes the sheet, so present has to be tapped again before the second
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tap(present.findViewById(R.id.present));
        payPassword(sheet, "123456");
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // 100.0 less the single gift of 30 gives 70.0, which shows that the failed attempt took
        // nothing.
        assertEquals("代金券70.0", text(coupons.findViewById(R.id.coupon)));

        DataUtils.getInstance().clearUserInfo(); // logged out, as settings' login_out leaves it
        coupons = fromMine("13715000011", R.id.coupon_layout, CouponLogActivity.class);
        List<String> log = rows(fragment(coupons, CouponLogFragment.class).getView().findViewById(R.id.his_list));
        // The receiver's first row names the giver at its start and ends with the 30.00 given.
        assertTrue(log.get(0), log.get(0).startsWith("券主癸赠送") && log.get(0).endsWith("30.00 |"));
    }

    @Test
    public void teamTabsCountAsMineDoesAndAChildShowsItsOwnChildren() {
        MainActivity main = AppRun.startLoggedIn("13715000020", "abc123");
        View mine = WalletTest.mine(main).getView();
        // The five counts on 我的 are the team screen's four header counts followed by team_number.
        assertEquals("3 1 1 3 6", text(mine.findViewById(R.id.zhituirenshu)) + " " + text(mine.findViewById(R.id.zhituivip))
                + " " + text(mine.findViewById(R.id.zhituizuanshi)) + " " + text(mine.findViewById(R.id.erdai))
                + " " + text(mine.findViewById(R.id.team_number)));
        mine.findViewById(R.id.team_vip).performClick();
        MyNextUserActivity team = AppRun.next(main, MyNextUserActivity.class);
        assertEquals("3 1 1 3", text(team.findViewById(R.id.zhishu)) + " " + text(team.findViewById(R.id.zhishu_vip))
                + " " + text(team.findViewById(R.id.zhishu_diamond)) + " " + text(team.findViewById(R.id.erdai)));
        ViewPager pager = team.findViewById(R.id.view_pager);
        // Tapping team_vip opens the team screen on page 1, which lists one child; page 0 lists
        // all three direct children, and page 3 the three of the next tier.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("直推二"), descs(page(pager, 1, R.id.list)));
        assertEquals(Arrays.asList("二代三", "二代二", "二代一"), descs(page(pager, 3, R.id.list)));
        AdapterView<?> children = page(pager, 0, R.id.list);
        assertEquals(Arrays.asList("直推三", "直推二", "直推一"), descs(children));

        // Position 2 is the third row of page 0, 直推一; its own screen shows that child's name, its
        // count of 2 and its two children.
        children.performItemClick(null, 2, 0);
        MyErDaiUserActivity child = AppRun.next(team, MyErDaiUserActivity.class);
        assertEquals("直推一", text(child.findViewById(R.id.name)));
        assertEquals("2", text(child.findViewById(R.id.zhishu)));
        assertEquals(Arrays.asList("二代二", "二代一"), descs(child.findViewById(R.id.list)));
    }
}
