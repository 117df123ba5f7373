/*
 * Robolectric tests that drive the app as a user through exchanging an unpaid auction order for
 * vouchers, using OrderRun's helpers. Each test logs in its own user, opens 我的's 待付款 list and
 * reaches the exchange screen from the pay screen or straight from a list row. It confirms with PD
 * and the pay password, then checks the toasts, which screens finish, and the balances read back
 * from 我的. Every action that waits on the server is followed by AppRun.settle before any view or
 * toast is read.
 */
package com.jalsatec.app.order;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.order.ui.OrderExchangeActivity;
import com.jalsatec.app.order.ui.OrderListActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;
import com.jalsatec.app.user.ui.ChargeVipForOtherActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.jalsatec.app.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An unpaid auction order exchanged for vouchers, for oneself or for another user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class OrderExchangeTest {

    /**
     * Reads a view's text as a String; the cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeAnAuctionOrderForVouchers() {
        // The unpaid orders of 13713000007; payScreen opens the first row's pay screen, whose
        // exchange button starts the exchange screen.
        ActivityController<OrderListActivity> list = orders("13713000007", R.id.daifukuan);
        OrderPayActivity pay = payScreen(list).get();
        pay.findViewById(R.id.exchange).performClick();
        OrderExchangeActivity exchange = open(pay, OrderExchangeActivity.class).get();
        // The returned share of the deposit is 80%, and the line below works it out: 80% of the 50
        // deposit is the 40.0 PD returned.
        assertTrue(text(exchange, R.id.tip).startsWith("换购代金券后将返还您80.0%的保证金"));
        assertEquals("可换购100.00代金券,并返还40.0PD", text(exchange, R.id.exchange_tip));
        // Confirming sends a request, and settle lets the reply arrive so that the payment dialog
        // exists for choose to find.
        exchange.findViewById(R.id.exchange).performClick();
        AppRun.settle();
        // The payment-method dialog first, then the keypad sheet on which typePassword taps each
        // digit.
        choose("PD支付");
        typePassword(PAY_PASSWORD);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A successful exchange closes the exchange screen and the pay screen under it.
        assertTrue(exchange.isFinishing());
        assertTrue(pay.isFinishing());
        // Bringing the list back reloads it, and the exchanged order no longer appears under 待付款.
        back(list);
        assertEquals(0, rows(list).getAdapter().getCount());
        // 300 PD less the 100 paid plus 80% of the 50 deposit; the 100 paid as vouchers.
        assertEquals("240.00 100.0", mineText(R.id.huodong, R.id.coupon));
    }

    /** The list's 换购 opens the exchange; PD spent since login is short there, as the server says. */
    @Test
    public void pdSpentSinceLoginIsShortForTheExchange() {
        // This user has two unpaid orders; the second row is paid with PD first, which leaves a
        // single row.
        ActivityController<OrderListActivity> list = orders("13713000008", R.id.daifukuan);
        // tap finds the row's button by its exact text and settles after the click.
        tap(rowView(list, 1), "去支付");
        choose("PD支付");
        typePassword(PAY_PASSWORD);
        assertEquals(1, rows(list).getAdapter().getCount());
        // Here the row's own 换购 button opens the exchange, so open reads the intent that the list
        // started rather than one from a pay screen.
        tap(rowView(list, 0), "换购");
        OrderExchangeActivity exchange = open(list.get(), OrderExchangeActivity.class).get();
        exchange.findViewById(R.id.exchange).performClick();
        AppRun.settle();
        choose("PD支付");
        typePassword(PAY_PASSWORD);
        // The PD paid moments earlier is gone, so the exchange is refused with this toast and the
        // exchange screen stays open.
        assertEquals("拍点不足", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
    }

    @Test
    public void exchangeForAnotherUser() {
        // The MainActivity is kept so that the test can later log out and log in as the receiving
        // user on the same 我的 page.
        MainActivity main = AppRun.startLoggedIn("13713000009", "abc123");
        ActivityController<OrderListActivity> list = orders(main, R.id.daifukuan);
        OrderPayActivity pay = payScreen(list).get();
        pay.findViewById(R.id.exchange).performClick();
        OrderExchangeActivity exchange = open(pay, OrderExchangeActivity.class).get();
        // The present button routes the exchange to another account through the charge-for-other
        // screen.
        exchange.findViewById(R.id.present).performClick();
        ChargeVipForOtherActivity other = open(exchange, ChargeVipForOtherActivity.class).get();
        // The item is 150.0 vouchers, that is the 100 price plus the 50 deposit, and it is shown
        // against the 100.00 paid.
        assertEquals("兑换代金券150.0 ¥100.00", text(other, R.id.vip_name) + " " + text(other, R.id.paidian));
        other.findViewById(R.id.search).performClick();
        // An empty mobile is refused as soon as the click runs, so the toast is read without a
        // settle.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.mobile)).setText("13713000010");
        // The lookup by mobile goes to the server; settle lets the found user's name fill in.
        other.findViewById(R.id.search).performClick();
        AppRun.settle();
        assertEquals("受赠用户", text(other, R.id.name));
        // Charging asks for the payment method and the password, as the exchange for oneself does.
        other.findViewById(R.id.charge).performClick();
        AppRun.settle();
        choose("PD支付");
        typePassword(PAY_PASSWORD);
        assertTrue(other.isFinishing());
        // The order is gone: its pay and exchange screens close as after an exchange for oneself.
        assertTrue(pay.isFinishing());
        assertTrue(exchange.isFinishing());

        // The other user has the price and the deposit as vouchers.
        mine(main).findViewById(R.id.setting).performClick();
        // Logs out through 设置; AppRun.next returns the activity that main started last.
        AppRun.next(main, SettingActivity.class).findViewById(R.id.login_out).performClick();
        AppRun.settle();
        // Once logged out, tapping the name on 我的 opens the login screen.
        mine(main).findViewById(R.id.name).performClick();
        LoginActivity login = AppRun.next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText("13713000010");
        ((EditText) login.findViewById(R.id.password)).setText("abc123");
        login.findViewById(R.id.login).performClick();
        AppRun.settle();
        // The receiver's voucher balance on 我的 shows the 150.0 after login.
        assertEquals("150.0", ((TextView) mine(main).findViewById(R.id.coupon)).getText().toString());
    }
}
