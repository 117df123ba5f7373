/*
 * Robolectric tests drive the app through push broadcasts, WeChat pay results, WeChat sharing,
 * customer-service chat and the update check, then check the dialogs, the started activities and
 * the requests handed to the WeChat API. ShadowWXApi replaces WXAPIFactory, so every IWXAPI the
 * app builds is a dynamic proxy that appends each sendReq request to the static SENT list. Tests
 * that read SENT clear it first, because a static list outlives a single test. The aliPush and
 * jPush helpers broadcast to the app's own package and then call AppRun.settle, so the test can
 * inspect any dialog the receivers show.
 */
package com.jalsatec.app.push;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.view.MyViewPager;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.main.ui.MiaoShaActivity;
import com.jalsatec.app.order.ui.OrderDetailsActivity;
import com.jalsatec.app.order.ui.OrderListActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;
import com.jalsatec.app.shop.ui.ShopDetailsActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wxapi.WXPayEntryActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push, WeChat pay's result entry, sharing to WeChat, customer chat and the
 * update check. WeChat is absent: the SDK's sendReq is where a share or payment ends, which
 * {@link ShadowWXApi} records (answering false, as the SDK does without WeChat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushShareTest.ShadowWXApi.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class PushShareTest {

    /**
     * The WeChat SDK's API as it behaves without WeChat: each request given to sendReq is recorded
     * and goes nowhere (false), and no intent is WeChat's.
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
    public static class ShadowWXApi {
        /**
         * Static, so it is shared by every proxy created in a run; a CopyOnWriteArrayList lets
         * sendReq append from whatever thread the app calls it on while the test reads.
         */
        static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            // The proxy implements only IWXAPI, and each call answers the zero value of its return
            // type: false for boolean, 0 for int, and null otherwise, including void methods and
            // toString; hashCode and equals go through the same handler.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        // Matching by name alone records every sendReq overload; args[0] is taken
                        // to be the BaseReq being sent.
                        if (method.getName().equals("sendReq")) {
                            SENT.add((BaseReq) args[0]);
                        }
                        // Because sendReq answers false, the pay flow below reports a failure
                        // right after sending.
                        return method.getReturnType() == boolean.class ? false
                                : method.getReturnType() == int.class ? 0 : null;
                    });
        }

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            // Delegates with checkSignature true, so both factory entry points return the same
            // kind of recording proxy.
            return createWXAPI(context, appId, true);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The page at position 4 of the main pager's adapter is the one these tests read the user's
     * login state and buttons from.
     */
    private static Fragment mine(MainActivity main) {
        MyViewPager pager = main.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
    }

    /** An Ali push message as the push channel broadcasts it to the app's MessageReceiver. */
    private static void aliPush(String title, String content) {
        // Each call gets a fresh msgId from System.nanoTime, so two pushes in one test never share
        // an id.
        app().sendBroadcast(new Intent("com.alibaba.push2.action.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .putExtra("msgId", "m" + System.nanoTime()).putExtra("title", title).putExtra("content", content));
        AppRun.settle();
    }

    /** A JPush custom message as JPush broadcasts it to the app's JPushReceiver. */
    private static void jPush(String message, String contentType) {
        // Both the package and a category equal to the package name are set, so the broadcast
        // matches only this app's receiver for that action.
        app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .addCategory(app().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.CONTENT_TYPE", contentType));
        AppRun.settle();
    }

    private static void assertLoggedOut(MainActivity main) {
        // A user ID of 0 in DataUtils means no user is stored.
        assertEquals(0, DataUtils.getInstance().getUserInfo().getID());
        String shown = AppRun.screenText(mine(main).getView());
        // The shown text is passed as the failure message, so a failing check prints what the page
        // showed.
        assertTrue(shown, shown.startsWith("未登录"));
    }

    @Test
    public void loginConflictPushClearsTheUserAndOffersLoginAgain() {
        MainActivity main = AppRun.startLoggedIn("13718000001", "abc123");
        // Precondition: the page shows the logged-in user before the push arrives.
        assertTrue(AppRun.screenText(mine(main).getView()).contains("推送甲"));

        // The push title becomes the dialog's message, and the content selects the action.
        aliPush("您的账号已在其他设备登录", "LOGIN_CONFLICTED");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号登录异常", shadowOf(alert).getTitle().toString());
        assertEquals("您的账号已在其他设备登录", shadowOf(alert).getMessage().toString());
        assertEquals("重新登录", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();

        assertLoggedOut(main);
        // The login screen is started from the application context, not from main, which is why
        // FLAG_ACTIVITY_NEW_TASK must be set; the intent is read from the application's queue.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void jPushTypeOneAlertsOthersAreIgnoredAndCancelOnlyLogsOut() {
        MainActivity main = AppRun.startLoggedIn("13718000002", "abc123");

        // A content type other than "1" must leave no dialog, so the latest alert dialog stays
        // null.
        jPush("普通消息", "2");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        jPush("您的账号在别处登录", "1");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号异常", shadowOf(alert).getTitle().toString());
        assertEquals("取消", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button still clears the user (checked below), but no activity is started.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle();

        assertLoggedOut(main);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * JINGPAI_SUCCESS (title: the auction's id) fetches the auction's result as the logged-in
     * winner; the win dialog's 支付 opens the prepay order that the stand-in made for the winner.
     */
    @Test
    public void auctionWonPushShowsTheWinAndOpensTheOrderMadeForTheWinner() {
        AppRun.startLoggedIn("13718000100", "abc123");
        // The title "18100" is the auction's id, and JINGPAI_SUCCESS selects the win dialog.
        aliPush("18100", "JINGPAI_SUCCESS");
        Dialog won = ShadowDialog.getLatestDialog();
        String shown = AppRun.screenText(won.getWindow().getDecorView());
        // The balance of 270.0 is 300.0 less a tenth (30.0), the same 10% ratio that the deposit
        // line in the auction tests uses.
        assertTrue(shown, shown.contains("青瓷花瓶 | 成交价:300.0 | 请支付尾款:270.0"));
        won.findViewById(R.id.pay).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), intent.getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the pay screen is built from it here;
        // setup runs create, start and resume.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        AppRun.settle();
        String order = AppRun.screenText(pay.getWindow().getDecorView());
        // The pay screen formats the balance with two decimals: 270.00.
        assertTrue(order, order.contains("青瓷花瓶") && order.contains("还需支付270.00"));
    }

    /**
     * Each callback appends a word, so a single string comparison checks both which outcomes
     * arrived and their order.
     */
    private static class HeardPay implements PayListener {
        final StringBuilder heard = new StringBuilder();

        @Override
        public void onPaySuccess() {
            heard.append("paid ");
        }

        @Override
        public void onPayCancel() {
            heard.append("cancelled ");
        }

        @Override
        public void onPayFail() {
            heard.append("failed ");
        }
    }

    /**
     * Delivers WeChat's result of a payment to the app's pay entry as WeChat does (a test may
     * stand in for WeChat; here it is absent): 0 paid, -2 cancelled, others failed. Returns the
     * entry, which has closed.
     */
    public static WXPayEntryActivity deliverPayResult(int errCode) {
        // The entry is built without WeChat's intent, and onResp is called directly on it with a
        // PayResp whose errCode is set.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void weChatPayStaysUnpaidUntilTheEntryHandsOnWeChatsResult() {
        MainActivity main = AppRun.start();
        // SENT is static, so it is cleared before get(0) is read.
        ShadowWXApi.SENT.clear();
        HeardPay listener = new HeardPay();
        WxPayConfig config = new WxPayConfig();
        config.context = main;
        config.appId = DataUtils.WX_APPID;
        config.prepayid = "wx-prepay-1";
        PayUtils.getInstance().wxPay(config, listener);
        AppRun.settle();
        // The first recorded request must be the PayReq carrying the prepay id from the config.
        assertEquals("wx-prepay-1", ((com.tencent.mm.opensdk.modelpay.PayReq) ShadowWXApi.SENT.get(0)).prepayId);
        // WeChat is absent, so the request could not be sent.
        assertEquals("failed ", listener.heard.toString());

        // An intent that is not WeChat's closes the entry and tells nobody.
        WXPayEntryActivity stray = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        // The entry finishes at once for a blank intent, and the listener's record stays
        // unchanged.
        assertTrue(stray.isFinishing());
        assertEquals("failed ", listener.heard.toString());

        assertTrue(deliverPayResult(0).isFinishing());
        deliverPayResult(-2);
        deliverPayResult(-1);
        // Worked trace: "failed " from the refused send, then 0 gives "paid ", -2 gives "cancelled
        // " and -1 gives "failed ". The results reach the listener that was given to wxPay
        // earlier.
        assertEquals("failed paid cancelled failed ", listener.heard.toString());
    }

    @Test
    public void shareMyQrSendsTheServersQrImageToWeChat() {
        MainActivity main = AppRun.startLoggedIn("13718000004", "abc123");
        ShadowWXApi.SENT.clear();
        mine(main).getView().findViewById(R.id.share).performClick();
        AppRun.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.circle).performClick();
        // The image is prepared asynchronously, so the loop settles up to 200 times until a
        // request arrives; if none comes, get(0) below fails instead of the test hanging.
        for (int i = 0; i < 200 && ShadowWXApi.SENT.isEmpty(); i++) {
            AppRun.settle();
        }

        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.SENT.get(0);
        // The circle button shares to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // Both the full image bytes and the thumbnail must be non-empty.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);

        // 首页's 邀请 shares the same image, here to a friend.
        AppRun.tab(main, 0).getView().findViewById(R.id.yaoqing).performClick();
        AppRun.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // Waits the same bounded way, this time for a second request.
        for (int i = 0; i < 200 && ShadowWXApi.SENT.size() < 2; i++) {
            AppRun.settle();
        }
        // The wechat button shares to a chat session instead of the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) ShadowWXApi.SENT.get(1)).scene);
    }

    @Test
    public void customerServiceOpensTheChatForTheUserOrAsksToLogIn() {
        MainActivity main = AppRun.start();
        AppRun.tab(main, 4).getView().findViewById(R.id.custom).performClick();
        // When logged out, the custom button on tab 4 opens login instead of the chat.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = AppRun.startLoggedIn("13718000004", "abc123");
        mine(main).getView().findViewById(R.id.custom).performClick();
        assertChatOf18004(AppRun.next(main, MQConversationActivity.class));

        // The details of the user's order, paid and to be sent (我的 全部订单): 联系客服.
        mine(main).getView().findViewById(R.id.order_all).performClick();
        OrderListActivity orders = AppRun.next(main, OrderListActivity.class);
        ListView rows = orders.findViewById(R.id.order_list);
        // Builds the first order row and the first merchant item in it through their adapters, and
        // clicks that item as the list would.
        ListView parts = rows.getAdapter().getView(0, null, rows).findViewById(R.id.merchant_list);
        parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
        OrderDetailsActivity details = AppRun.next(orders, OrderDetailsActivity.class);
        TextView contact = details.findViewById(R.id.op2);
        assertEquals("联系客服", contact.getText().toString());
        contact.performClick();
        assertChatOf18004(AppRun.next(details, MQConversationActivity.class));

        // A flash sale's page (首页 秒杀): 客服.
        AppRun.tab(main, 0).getView().findViewById(R.id.miaosha).performClick();
        MiaoShaActivity sales = AppRun.next(main, MiaoShaActivity.class);
        ListView shops = sales.findViewById(R.id.shop_list);
        for (int i = 0; i < shops.getCount(); i++) {
            // The flash-sale row is found by its shop name and clicked by position.
            if (((ShopBean) shops.getItemAtPosition(i)).getName().equals("电动牙刷 限时秒杀")) {
                shops.performItemClick(null, i, 0);
            }
        }
        ShopDetailsActivity shop = AppRun.next(sales, ShopDetailsActivity.class);
        shop.findViewById(R.id.custom).performClick();
        assertChatOf18004(AppRun.next(shop, MQConversationActivity.class));
    }

    private static void assertChatOf18004(MQConversationActivity chat) {
        // Every chat entry point must pass the same customized id and the user's name in the
        // client-info map.
        assertEquals("18004", chat.getIntent().getStringExtra(MQConversationActivity.EXTRA_CUSTOMIZED_ID));
        HashMap<?, ?> info = (HashMap<?, ?>) chat.getIntent().getSerializableExtra(MQConversationActivity.EXTRA_CLIENT_INFO);
        assertEquals("分享者", info.get("name"));
    }

    /**
     * Returns the title of the latest dialog only while it is a showing AlertDialog; otherwise
     * null, so a dismissed update dialog counts as nothing offered.
     */
    private static String offered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? shadowOf((AlertDialog) dialog).getTitle().toString() : null;
    }

    /** Lets MainActivity's (or ShopPaiMaiActivity's) delayed update check run and finish. */
    private static void runUpdateCheck() {
        // Advancing the main looper clock by 200 ms runs callbacks posted with delays up to that
        // length; settling afterward lets the check's response arrive.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        AppRun.settle();
    }

    @Test
    public void theSameVersionAsInstalledIsNotOffered() {
        AppRun.start();
        runUpdateCheck();
        assertNull(offered());
    }

    @Test
    public void aHigherVersionIsOfferedAtStartAndOnTheAuctionPage() {
        // The server offers version code 1; the installed app is made older than it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
        MainActivity main = AppRun.start();
        runUpdateCheck();
        assertEquals("发现新版本 1.0", offered());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled after the dismiss click so the dialog has closed before offered is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(offered());

        ViewGroup shops = main.findViewById(R.id.shop_container);
        // The first child of shop_container opens the auction page, which runs its own update
        // check.
        shops.getChildAt(0).performClick();
        AppRun.next(main, ShopPaiMaiActivity.class);
        runUpdateCheck();
        assertEquals("发现新版本 1.0", offered());
    }
}
