/*
 * Robolectric tests that pay from 我的: a test logs in, opens a screen, picks a grid item and taps
 * WeChat on the pay sheet. The PayReq the app sends is caught by PushShareTest.ShadowWXApi and
 * read back from its SENT list with lastPayReq. To complete a payment, paidByWeChat finds the
 * server order whose number matches the prepayId and marks it paid through reflection, and
 * PushShareTest.deliverPayResult hands the app WeChat's result code; aSecond lets the app's
 * pending one-second work run. The static helpers are shared with WalletHistoryTest through static
 * imports.
 */
package com.jalsatec.app.user;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.MyViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.push.PushShareTest;
import com.jalsatec.app.user.fragment.ChargeEnergyFragment;
import com.jalsatec.app.user.fragment.ChargeFragment;
import com.jalsatec.app.user.fragment.ExchangeFragment;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.ChargeVipActivity;
import com.jalsatec.app.user.ui.ChargeVipForOtherActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.UserPaiDianHistoryActivity;
import com.jalsatec.app.user.ui.VipLogActivity;
import com.jalsatec.app.utils.DataUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.api.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Top-ups of PD and energy, PD into energy, VIP for oneself and paying for another user, from
 * 我的. WeChat is absent: a pay request ends at the SDK's sendReq (PushShareTest.ShadowWXApi) and
 * the order stays unpaid; where a test stands in for WeChat it hands the app WeChat's answer
 * (PushShareTest.deliverPayResult) and tells the server the order is paid ({@link #paidByWeChat}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushShareTest.ShadowWXApi.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class WalletTest {

    /** 我的, shown. */
    static Fragment mine(MainActivity main) {
        // Index 4 is the page of the main screen that AppRun.tab is asked for; callers use the
        // fragment's view at once, so the view must exist by then.
        return AppRun.tab(main, 4);
    }

    /** Logs in and opens the screen that the view of 我的 opens. */
    static <T extends Activity> T fromMine(String mobile, int view, Class<T> type) {
        MainActivity main = AppRun.startLoggedIn(mobile, "abc123");
        // The click is made without settling; AppRun.next then reads the activity that main
        // started.
        mine(main).getView().findViewById(view).performClick();
        return AppRun.next(main, type);
    }

    static void tap(View view) {
        // Settling after the click lets any request the click makes be answered and drawn before
        // the caller asserts.
        view.performClick();
        AppRun.settle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sets the text without settling; the exchange test reads num straight after typing, which
     * relies on the field's text watchers running during setText.
     */
    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type in the manager's list, cast; when none is
        // attached, an AssertionError names the class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the tab of a CommonTabLayout. */
    static void tab(CommonTabLayout tabs, int index) {
        // The layout's first child is taken as the row of tab views, and the view at index is
        // clicked through tap so that its page is settled.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /** Each row as the list's adapter draws it: the texts of its visible views. */
    static List<String> rows(AdapterView<?> list) {
        // getView is called with a null convertView for every position, so rows off screen are
        // built and read too. Each visible, non-empty TextView adds "text | ", depth first, and
        // trim drops the last space: a grid item showing 100PD and ¥100.00 gives "100PD | ¥100.00
        // |".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), sb);
            out.add(sb.toString().trim());
        }
        return out;
    }

    private static void texts(View view, StringBuilder sb) {
        // A view that is not VISIBLE skips its whole subtree, so hidden sections add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank field adds no lone separator.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** The list of the history's page (0 PD top-ups, 1 energy top-ups, 2 exchanges). */
    static AdapterView<?> historyList(UserPaiDianHistoryActivity history, int page) {
        ViewPager pager = history.findViewById(R.id.view_pager);
        // Same path as page in WalletHistoryTest: the fragment the pager's adapter gives for page
        // must already have a view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.his_list);
    }

    /** The first row of the PD top-ups that ChargeActivity's 充值记录 shows. */
    static String latestPdTopUp(ChargeActivity charge) {
        tap(charge.findViewById(R.id.charge_history));
        // Opens the history from charge_history and takes row 0 of page 0; this throws when that
        // page is empty.
        return rows(historyList(AppRun.next(charge, UserPaiDianHistoryActivity.class), 0)).get(0);
    }

    /** Looks up the user of the mobile on the pay-for-another screen. */
    static void search(ChargeVipForOtherActivity other, String mobile) {
        // The search goes through the decor view, so the mobile field is found anywhere in the
        // window.
        type(other.getWindow().getDecorView(), R.id.mobile, mobile);
        tap(other.findViewById(R.id.search));
    }

    /** Charges for the user found and pays through WeChat, which the test stands in for. */
    static void chargeThroughWeChat(ChargeVipForOtherActivity other) throws ReflectiveOperationException {
        // The order of steps matters: the server marks the order paid before WeChat's success code
        // 0 reaches the app.
        tap(other.findViewById(R.id.charge));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wechat));
        paidByWeChat(lastPayReq());
        PushShareTest.deliverPayResult(0);
    }

    /** Lets a second pass, so that a poll due in a second runs and its answer arrives. */
    static void aSecond() {
        // Advances the main looper's clock by one second and then settles whatever the due work
        // started; calling it twice lets two such seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AppRun.settle();
    }

    /** The latest pay request the app handed to the WeChat SDK. */
    @SuppressWarnings("unchecked")
    static PayReq lastPayReq() throws ReflectiveOperationException {
        // SENT is a private static field of ShadowWXApi, hence setAccessible and get(null); its
        // last element is the latest request, and an empty list makes get(-1) throw.
        Field sent = PushShareTest.ShadowWXApi.class.getDeclaredField("SENT");
        sent.setAccessible(true);
        List<BaseReq> list = (List<BaseReq>) sent.get(null);
        return (PayReq) list.get(list.size() - 1);
    }

    /**
     * Stands in for WeChat's notice to the server that the order of the pay request is paid: the
     * server marks it paid as it does for any payment (which gives what the order is for).
     */
    static void paidByWeChat(PayReq req) throws ReflectiveOperationException {
        // Reaches the private store of the ApiStandIn that AppRun.api returns, then the store's
        // list method and OrderApi's static markPaid, which is invoked with a null receiver.
        Field field = ApiStandIn.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(AppRun.api());
        Method list = store.getClass().getDeclaredMethod("list", String.class);
        Method markPaid = Class.forName("standin.api.OrderApi").getDeclaredMethod("markPaid", store.getClass(), JsonObject.class);
        list.setAccessible(true);
        markPaid.setAccessible(true);
        // The walk and the marking hold the store's monitor, so any code that synchronizes on the
        // store cannot run in between.
        synchronized (store) {
            for (Object row : (List<?>) list.invoke(store, "orders")) {
                JsonObject order = (JsonObject) row;
                // A prepayId is "wx" followed by the order number, so an order numbered JT1
                // matches wxJT1, as the wxJT prefix check in the PD top-up test expects. Orders
                // without order_number are skipped, and every order that matches is marked, not
                // only the first.
                if (order.has("order_number") && req.prepayId.equals("wx" + order.get("order_number").getAsString())) {
                    markPaid.invoke(null, store, order);
                }
            }
        }
    }

    /** Picks the grid's item, taps the button, then WeChat on the pay sheet. */
    static void payByWeChat(AdapterView<?> grid, int item, View button) {
        // performItemClick with no view and id 0 selects the item at that position; the button
        // opens the pay sheet, and tapping its wechat view sends the PayReq that lastPayReq reads.
        grid.performItemClick(null, item, 0);
        tap(button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wechat));
    }

    @Test
    public void topUpPdStaysUnpaidWithoutWeChatAndShowsThePdOncePaid() throws Exception {
        ChargeActivity charge = fromMine("13715000001", R.id.chongzhi, ChargeActivity.class);
        assertEquals("充值甲", text(charge.findViewById(R.id.name)));
        assertEquals("100.0", text(charge.findViewById(R.id.total_pd)));
        View page = fragment(charge, ChargeFragment.class).getView();
        AdapterView<?> grid = page.findViewById(R.id.charge_grid);
        assertEquals("[100PD | ¥100.00 |, 500PD | ¥500.00 |, 1000PD | ¥1000.00 |]", rows(grid).toString());

        // Item 1 of the PD grid is 500PD at ¥500.00.
        payByWeChat(grid, 1, page.findViewById(R.id.charge_self));
        PayReq req = lastPayReq();
        assertTrue(req.prepayId, req.prepayId.startsWith("wxJT"));
        // WeChat says paid, but the server has heard nothing: the check answers unpaid, the
        // balance stays as it was and the app keeps asking.
        PushShareTest.deliverPayResult(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        aSecond();
        aSecond();
        assertEquals("100.0", text(charge.findViewById(R.id.total_pd)));

        // Once the server marks the order paid, one second brings the balance to 100.0 plus 500,
        // which is 600.0, and page 0 of the history starts with this top-up.
        paidByWeChat(req);
        aSecond();
        assertEquals("600.0", text(charge.findViewById(R.id.total_pd)));
        assertEquals("600.00", text(charge.findViewById(R.id.valid_pd)));
        assertTrue(latestPdTopUp(charge).startsWith("充值500PD"));
    }

    @Test
    public void topUpEnergyCancelledInWeChatThenPaid() throws Exception {
        ChargeActivity charge = fromMine("13715000002", R.id.chongzhi, ChargeActivity.class);
        tab(charge.findViewById(R.id.tab_layout), 1);
        View page = fragment(charge, ChargeEnergyFragment.class).getView();
        AdapterView<?> grid = page.findViewById(R.id.charge_grid);
        assertEquals("[100能量 | ¥10.00 |, 500能量 | ¥50.00 |]", rows(grid).toString());

        payByWeChat(grid, 0, page.findViewById(R.id.charge_self));
        // Code -2 is delivered as WeChat's answer and gives the cancel toast; energy stays at 5
        // because nothing has been paid.
        PushShareTest.deliverPayResult(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        aSecond();
        assertEquals("5", text(charge.findViewById(R.id.energy)));

        // The same request is then marked paid and code 0 delivered, so energy goes from 5 to 5 +
        // 100 = 105.
        paidByWeChat(lastPayReq());
        PushShareTest.deliverPayResult(0);
        aSecond();
        assertEquals("105", text(charge.findViewById(R.id.energy)));

        // Topping up again is a new order, not the one just paid.
        String paid = lastPayReq().prepayId;
        payByWeChat(grid, 0, page.findViewById(R.id.charge_self));
        assertNotEquals(paid, lastPayReq().prepayId);
    }

    @Test
    public void exchangePdIntoEnergyChecksTheAmountFirst() {
        // Empty input is refused first. The assertions place the valid PD at 50 beforehand: 51 is
        // refused, and exchanging 30 leaves 20.00.
        ChargeActivity charge = fromMine("13715000003", R.id.chongzhi, ChargeActivity.class);
        tab(charge.findViewById(R.id.tab_layout), 2);
        View page = fragment(charge, ExchangeFragment.class).getView();
        tap(page.findViewById(R.id.charge));
        assertEquals("请输入有效值", ShadowToast.getTextOfLatestToast());
        type(page, R.id.exchange_edit, "51");
        tap(page.findViewById(R.id.charge));
        assertEquals("拍点不足", ShadowToast.getTextOfLatestToast());

        type(page, R.id.exchange_edit, "30");
        // num follows the typed amount at once, with no settle in between.
        assertEquals("30", text(page.findViewById(R.id.num)));
        tap(page.findViewById(R.id.charge));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", text(charge.findViewById(R.id.valid_pd)));
        assertEquals("30", text(charge.findViewById(R.id.energy)));
    }

    @Test
    public void buyVipThroughWeChatGivesTheGradeAndItsFixedPd() throws Exception {
        ChargeVipActivity vip = fromMine("13715000004", R.id.vip_text, ChargeVipActivity.class);
        AdapterView<?> grid = vip.findViewById(R.id.vip_grid);
        assertEquals("[VIP | ¥98.00 | 赠100.0固定资产 | 拍卖享VIP价 |, 钻石VIP | ¥498.00 | 赠500.0固定资产 | 拍卖享钻石VIP价, 直推返利 |]",
                rows(grid).toString());

        // Item 1 is 钻石VIP at ¥498.00. A success code alone leaves the name plain; only after the
        // server marks the order paid does the name gain the grade and freeze_pd show the 500 PD
        // the grid offers.
        payByWeChat(grid, 1, vip.findViewById(R.id.vip_self));
        PushShareTest.deliverPayResult(0);
        aSecond();
        assertEquals("会员丁", text(vip.findViewById(R.id.name)));
        paidByWeChat(lastPayReq());
        aSecond();
        assertEquals("会员丁(钻石VIP)", text(vip.findViewById(R.id.name)));
        assertEquals("500.00", text(vip.findViewById(R.id.freeze_pd)));
        tap(vip.findViewById(R.id.charge_history));
        VipLogActivity log = AppRun.next(vip, VipLogActivity.class);
        assertTrue(rows(log.findViewById(R.id.list)).get(0).startsWith("开通 [钻石VIP]"));
    }

    @Test
    public void topUpPdForAnotherUserRefusesOnesOwnMobile() throws Exception {
        ChargeActivity charge = fromMine("13715000005", R.id.chongzhi, ChargeActivity.class);
        // charge_other opens the pay-for-another screen for PD. Once the payment goes through that
        // screen finishes, and the receiver's PD top-ups then start with the row naming the payer.
        tap(fragment(charge, ChargeFragment.class).getView().findViewById(R.id.charge_other));
        ChargeVipForOtherActivity other = AppRun.next(charge, ChargeVipForOtherActivity.class);
        assertEquals("100PD", text(other.findViewById(R.id.vip_name)));
        search(other, "13715000005");
        assertEquals("不能为自己的账号代充", ShadowToast.getTextOfLatestToast());

        search(other, "13715000006");
        assertEquals("受充己", text(other.findViewById(R.id.name)));
        chargeThroughWeChat(other);
        assertTrue(other.isFinishing());

        DataUtils.getInstance().clearUserInfo(); // logged out, as settings' login_out leaves it
        charge = fromMine("13715000006", R.id.chongzhi, ChargeActivity.class);
        assertTrue(latestPdTopUp(charge).startsWith("代充戊代充100PD"));
    }

    @Test
    public void vipForAnotherUserGivesThemTheGrade() throws Exception {
        ChargeVipActivity vip = fromMine("13715000012", R.id.vip_text, ChargeVipActivity.class);
        ((AdapterView<?>) vip.findViewById(R.id.vip_grid)).performItemClick(null, 1, 0);
        // Item 1, 钻石VIP, is picked before vip_other, and the other screen shows that grade.
        tap(vip.findViewById(R.id.vip_other));
        ChargeVipForOtherActivity other = AppRun.next(vip, ChargeVipForOtherActivity.class);
        assertEquals("钻石VIP", text(other.findViewById(R.id.vip_name)));
        search(other, "13715000013");
        assertEquals("受开寅", text(other.findViewById(R.id.name)));
        chargeThroughWeChat(other);

        // A fresh search on a new screen shows that the receiver now holds the grade, and the
        // payer's VIP log starts with the order made for them.
        tap(vip.findViewById(R.id.vip_other));
        other = AppRun.next(vip, ChargeVipForOtherActivity.class);
        search(other, "13715000013");
        assertEquals("受开寅(钻石VIP)", text(other.findViewById(R.id.name)));
        tap(vip.findViewById(R.id.charge_history));
        VipLogActivity log = AppRun.next(vip, VipLogActivity.class);
        assertTrue(rows(log.findViewById(R.id.list)).get(0).startsWith("为用户 [受开寅] 开通 [钻石VIP]"));
    }

    @Test
    public void exchangeWhenLoggedOutAsksToLogIn() {
        // Started logged out; the charge button on page 0 of the main pager leads to
        // ChargeActivity without any login.
        MainActivity main = AppRun.start();
        MyViewPager pager = main.findViewById(R.id.view_pager);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.charge).performClick();
        ChargeActivity charge = AppRun.next(main, ChargeActivity.class);
        tab(charge.findViewById(R.id.tab_layout), 2);
        View page = fragment(charge, ExchangeFragment.class).getView();
        type(page, R.id.exchange_edit, "10");
        // With no user logged in, tapping exchange starts LoginActivity, which the shadow records
        // as the next started activity.
        tap(page.findViewById(R.id.charge));
        assertEquals(LoginActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
    }
}
