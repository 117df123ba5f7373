/*
 * Checks the address screens as a user reaches them. addressList logs in with a given mobile and
 * walks 我的, then settings, then 收货地址. The tests add, edit, set the default and delete, reading
 * each row back as the text screenText gives. Each test logs in with its own mobile, so each one
 * starts from that user's addresses as the API serves them. The last two tests open the list the
 * way the order and checkout screens do, and check that a chosen row reaches RxBus subscribers as
 * an AddressEvent or shows on CashTableActivity. After every tap that sends a request,
 * AppRun.settle runs before anything is asserted.
 */
package com.jalsatec.app.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.view.MyViewPager;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.address.ui.AddAddressActivity;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.busevent.AddressEvent;
import com.jalsatec.app.main.ui.CashTableActivity;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.user.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Address jobs, from 我的 -> settings -> 收货地址, logged in; choosing from where the order screens
 * open the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** Logs in from the app's start and opens the address list as 我的's settings do. */
    private static AddressListActivity addressList(String mobile) {
        // Every user here shares one password; only the mobile picks whose addresses the list will
        // load.
        MainActivity main = AppRun.startLoggedIn(mobile, "abc123");
        MyViewPager pager = main.findViewById(R.id.view_pager);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.setting).performClick();
        SettingActivity setting = AppRun.next(main, SettingActivity.class);
        setting.findViewById(R.id.address).performClick();
        return AppRun.next(setting, AddressListActivity.class);
    }

    private static ListView rows(Activity list) {
        return list.findViewById(R.id.address_list);
    }

    /** The texts that row {@code i} of the list shows. */
    private static String row(Activity list, int i) {
        ListView rows = rows(list);
        // A ListView keeps child views only for visible rows, so the adapter position is shifted
        // by the first visible position. For example, with row 0 first visible, row 2 is child 2.
        // A row that is off screen gives a null child, and screenText then throws a
        // NullPointerException.
        return AppRun.screenText(rows.getChildAt(i - rows.getFirstVisiblePosition()));
    }

    private static View rowView(Activity list, int i, int id) {
        ListView rows = rows(list);
        // Same position rule as row; this gives the control with that id inside the row, such as
        // its edit or delete button.
        return rows.getChildAt(i - rows.getFirstVisiblePosition()).findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(Activity add) {
        ((TopBarView) add.findViewById(R.id.top_view)).getRightTextView().performClick();
        AppRun.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the city picker and picks the province, city and district rows given by position. */
    private static void pickArea(Activity add, int province, int city, int district) {
        add.findViewById(R.id.address_layout).performClick();
        // The dialog the tap just opened; its content view holds the three lists in the order
        // province, city, district.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup lists = (ViewGroup) shadowOf(dialog).getView();
        int[] picks = {province, city, district};
        for (int i = 0; i < 3; i++) {
            ((ListView) lists.getChildAt(i)).performItemClick(null, picks[i], 0);
        }
        // Confirming writes the picked names into the area field; settle then runs what that
        // posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
    }

    @Test
    public void addAnAddressWithTheCityPicker() {
        AddressListActivity list = addressList("13714000001");
        // The row count before adding; the new row is expected at this index, after all existing
        // rows.
        int before = rows(list).getAdapter().getCount();
        list.findViewById(R.id.add_address).performClick();
        AddAddressActivity add = AppRun.next(list, AddAddressActivity.class);
        type(add, R.id.name_edit, "王五");
        type(add, R.id.mobile_edit, "13714000099");
        type(add, R.id.consignee_edit, "深南大道9号");
        save(add);
        // Name, mobile and street are not enough: without an area the save stops with this toast,
        // and the form stays open.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        pickArea(add, 2, 1, 1);
        // The area field joins the three names with no spaces, while the list row later shows them
        // separated by spaces.
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.area_text)).getText().toString());
        save(add);
        assertTrue(add.isFinishing());
        assertEquals(before + 1, rows(list).getAdapter().getCount());
        assertEquals("王五 | 13714000099 | 广东省 深圳市 南山区 深南大道9号 | 设为默认 | 编辑 | 删除 |", row(list, before));
    }

    @Test
    public void editAnAddressKeepsItsRegionUnlessPicked() {
        AddressListActivity list = addressList("13714000002");
        // screenText skips hidden views, so a row whose text lacks 设为默认 is one whose set-default
        // control is hidden.
        assertEquals("赵一 | 13714000002 | 上海市 上海市 黄浦区 南京路100号 | 编辑 | 删除 |", row(list, 0));
        rowView(list, 0, R.id.address_edit).performClick();
        AddAddressActivity edit = AppRun.next(list, AddAddressActivity.class);
        assertEquals("赵一", text(edit, R.id.name_edit));
        assertEquals("南京路100号", text(edit, R.id.consignee_edit));
        // The edit form opens filled from the row it was opened for, and its region is joined
        // without spaces.
        assertEquals("上海市上海市黄浦区", text(edit, R.id.area_text));
        // The picker opens on the stored region, so confirming it at once changes nothing.
        edit.findViewById(R.id.address_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals("上海市上海市黄浦区", text(edit, R.id.area_text));

        // A detail of a single space is rejected the same way an empty one would be.
        type(edit, R.id.consignee_edit, " ");
        save(edit);
        assertEquals("详细地址必须填写", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.name_edit, "赵六");
        type(edit, R.id.consignee_edit, "南京路200号");
        save(edit);
        assertTrue(edit.isFinishing());
        // Only the name and the detail changed, so the row stays first and keeps its mobile and
        // region.
        assertEquals("赵六 | 13714000002 | 上海市 上海市 黄浦区 南京路200号 | 编辑 | 删除 |", row(list, 0));
    }

    @Test
    public void setTheDefaultThenDelete() {
        AddressListActivity list = addressList("13714000003");
        assertEquals(2, rows(list).getAdapter().getCount());
        // Opened from the settings the list only manages: a row tap chooses nothing.
        rows(list).performItemClick(rows(list).getChildAt(1), 1, 0);
        assertFalse(list.isFinishing());

        rowView(list, 1, R.id.set_default_address_ll).performClick();
        AppRun.settle();
        // The default has moved to 孙三: its row lacks 设为默认, while 钱二 now shows it.
        assertEquals("钱二 | 13714000003 | 广东省 广州市 天河区 天河路1号 | 设为默认 | 编辑 | 删除 |", row(list, 0));
        assertEquals("孙三 | 13714000013 | 浙江省 杭州市 西湖区 西湖路2号 | 编辑 | 删除 |", row(list, 1));

        // Deletes 钱二, the first row; 孙三 moves up to position 0 and keeps its default look.
        rowView(list, 0, R.id.address_delete).performClick();
        AppRun.settle();
        assertEquals(1, rows(list).getAdapter().getCount());
        assertEquals("孙三 | 13714000013 | 浙江省 杭州市 西湖区 西湖路2号 | 编辑 | 删除 |", row(list, 0));
    }

    @Test
    public void chooseAnAddressForAnOrder() {
        MainActivity main = AppRun.startLoggedIn("13714000004", "abc123");
        final List<AddressEvent> events = new ArrayList<>();
        // Subscribing before the list opens catches the one event the tap posts; the error
        // consumer does nothing.
        Disposable seen = RxBus.getIntance().doSubscribe(AddressEvent.class, new Consumer<AddressEvent>() {
            @Override
            public void accept(AddressEvent event) {
                events.add(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
            }
        });
        // The order screens open the list with a plain intent, no "is_select".
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(main, AddressListActivity.class)).setup().get();
        AppRun.settle();
        rows(list).performItemClick(rows(list).getChildAt(1), 1, 0);
        AppRun.settle();
        // Ends the subscription so that posts after this point cannot add to events.
        seen.dispose();
        assertTrue(list.isFinishing());
        // The tap both finishes the list and posts exactly one EVENT_SELECTED, carrying the data
        // of row 1 (ID 14005).
        assertEquals(1, events.size());
        assertEquals(AddressEvent.EVENT_SELECTED, events.get(0).getType());
        assertEquals(14005, events.get(0).getData().getID());
        assertEquals("周五", events.get(0).getData().getUserName());
        assertEquals("广东省 深圳市 南山区 科技园5号", events.get(0).getData().getRegionName());
    }

    /**
     * The cash table (checkout) opened as the mall's 立即购买 opens it: it shows the default
     * address, then the one chosen in the list, follows an edit of it and falls back to the
     * default when it is deleted.
     */
    @Test
    public void theCashTableShowsTheChosenAddress() {
        MainActivity main = AppRun.startLoggedIn("13714000005", "abc123");
        // The shop extra is the product as a JSON string; buy_type, count, kits_id and regular are
        // the other extras the screen reads from the intent.
        Intent buy = new Intent(main, CashTableActivity.class).putExtra("buy_type", 2).putExtra("count", 1)
                .putExtra("kits_id", 1).putExtra("regular", "红色")
                .putExtra("shop", "{\"id\":1,\"name\":\"保温杯\",\"price\":\"10.00\",\"vip_price\":\"9.00\","
                        + "\"diamvip_price\":8.0,\"coupon_price\":1.0,\"cover_img\":\"\",\"merchant_name\":\"自营\"}");
        CashTableActivity cash = Robolectric.buildActivity(CashTableActivity.class, buy).setup().get();
        AppRun.settle();
        // On opening, the checkout shows the user's default address, joined by shown().
        assertEquals("吴六 13714000005 四川省 成都市 锦江区 春熙路6号", shown(cash));

        cash.findViewById(R.id.address_layout).performClick();
        AddressListActivity list = AppRun.next(cash, AddressListActivity.class);
        // Choosing row 1 finishes the list, and the checkout switches to that address.
        rows(list).performItemClick(rows(list).getChildAt(1), 1, 0);
        AppRun.settle();
        assertEquals("郑七 13714000015 北京市 北京市 海淀区 中关村7号", shown(cash));

        cash.findViewById(R.id.address_layout).performClick();
        list = AppRun.next(cash, AddressListActivity.class);
        // A second list is opened, and row 1 (the address now chosen) is edited to a new name.
        rowView(list, 1, R.id.address_edit).performClick();
        AddAddressActivity edit = AppRun.next(list, AddAddressActivity.class);
        type(edit, R.id.name_edit, "郑八");
        save(edit);
        // The checkout follows the edit: the new name with the other fields unchanged.
        assertEquals("郑八 13714000015 北京市 北京市 海淀区 中关村7号", shown(cash));

        // The second list is still open after the edit, so its row 1 can be deleted; the checkout
        // then falls back to the default address.
        rowView(list, 1, R.id.address_delete).performClick();
        AppRun.settle();
        assertEquals("吴六 13714000005 四川省 成都市 锦江区 春熙路6号", shown(cash));
    }

    private static String shown(Activity cash) {
        // Name, mobile and address joined by single spaces, the form the expected strings use.
        return text(cash, R.id.user_name) + " " + text(cash, R.id.mobile) + " " + text(cash, R.id.address);
    }
}
