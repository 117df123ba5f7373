/*
 * Exercises the order screens after payment: confirming receipt, deleting a finished order, rating
 * an item with a photo, and applying for after-sale service. After-sale covers an exchange, an
 * upload that fails and the return shipping. Each test opens a tab of a user's order list through
 * OrderRun's static helpers, which are all imported. It then moves between the list, the details
 * and the forms, and after going back checks the text of the row or the details. The 6000dp-tall
 * screen lets the lists lay out their rows as child views, which rowView and getChildAt rely on.
 */
package com.jalsatec.app.order;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.order.ui.ApplyAftersaleActivity;
import com.jalsatec.app.order.ui.CommentActivity;
import com.jalsatec.app.order.ui.FillLogisticsActivity;
import com.jalsatec.app.order.ui.OrderDetailsActivity;
import com.jalsatec.app.order.ui.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static com.jalsatec.app.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After payment: confirm receipt, delete, rate an item, after-sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class OrderAfterTest {

    /** The details of the first received order of the user, opened from 我的's 已完成 row. */
    private static ActivityController<OrderDetailsActivity> details(String mobile) {
        // The helper opens the user's order list on its 已完成 tab.
        ActivityController<OrderListActivity> list = orders(mobile, R.id.yiwancheng);
        // The first row's mask view is the part that opens the order's details.
        rowView(list, 0).findViewById(R.id.mask).performClick();
        return open(list.get(), OrderDetailsActivity.class);
    }

    private static String shown(ActivityController<?> screen) {
        // Reads only the activity's content view, so the window decor's texts are left out.
        return AppRun.screenText(screen.get().findViewById(android.R.id.content));
    }

    @Test
    public void confirmReceipt() {
        ActivityController<OrderListActivity> list = orders("13713000011", R.id.daishouhuo);
        tap(rowView(list, 0), "确认收货");
        // The confirmed order leaves the 待收货 tab, which is then empty.
        assertEquals(0, rows(list).getAdapter().getCount());
        tab(list, 4);
        assertTrue(row(list, 0), row(list, 0).startsWith("家电生活馆 | 订单号:JT13020-1 | 电风扇 |"));
        // Once received, the order shows under tab 4 with a 评价 button.
        assertTrue(row(list, 0), row(list, 0).endsWith("| 评价 |"));
    }

    @Test
    public void deleteAReceivedOrder() {
        ActivityController<OrderListActivity> list = orders("13713000012", R.id.yiwancheng);
        MyListView parts = rowView(list, 0).findViewById(R.id.merchant_list);
        // Clicking the first item in the row's merchant list also opens the details.
        parts.performItemClick(parts.getChildAt(0), 0, 0);
        OrderDetailsActivity details = open(list.get(), OrderDetailsActivity.class).get();
        tap(details, "删除订单");
        assertTrue(details.isFinishing());
        back(list);
        // After deleting, going back to the list shows it empty.
        assertEquals(0, rows(list).getAdapter().getCount());
    }

    @Test
    public void rateAnItemWithAPhoto() throws IOException {
        ActivityController<OrderListActivity> list = orders("13713000013", R.id.yiwancheng);
        tap(rowView(list, 0), "评价");
        CommentActivity comment = open(list.get(), CommentActivity.class).get();
        comment.findViewById(R.id.comment).performClick();
        // Sending with no text is refused before anything else is checked.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) comment.findViewById(R.id.rate)).getChildAt(3).performClick();
        ((EditText) comment.findViewById(R.id.edit_text)).setText("加湿效果好");
        addPhoto(comment);
        // The fourth child of rate is picked, a text is entered and a photo is added before
        // sending.
        comment.findViewById(R.id.comment).performClick();
        AppRun.settle();
        assertTrue(comment.isFinishing());
        back(list);
        // The rated item's row now ends with 已评价 instead of 评价.
        assertTrue(row(list, 0), row(list, 0).endsWith("| 已评价 |"));
    }

    @Test
    public void applyForAnExchangeThenUrgeTheSeller() throws IOException {
        ActivityController<OrderDetailsActivity> details = details("13713000014");
        tap(details.get(), "申请售后");
        ApplyAftersaleActivity apply = open(details.get(), ApplyAftersaleActivity.class).get();
        apply.findViewById(R.id.ok).performClick();
        // Submitting before a reason is chosen is refused.
        assertEquals("请选择售后原因", ShadowToast.getTextOfLatestToast());
        // The exchange option is chosen and then a reason is picked from the list.
        apply.findViewById(R.id.huanhuo_layout).performClick();
        apply.findViewById(R.id.reason).performClick();
        choose("质量问题");
        addPhoto(apply);
        apply.findViewById(R.id.ok).performClick();
        AppRun.settle();
        assertEquals("申请成功,请等待客服审核", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        back(details);
        // The details now show the pending review and a button to urge the seller.
        assertTrue(shown(details), shown(details).contains("售后审核中 | 催促处理"));
        tap(details.get(), "催促处理");
        assertEquals("已催促商家处理", ShadowToast.getTextOfLatestToast());
    }

    /** A photo whose file cannot be read is refused by the upload; the screen is usable again. */
    @Test
    public void anUnreadablePhotoIsRefused() {
        ActivityController<OrderDetailsActivity> details = details("13713000016");
        tap(details.get(), "申请售后");
        ApplyAftersaleActivity apply = open(details.get(), ApplyAftersaleActivity.class).get();
        apply.findViewById(R.id.reason).performClick();
        choose("不想要了");
        // A gallery picture with no file path behind it.
        Uri photo = Uri.parse("content://gallery.standin/photos/13025");
        // The resolver can open this URI, but the stream is empty.
        shadowOf(apply.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[0]));
        addPhoto(apply, photo);
        apply.findViewById(R.id.ok).performClick();
        AppRun.settle();
        assertEquals("请选择要上传的图片", ShadowToast.getTextOfLatestToast());
        // The upload's progress dialog is closed, and the form stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void fillTheReturnShipping() {
        ActivityController<OrderDetailsActivity> details = details("13713000015");
        tap(details.get(), "填写物流");
        FillLogisticsActivity fill = open(details.get(), FillLogisticsActivity.class).get();
        ((EditText) fill.findViewById(R.id.delivery_name)).setText("顺丰速运");
        fill.findViewById(R.id.ok).performClick();
        assertEquals("请填写物流信息", ShadowToast.getTextOfLatestToast());
        // A carrier without a tracking number is refused, and the form stays open.
        assertFalse(fill.isFinishing());
        ((EditText) fill.findViewById(R.id.delivery_number)).setText("SF1399999999");
        fill.findViewById(R.id.ok).performClick();
        AppRun.settle();
        assertEquals("填写完成", ShadowToast.getTextOfLatestToast());
        assertTrue(fill.isFinishing());
        back(details);
        assertTrue(shown(details), shown(details).contains("售后中"));
        // Once shipping is filled in, the order shows 售后中 and no longer offers 填写物流.
        assertFalse(shown(details), shown(details).contains("填写物流"));
    }
}
