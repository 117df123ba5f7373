/*
 * Robolectric tests of paying and cancelling unpaid orders, each with its own user so that no test
 * reads orders another has paid or cancelled. They open the pay screen from 我的's 待付款 list, or pay
 * from the row itself, and go through OrderRun's method dialog and password keypad. They then
 * check the toasts, whether the pay screen finishes and what the list shows once back() reloads
 * it. Balances are read with mineText, which starts the app again.
 */
package com.jalsatec.app.order;

import android.widget.ListView;
import android.widget.TextView;

import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.main.ui.LotteryActivity;
import com.jalsatec.app.order.ui.OrderListActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.jalsatec.app.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order and cancelling one, from 我的's 待付款 row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class OrderPayTest {

    /**
     * Reads a pay-screen view's text as a String.
     */
    private static String text(OrderPayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void payAnAuctionOrderWithPdThenDraw() {
        ActivityController<OrderListActivity> list = orders("13713000002", R.id.daifukuan);
        OrderPayActivity pay = payScreen(list).get();
        // The pay screen fills in the order's address holder and phone.
        assertEquals("张二 13713000102", text(pay, R.id.user_name) + " " + text(pay, R.id.user_mobile));
        pay.findViewById(R.id.buy).performClick();
        choose("PD支付");
        typePassword("123456");
        // With a wrong password the toast reports it and the screen stays open, so the same order
        // is paid next.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.buy).performClick();
        choose("PD支付");
        typePassword(PAY_PASSWORD);
        // Runs the main-looper tasks due in the next 300 ms; after them the dialog offering 立即抽奖
        // is the latest one, where choose looks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        choose("立即抽奖");
        assertTrue(pay.isFinishing());
        // Choosing the draw finishes the pay screen and starts LotteryActivity.
        assertEquals(LotteryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        back(list);
        assertEquals(0, rows(list).getAdapter().getCount());
        // The PD shown on 我的 after paying, read on a fresh start.
        assertEquals("400.00", mineText(R.id.huodong));
    }

    @Test
    public void noAddressNoPayment() {
        OrderPayActivity pay = payScreen(orders("13713000003", R.id.daifukuan)).get();
        // Without an address the pay screen shows its add-address entry.
        assertTrue(pay.findViewById(R.id.add_address).isShown());
        pay.findViewById(R.id.buy).performClick();
        // Buying is refused with a toast before any payment dialog opens.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseAnotherAddressThenWeChatLeavesTheOrderUnpaid() {
        ActivityController<OrderListActivity> list = orders("13713000004", R.id.daifukuan);
        OrderPayActivity pay = payScreen(list).get();
        assertEquals("张四", text(pay, R.id.user_name));
        pay.findViewById(R.id.select_address).performClick();
        AddressListActivity addresses = open(pay, AddressListActivity.class).get();
        ListView rows = addresses.findViewById(R.id.address_list);
        // Picks the second address, and the click carries it back to the pay screen.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AppRun.settle();
        // The chosen address's holder and address replace the first ones.
        assertEquals("李四 北京市 北京市 东城区 东城区50号", text(pay, R.id.user_name) + " " + text(pay, R.id.address));

        pay.findViewById(R.id.buy).performClick();
        choose("微信支付");
        // Without the WeChat app the pay request cannot be sent: the payment failed.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // The screen is finished by hand so that back() returns to the list, as pressing back
        // would.
        pay.finish();
        back(list);
        // The order is still unpaid.
        assertEquals(1, rows(list).getAdapter().getCount());
        // The order keeps the address chosen.
        assertEquals("李四", text(payScreen(list).get(), R.id.user_name));
    }

    /** The list's PD check counts the frozen PD too, as the pay screen and the server do. */
    @Test
    public void payFromTheListWithFrozenPd() {
        ActivityController<OrderListActivity> list = orders("13713000005", R.id.daifukuan);
        // Pays straight from the row, without opening the pay screen.
        tap(rowView(list, 0), "去支付");
        choose("PD支付");
        typePassword(PAY_PASSWORD);
        assertEquals(0, rows(list).getAdapter().getCount());
        // The paid order has left 待付款 and is found on tab 2.
        tab(list, 2);
        assertTrue(row(list, 0).contains("蓝牙音箱"));
        // The R.id.guding text of 我的 after the payment, read on a fresh start.
        assertEquals("10.00", mineText(R.id.guding));
    }

    @Test
    public void cancelAnOrder() {
        ActivityController<OrderListActivity> list = orders("13713000006", R.id.daifukuan);
        OrderPayActivity pay = payScreen(list).get();
        // Cancelling goes to the server; settle lets the confirmation toast show and the screen
        // close.
        pay.findViewById(R.id.cancel).performClick();
        AppRun.settle();
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        back(list);
        // After back() the list reloads without the cancelled order.
        assertEquals(0, rows(list).getAdapter().getCount());
    }
}
