/*
 * Robolectric tests of the order list and the screens its rows open, all run as one user whose
 * orders they read and never change, so the tests do not depend on one another's order. Each test
 * opens the list at one of 我的's order entries through OrderRun.orders. It reads a row as its
 * views' texts joined by " | " and taps buttons found by their exact text. The type menu on the
 * top bar filters every tab, and delivery and details screens are opened from the intents the list
 * or the details started.
 */
package com.jalsatec.app.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.order.ui.DeliveryActivity;
import com.jalsatec.app.order.ui.OrderDetailsActivity;
import com.jalsatec.app.order.ui.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.jalsatec.app.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My orders from 我的, with what the rows and the details offer: remind shipping, the
 * order's details and tracking a parcel. User 13713000001 has an order in each state
 * and changes none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class OrderListTest {

    /**
     * The one user of these tests, with orders in every state.
     */
    private static final String USER = "13713000001";

    @Test
    public void ordersByTabAndType() {
        // The 全部 entry lists all six of the user's orders.
        ActivityController<OrderListActivity> list = orders(USER, R.id.order_all);
        assertEquals(6, rows(list).getAdapter().getCount());
        // The row text is the failure message, and only the start and the end are compared because
        // the deadline between them is a time.
        assertTrue(row(list, 1), row(list, 1).startsWith("订单号:JT13001 | 截止时间:"));
        // An auction row: the total of 120.0 less the 20.00 deposit leaves 100.00 to pay.
        assertTrue(row(list, 1), row(list, 1).endsWith("| 无线蓝牙耳机 | 规格:黑色 | 保证金:20.00 | 120.0 | x1 | 总价120.0,还需支付100.00 | 换购 | 去支付 |"));
        // A flash-sale order awaiting shipping, whose only button is 提醒发货.
        assertEquals("秒杀订单 | 订单号JT13003-1 | 智能手表 | 规格:默认 | 199.0 | x1 | 总价199.00 | 提醒发货 |", row(list, 2));
        // A mall order with 0.00 deducted as vouchers, so its total equals the 300.0 unit price.
        assertEquals("珠宝名表行 | 订单号:JT13004-1 | 银手镯 | 默认 | 全额代金券单价 | ¥300.0 | ¥300.0 | x1 | 代金券抵扣 | ¥0.00"
                + " | 总价:¥300.00 | 查看物流 | 确认收货 |", row(list, 3));

        // The type applies to every tab: the tab shown reloads at once, a tab shown first later
        // loads with it.
        TopBarView top = list.get().findViewById(R.id.top_view);
        // The top bar's right text opens the type menu as a dialog, which choose then reads.
        top.getRightTextView().performClick();
        choose("商城订单");
        // 商城订单 leaves three of the six orders on the tab shown.
        assertEquals(3, rows(list).getAdapter().getCount());
        // Tab 3 loads with the type already applied and holds a single mall order.
        tab(list, 3);
        assertEquals(1, rows(list).getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("珠宝名表行 | 订单号:JT13004-1 |"));
        top.getRightTextView().performClick();
        // Going back to all types reloads the tab shown, which now has two rows.
        choose("全部订单");
        assertEquals(2, rows(list).getAdapter().getCount());
        tab(list, 1);
        assertEquals(2, rows(list).getAdapter().getCount());
        tab(list, 2);
        assertEquals(1, rows(list).getAdapter().getCount());
        tab(list, 4);
        // The counts of tabs 1 to 4 (2, 1, 2 and 1) add up to the six rows of 全部.
        assertEquals(1, rows(list).getAdapter().getCount());
        assertTrue(row(list, 0).endsWith("| 总价:¥180.00 | 已评价 |"));
    }

    @Test
    public void remindTheSellerToShip() {
        ActivityController<OrderListActivity> list = orders(USER, R.id.daifahuo);
        // The button is found in the first row by its text, and settle lets the reply arrive
        // before the toast is read.
        tap(rowView(list, 0), "提醒发货");
        assertEquals("已提醒商家发货", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackAParcelThenAnUnknownNumber() {
        // Two orders awaiting receipt: the first has a waybill the courier lookup knows, the
        // second one it does not.
        ActivityController<OrderListActivity> list = orders(USER, R.id.daishouhuo);
        tap(rowView(list, 0), "查看物流");
        DeliveryActivity delivery = open(list.get(), DeliveryActivity.class).get();
        String shown = AppRun.screenText(delivery.findViewById(android.R.id.content));
        // The start fixes the company, the number, the status, the current place and the newest
        // trace entry.
        assertTrue(shown, shown.startsWith("物流信息 | 快递公司 | 顺丰速运 | 快递单号 | SF1300000001 | 物流状态 | 运输中 | 当前快递所在地:上海市 | 【上海市】快件已到达 上海转运中心 | "));
        // Trace entries run newest first, so the arrival at the transfer centre comes before the
        // pickup.
        assertTrue(shown, shown.indexOf("上海转运中心") < shown.indexOf("已收取快件"));
        // A long press on the waybill number copies it.
        delivery.findViewById(R.id.logistics_number).performLongClick();
        assertEquals("已复制快递单号", ShadowToast.getTextOfLatestToast());
        // Robolectric's clipboard keeps the clip, so its text can be compared.
        ClipboardManager clipboard = (ClipboardManager) delivery.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1300000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // open reads the list's next started intent, which is now this second delivery screen.
        tap(rowView(list, 1), "查看物流");
        delivery = open(list.get(), DeliveryActivity.class).get();
        shown = AppRun.screenText(delivery.findViewById(android.R.id.content));
        // An unknown number still shows the company and the number, with the failed lookup as the
        // status.
        assertTrue(shown, shown.startsWith("物流信息 | 快递公司 | 圆通速递 | 快递单号 | YT1300009999 | 物流状态 | 物流查询失败:查无此运单号的物流信息"));
    }

    @Test
    public void theDetailsOfAReceivedOrderAndItsReturnParcel() {
        ActivityController<OrderListActivity> list = orders(USER, R.id.yiwancheng);
        // The row's mask view takes the tap that opens the details.
        rowView(list, 0).findViewById(R.id.mask).performClick();
        OrderDetailsActivity details = open(list.get(), OrderDetailsActivity.class).get();
        String shown = AppRun.screenText(details.findViewById(android.R.id.content));
        // Each part is checked with contains, so the layout order is free; the 200.0 goods total
        // less the 20.0 voucher deduction gives the 180.00 paid.
        for (String part : new String[]{"张一", "13713000101", "北京市 北京市 东城区 长安街13号", "电饭煲", "已评价",
                "查看物流", "售后结束", "顺丰速运 | SF1300000002", "订单编号JT13006-1", "代金券抵扣:20.0", "商品总额¥200.0", "实付款¥180.00", "删除订单"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // This 查看物流 tracks a different waybill from the SF1300000002 shown in the details, one
        // signed for by the merchant.
        tap(details, "查看物流");
        DeliveryActivity delivery = open(details, DeliveryActivity.class).get();
        shown = AppRun.screenText(delivery.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("快递单号 | SF1300000003 | 物流状态 | 已签收 | 当前快递所在地:广州市 | 【广州市】快件已签收,签收人:商家 |"));
    }
}
