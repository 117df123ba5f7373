/*
 * Drives the mall screens end to end under Robolectric by clicking real views and asserting on
 * shown texts, toasts, dialogs and started activities. Each test logs in through AppRun as its own
 * user. From the 商城 tab it walks through categories, the product list, the product page, the cart
 * and checkout. The helpers find views by id or by exact text in the live view tree, click them,
 * and call AppRun.settle before the next check reads the screen. Sheet and keypad steps read
 * ShadowDialog's latest dialog, so the dialog they act on must be the one most recently shown.
 */
package com.jalsatec.app.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.bean.MallClassifyBean;
import com.jalsatec.app.main.ui.CashTableActivity;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.main.ui.MallShopActivity;
import com.jalsatec.app.main.ui.MallShopInfoActivity;
import com.jalsatec.app.main.ui.ShopCartActivity;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall: browse, add to cart, the cart and checkout, from 商城. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /** The view of the tab at this index (3 商城, 4 我的), after tapping it. */
    private static View tab(MainActivity main, int index) {
        return AppRun.tab(main, index).getView();
    }

    private static View mall(MainActivity main) {
        return tab(main, 3);
    }

    /** 商城 -> category -> sub-category: the product list. */
    private static MallShopActivity list(MainActivity main, String category, String sub) {
        View mall = mall(main);
        // The category is picked before the sub-category, since classify_grid is only searched
        // once the category click has settled.
        pick(mall.findViewById(R.id.classify_list), category);
        pick(mall.findViewById(R.id.classify_grid), sub);
        // The last sub-category click is expected to have opened MallShopActivity from main.
        return AppRun.next(main, MallShopActivity.class);
    }

    /** Clicks the row of the category of this name. */
    private static void pick(AdapterView<?> view, String name) {
        // Every adapter item is cast to MallClassifyBean, so a list holding anything else fails
        // with a ClassCastException rather than an assertion.
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MallClassifyBean) adapter.getItem(i)).getName().equals(name)) {
                // performItemClick needs a row view, so a fresh one is built from the adapter with
                // a null convertView. The index serves as both position and id.
                view.performItemClick(adapter.getView(i, null, view), i, i);
                AppRun.settle();
                // Only the first row whose name matches is clicked; later duplicates are ignored.
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** The product list's cards, in the order they were placed. */
    private static String card(MallShopActivity list, int index) {
        // The card's texts as AppRun.screenText joins them. The tests match cards by prefix and
        // suffix, such as the name, then " | ", then the price.
        return AppRun.screenText(((ViewGroup) list.findViewById(R.id.shop_container)).getChildAt(index));
    }

    /** Pulls the list up at its end, as a finger does, to load the next page. */
    private static void pullUp(SmartRefreshLayout refresh) {
        for (int i = 0; i < refresh.getChildCount(); i++) {
            // ScrollView clamps scrollTo, so Integer.MAX_VALUE puts each ScrollView child at its
            // end and every other child at the top. The layout then sees the content at its bottom
            // and takes the drag as a pull-up rather than a pull-down.
            refresh.getChildAt(i).scrollTo(0, refresh.getChildAt(i) instanceof ScrollView ? Integer.MAX_VALUE : 0);
        }
        long t = SystemClock.uptimeMillis();
        // All four events share one timestamp. The finger goes down at y 1000, moves to 900 and
        // then to 200, an upward drag of 800 pixels in two steps, and lifts at 200.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
        AppRun.settle();
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the shown view with exactly this text under the root. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The failure message carries the root's screen text so a missing label can be seen
            // against what was shown.
            throw new AssertionError("no \"" + text + "\" in " + AppRun.screenText(root));
        }
        view.performClick();
        AppRun.settle();
    }

    private static View find(View view, String text) {
        // A hidden view and its whole subtree are skipped, so only views the user could see are
        // matched.
        if (!view.isShown()) {
            return null;
        }
        // EditTexts are excluded so typed input never matches a label. The match is exact
        // equality, not a substring.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Depth-first in child order, so the first matching view in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the control of the cart (or checkout) row of this product. */
    private static void inRow(Activity activity, String name, int control) {
        // The product name must be shown, or view is null here and the loop fails.
        View view = find(activity.getWindow().getDecorView(), name);
        // findViewById searches a view and its descendants, so climbing from the name's TextView
        // stops at the nearest ancestor holding control. That ancestor is taken as the product's
        // row.
        while (view.findViewById(control) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(control).performClick();
        AppRun.settle();
    }

    /** 商城 -> category -> sub-category -> product -> 立即购买 (one unit of the kit shown): the checkout. */
    private static CashTableActivity buyNow(MallShopInfoActivity info) {
        info.findViewById(R.id.buy).performClick();
        // The buy button opens a sheet, and its 立即购买 button leads on to checkout.
        tap(dialog(), "立即购买");
        return AppRun.next(info, CashTableActivity.class);
    }

    /** In the pay sheet: PD支付, then the pay password on the keypad. */
    private static void payWithPd(String password) {
        tap(dialog(), "PD支付");
        // Read once, after the PD支付 tap, so it is the keypad dialog that tap opened.
        View keypad = dialog();
        for (char digit : password.toCharArray()) {
            // Each digit is a key whose text is that digit. For example, "123456" makes six taps
            // on the same keypad.
            tap(keypad, String.valueOf(digit));
        }
    }

    /** The 我的 tab's texts after the app starts again (logged in with the saved password). */
    private static String mineAfterRestart() {
        // A fresh start reloads 我的 from saved state, so its counts reflect the orders made earlier
        // in the test.
        return AppRun.screenText(tab(AppRun.start(), 4));
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is still on screen. With no dialog at all,
        // getLatestDialog gives null and the next call throws.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The product page of the card with this name. */
    private static MallShopInfoActivity product(MallShopActivity list, String name) {
        ViewGroup cards = list.findViewById(R.id.shop_container);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Matching on the name plus " |" keeps a name from matching a longer name that starts
            // with it.
            if (card(list, i).startsWith(name + " |")) {
                cards.getChildAt(i).performClick();
                return AppRun.next(list, MallShopInfoActivity.class);
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void browseASubCategoryBySortTabsAndPages() {
        MainActivity main = AppRun.startLoggedIn("13712000001", "abc123");
        MallShopActivity list = list(main, "厨房家居", "锅具");
        // 150 units in the cart: the badge caps at 99+.
        assertEquals("99+", text(list, R.id.cart_count));
        ViewGroup cards = list.findViewById(R.id.shop_container);
        // The first page holds 10 cards.
        assertEquals(10, cards.getChildCount());
        assertTrue(card(list, 0), card(list, 0).startsWith("不粘炒锅 | ¥199.00 | 已售"));
        assertTrue(card(list, 0), card(list, 0).endsWith("钻石VIP | ¥159.0 |"));

        pullUp(list.findViewById(R.id.refresh));
        // One pull-up appends the next page, which here brings just one card, 珐琅锅.
        assertEquals(11, cards.getChildCount());
        assertTrue(card(list, 10), card(list, 10).startsWith("珐琅锅 | ¥599.00"));

        list.findViewById(R.id.jiage).performClick();
        AppRun.settle();
        // The first price click sorts from high to low and shows ∨. The list is reloaded from its
        // first page, so there are 10 cards again rather than 11.
        assertEquals("价格∨", text(list, R.id.jiage));
        assertEquals(10, cards.getChildCount());
        assertTrue(card(list, 0), card(list, 0).startsWith("珐琅锅 | ¥599.00"));
        assertTrue(card(list, 1), card(list, 1).startsWith("高压锅 | ¥459.00"));
        list.findViewById(R.id.jiage).performClick();
        AppRun.settle();
        // A second click flips to low to high (∧), putting the cheapest item, 69.00, first.
        assertEquals("价格∧", text(list, R.id.jiage));
        assertTrue(card(list, 0), card(list, 0).startsWith("奶锅 | ¥69.00"));

        list.findViewById(R.id.xiaoliang).performClick();
        AppRun.settle();
        // Choosing another sort resets the price label to plain 价格.
        assertEquals("价格", text(list, R.id.jiage));
        assertTrue(card(list, 0), card(list, 0).startsWith("平底煎锅 | ¥129.00 | 已售40"));
        list.findViewById(R.id.zuixin).performClick();
        AppRun.settle();
        assertTrue(card(list, 0), card(list, 0).startsWith("雪平锅"));

        MallShopInfoActivity info = product(list, "雪平锅");
        assertEquals("雪平锅", text(info, R.id.name));
        // The product page shows the same capped cart badge as the list.
        assertEquals("99+", text(info, R.id.cart_count));
    }

    @Test
    public void addAKitToTheCartFromTheProductPage() {
        MainActivity main = AppRun.startLoggedIn("13712000002", "abc123");
        MallShopActivity list = list(main, "厨房家居", "锅具");
        MallShopInfoActivity info = product(list, "不粘炒锅");
        // A VIP of grade 1 sees each tier's price; the first kit in stock is picked.
        assertEquals("¥199.00", text(info, R.id.price));
        assertEquals("¥179.00", text(info, R.id.vip_price));
        assertEquals("¥159.0", text(info, R.id.diamvip_price));
        assertEquals("30cm 红色", text(info, R.id.size));
        assertEquals("3", text(info, R.id.cart_count));
        // Kept to check that picking a kit does not change the sales count.
        String sold = text(info, R.id.sales_num);

        info.findViewById(R.id.add_cart).performClick();
        View sheet = dialog();
        AdapterView<?> kits = sheet.findViewById(R.id.color_grid);
        kits.performItemClick(kits.getAdapter().getView(0, null, kits), 0, 0);
        // Picking the first kit, which is already chosen, keeps the size label as it was.
        assertEquals("30cm 红色", text(info, R.id.size));
        kits.performItemClick(kits.getAdapter().getView(1, null, kits), 1, 1);
        assertEquals(sold, text(info, R.id.sales_num));
        sheet.findViewById(R.id.add).performClick();
        // The count starts at 1, and one tap on add makes 2.
        assertEquals("2", ((TextView) sheet.findViewById(R.id.count)).getText().toString());
        tap(sheet, "加入购物车");
        // The badge was 3 before, and 3 + 2 = 5.
        assertEquals("5", text(info, R.id.cart_count));

        // Every kit of this one is sold out, whichever button of the sheet is used.
        info = product(list, "陶瓷砂锅");
        assertEquals("商品已售空", text(info, R.id.size));
        info.findViewById(R.id.add_cart).performClick();
        tap(dialog(), "加入购物车");
        assertEquals("商品已售空", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.size_layout).performClick();
        // Cleared so that the assertion below sees the toast from the sheet's direct-buy button,
        // not the one left by 加入购物车.
        ShadowToast.reset();
        dialog().findViewById(R.id.dir_buy).performClick();
        AppRun.settle();
        assertEquals("商品已售空", ShadowToast.getTextOfLatestToast());
        // Neither button started checkout, and the cart stayed at 5.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("5", text(info, R.id.cart_count));
    }

    @Test
    public void tickChangeAndDeleteCartLinesAtTheTierPrice() {
        MainActivity main = AppRun.startLoggedIn("13712000003", "abc123");
        // The cart is opened from the mall tab's cart icon.
        mall(main).findViewById(R.id.shop_cart).performClick();
        ShopCartActivity cart = AppRun.next(main, ShopCartActivity.class);
        String shown = AppRun.screenText(cart.getWindow().getDecorView());
        assertTrue(shown, shown.contains("数码旗舰店") && shown.contains("家电生活馆"));
        // Nothing is ticked when the cart opens, so the total is zero.
        assertEquals("¥0.0", text(cart, R.id.total_price));

        // A diamond VIP pays diamvip_price: 159 x 2, then 45 x 1 more.
        inRow(cart, "不粘炒锅", R.id.select);
        assertEquals("¥318.0", text(cart, R.id.total_price));
        cart.findViewById(R.id.select_all).performClick();
        // Ticking all adds one 骨瓷碗 at 45: 318 + 45 = 363.
        assertEquals("¥363.0", text(cart, R.id.total_price));
        inRow(cart, "骨瓷碗", R.id.add);
        // One more 骨瓷碗: 363 + 45 = 408.
        assertEquals("¥408.0", text(cart, R.id.total_price));
        inRow(cart, "不粘炒锅", R.id.sub);
        // One 不粘炒锅 fewer: 408 - 159 = 249.
        assertEquals("¥249.0", text(cart, R.id.total_price));

        cart.findViewById(R.id.edit).performClick();
        // In edit mode, 删除 removes the ticked lines, here both of them.
        tap(cart.getWindow().getDecorView(), "删除");
        shown = AppRun.screenText(cart.getWindow().getDecorView());
        assertTrue(shown, !shown.contains("不粘炒锅") && !shown.contains("骨瓷碗"));
        // Nothing is ticked any more, so 结算 has nothing to check out.
        cart.findViewById(R.id.edit).performClick();
        tap(cart.getWindow().getDecorView(), "结算");
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void checkOutTheCartToAChosenAddressAndPayWithPd() {
        MainActivity main = AppRun.startLoggedIn("13712000004", "abc123");
        mall(main).findViewById(R.id.shop_cart).performClick();
        ShopCartActivity cart = AppRun.next(main, ShopCartActivity.class);
        cart.findViewById(R.id.select_all).performClick();
        // 317 is the total of every line in this user's cart at the user's tier price.
        assertEquals("¥317.0", text(cart, R.id.total_price));
        tap(cart.getWindow().getDecorView(), "结算");
        CashTableActivity cash = AppRun.next(cart, CashTableActivity.class);
        // Checkout starts with the user's default address.
        assertEquals("王购物", text(cash, R.id.user_name));
        assertEquals("¥317.0", text(cash, R.id.total_price));

        cash.findViewById(R.id.agreement_1).performClick();
        // getNextStartedActivity takes this intent off Robolectric's queue, so it is no longer
        // pending when the address list is opened next.
        assertEquals(WebViewActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
        cash.findViewById(R.id.address_layout).performClick();
        AddressListActivity addresses = AppRun.next(cash, AddressListActivity.class);
        ListView rows = addresses.findViewById(R.id.address_list);
        // Every row whose receiver matches is clicked, and the app settles once after the loop.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((AddressBean) rows.getAdapter().getItem(i)).getUserName().equals("李收货")) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        AppRun.settle();
        // Picking an address closes the list and fills the checkout's address block.
        assertTrue(addresses.isFinishing());
        assertEquals("李收货", text(cash, R.id.user_name));
        // 50 of vouchers meet part of the first unit (199 - 20): 149 is left to pay for it.
        inRow(cash, "不粘炒锅", R.id.coupon_select_layout);
        // The vouchers take 50 off the total: 317 - 50 = 267.
        assertEquals("¥267.0", text(cash, R.id.total_price));

        cash.findViewById(R.id.pay).performClick();
        AppRun.settle();
        payWithPd("123456");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.isFinishing());
        String mine = mineAfterRestart();
        // After paying, 我的 shows one order awaiting shipment.
        assertTrue(mine, mine.contains("733") && mine.contains("待发货(1)"));
    }

    @Test
    public void buyAtOnceWithVouchersPdOrWeChat() {
        MainActivity main = AppRun.startLoggedIn("13712000005", "abc123");
        MallShopActivity list = list(main, "厨房家居", "餐具");
        // VIP grade 1 pays vip_price 25; full vouchers take 25 - 5 from the balance of 100.
        CashTableActivity cash = buyNow(product(list, "木质餐勺"));
        assertEquals("¥25.0", text(cash, R.id.total_price));
        cash.findViewById(R.id.coupon_select_layout).performClick();
        // The vouchers cover the whole 25, leaving nothing to pay.
        assertEquals("¥0.0", text(cash, R.id.total_price));
        cash.findViewById(R.id.pay).performClick();
        AppRun.settle();
        // With a zero total, pay completes at once with no pay sheet and no password.
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.isFinishing());

        cash = buyNow(product(list, "骨瓷碗"));
        // Without vouchers, 骨瓷碗 costs its tier price of 52 in full.
        assertEquals("¥52.0", text(cash, R.id.total_price));
        cash.findViewById(R.id.pay).performClick();
        AppRun.settle();
        payWithPd("111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password closes the keypad, and checkout stays open.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Paying again makes another order; WeChat leaves it unpaid (no WeChat app here).
        cash.findViewById(R.id.pay).performClick();
        AppRun.settle();
        tap(dialog(), "微信支付");
        assertTrue(!cash.isFinishing());
        String mine = mineAfterRestart();
        // The two unpaid orders are the wrong-password one and the WeChat one. The order awaiting
        // shipment is the one paid by vouchers.
        assertTrue(mine, mine.contains("80") && mine.contains("500") && mine.contains("待付款(2)") && mine.contains("待发货(1)"));
    }

    @Test
    public void vouchersAndPdMustCoverWhatIsTicked() {
        MainActivity main = AppRun.startLoggedIn("13712000006", "abc123");
        CashTableActivity cash = buyNow(product(list(main, "厨房家居", "锅具"), "不粘炒锅"));
        // Checkout formats the price with one decimal, unlike the product page's two.
        assertEquals("¥199.0", text(cash, R.id.total_price));
        // No vouchers: the tick is refused, and the order is made without them.
        cash.findViewById(R.id.coupon_select_layout).performClick();
        assertEquals("代金券不足", ShadowToast.getTextOfLatestToast());
        assertEquals("¥199.0", text(cash, R.id.total_price));
        cash.findViewById(R.id.pay).performClick();
        AppRun.settle();
        // 5 PD do not pay 199: the user is sent to top up.
        tap(dialog(), "PD支付");
        assertEquals("拍点不足", ShadowToast.getTextOfLatestToast());
        // Besides the toast, checkout opens ChargeActivity to top up.
        assertEquals(ChargeActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutWithoutAnAddressIsRefused() {
        MainActivity main = AppRun.startLoggedIn("13712000007", "abc123");
        CashTableActivity cash = buyNow(product(list(main, "厨房家居", "锅具"), "不粘炒锅"));
        // add_address is shown when the user has no address, so none is chosen.
        assertTrue(cash.findViewById(R.id.add_address).isShown());
        cash.findViewById(R.id.pay).performClick();
        AppRun.settle();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // The refused payment leaves checkout open.
        assertTrue(!cash.isFinishing());
    }
}
