/*
 * Drives the home, rankings, 专场, mall search and 我的 screens from AppRun.start() and checks them
 * against the data the API serves. The helpers come in two kinds. Readers turn views into strings:
 * rows builds a view for every adapter position, podium reads the three top places, and loadedUrl
 * reads the WebView's last URL. Drivers move time or screens on: second advances the app's clock,
 * search runs one search, ranked picks a ranking tab, and group picks a user group. The job tests
 * follow each tap to the activity it starts. The rule tests read what comes back, such as which
 * tiles a recommend tab shows or which names a period ranks, to check what the app asked for. One
 * test also changes data through the API with a separate OkHttp client while the app keeps
 * running.
 */
package com.jalsatec.app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.view.MyViewPager;
import com.google.gson.JsonParser;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.ActivityActivity;
import com.jalsatec.app.main.ui.LotteryActivity;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.main.ui.MallShopActivity;
import com.jalsatec.app.main.ui.MiaoShaActivity;
import com.jalsatec.app.main.ui.SearchActivity;
import com.jalsatec.app.main.ui.ShopListActivity;
import com.jalsatec.app.paiba.ui.PaiBaActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页, search, rankings, the start's pop-ups and the agreement pages (seed-home.json). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Taps the bottom bar item and gives the view of its page. */
    private static View tab(MainActivity main, int position) {
        // AppRun.tab clicks the item and settles, so the page view is ready to be searched.
        return AppRun.tab(main, position).getView();
    }

    /** The texts of every row the list's adapter holds, one string a row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // getView with a null convertView builds a new row for every position, so rows that
            // are off screen count too, unlike AppRun.screenText, which walks only shown children.
            texts(list.getAdapter().getView(i, null, list), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder sb) {
        // Unlike screenText, hidden and empty TextViews are kept here, so an empty text still adds
        // " | ". For example, a history row holding 首页 gives "首页 | ".
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static String podium(View rank) {
        // Read as name and count pairs for places one to three; each value gets " | ", so an empty
        // count shows as two spaces between bars.
        int[] ids = {R.id.name_first, R.id.jiajia_first, R.id.name_second, R.id.jiajia_second, R.id.name_third,
                R.id.jiajia_third};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) rank.findViewById(id)).getText()).append(" | ");
        }
        return sb.toString();
    }

    private static String loadedUrl(Activity web) {
        // The URL the activity's WebView was last asked to load, as Robolectric's shadow records
        // it.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** One second of the app's clock, then the answers of the requests it made. */
    private static void second() {
        // idleFor moves the main looper's clock one second on and runs everything that falls due
        // in that time, such as the winners line's next step.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Eight rounds of a 15 ms sleep and an idle, about 120 ms in all, let answers from the io
        // threads reach and run on the main looper.
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String search(Activity from, int type, String keyword) {
        SearchActivity search = AppRun.next(from, SearchActivity.class);
        EditText edit = search.findViewById(R.id.search_text);
        edit.setText(keyword);
        // The keyboard's search action runs the search, and the screen finishes once it has
        // started the result screen.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        // Type 3, the mall, leads to MallShopActivity, which is not built here, so only the
        // keyword it was given is returned. Other types build ShopListActivity and return its rows
        // as one string.
        if (type == 3) {
            Intent mall = shadowOf(search).getNextStartedActivity();
            assertEquals(MallShopActivity.class.getName(), mall.getComponent().getClassName());
            return mall.getStringExtra("name");
        }
        ShopListActivity list = AppRun.next(search, ShopListActivity.class);
        return rows((ListView) list.findViewById(R.id.shop_list)).toString();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void startShowsThePopUpsOneByOneAndTheirPages() {
        MainActivity main = AppRun.start();
        View overlay = main.findViewById(R.id.activity_layout);
        List<String> pages = new ArrayList<>();
        // Each pop-up stays until it is closed. The loop taps its image, records the page that
        // opens, closes it, and stops once the overlay is gone or after ten pages, so an overlay
        // that never hides cannot loop forever.
        while (overlay.getVisibility() == View.VISIBLE && pages.size() < 10) {
            overlay.findViewById(R.id.image).performClick();
            pages.add(loadedUrl(AppRun.next(main, ActivityActivity.class)));
            overlay.findViewById(R.id.close).performClick();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        // Only membership is checked, so the order in which the pop-ups come does not matter.
        assertTrue(pages.toString(), pages.contains("http://h5.auction-app.example/?id=1&type=1"));
        assertTrue(pages.toString(), pages.contains("http://h5.auction-app.example/weekend.html"));
    }

    @Test
    public void browseHomeFromBannerTileWinnersAndShortcuts() {
        MainActivity main = AppRun.start();
        View home = tab(main, 0);

        // The banner's first child holds the page views; tapping child 1 must open a list holding
        // the phone and neither of the other products.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        bannerPages.getChildAt(1).performClick();
        ShopListActivity list = AppRun.next(main, ShopListActivity.class);
        String shops = rows((ListView) list.findViewById(R.id.shop_list)).toString();
        assertTrue(shops, shops.contains("旗舰智能手机 256G"));
        assertFalse(shops, shops.contains("平板电脑") || shops.contains("无线蓝牙耳机"));

        String tiles = AppRun.screenText(home.findViewById(R.id.shop_container));
        assertTrue(tiles, tiles.contains("首页新手款"));
        ViewGroup container = home.findViewById(R.id.shop_container);
        // The tile is found by its text rather than by position, so the order the tiles load in
        // does not matter.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (AppRun.screenText(container.getChildAt(i)).contains("首页新手款")) {
                container.getChildAt(i).performClick();
            }
        }
        Intent tile = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopPaiMaiActivity.class.getName(), tile.getComponent().getClassName());
        // The tile opens the auction screen with the item's id as the int extra "id".
        assertEquals(10000, tile.getIntExtra("id", 0));

        // Two seconds of clock let the winners line fetch its entries and show the first one.
        second();
        second();
        TextView notice = home.findViewById(R.id.notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The line masks the mobile as 1, two digits, four stars and four digits, then names the
        // prize and an amount in PD, as in 恭喜 137****0006 抽中…获得1.5PD.
        assertTrue(notice.getText().toString(), notice.getText().toString().matches("恭喜 1\\d\\d\\*{4}\\d{4} 抽中.+获得[0-9.]+PD"));

        int[] shortcuts = {R.id.miaosha, R.id.choujiang, R.id.charge, R.id.paiba, R.id.yaoqing};
        Class<?>[] opens = {MiaoShaActivity.class, LotteryActivity.class, ChargeActivity.class, PaiBaActivity.class,
                LoginActivity.class};
        // Each shortcut starts the activity at the same index in opens; in this state the fifth
        // one leads to LoginActivity.
        for (int i = 0; i < shortcuts.length; i++) {
            home.findViewById(shortcuts[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.zhibo).performClick();
        // This shortcut starts nothing and only shows a toast.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.jingpai).performClick();
        AppRun.settle();
        // This shortcut switches MainActivity's pager to index 2, 专场, instead of starting an
        // activity.
        assertEquals(2, ((MyViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void searchSavesTheKeywordAndListsWhatMatches() {
        MainActivity main = AppRun.start();
        tab(main, 0).findViewById(R.id.search).performClick();
        // Type 0 searches from the home page: both home items match the keyword, but the phone
        // does not.
        String shops = search(main, 0, "首页");
        assertTrue(shops, shops.contains("首页新手款") && shops.contains("首页秒杀款"));
        assertFalse(shops, shops.contains("旗舰智能手机"));

        tab(main, 0).findViewById(R.id.search).performClick();
        SearchActivity again = AppRun.next(main, SearchActivity.class);
        ListView history = again.findViewById(R.id.search_history);
        // The keyword saved by the first search shows as the only history row.
        assertEquals("[首页 | ]", rows(history).toString());
        // Tapping the history row searches again at once, starting ShopListActivity with the
        // keyword in "name".
        shadowOf(history).performItemClick(0);
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("首页", open.getStringExtra("name"));
    }

    @Test
    public void rankingsShowThePodiumThenTheListFromFourth() {
        MainActivity main = AppRun.start();
        View rank = tab(main, 1);
        ((TabLayout) rank.findViewById(R.id.tab_layout)).getTabAt(3).select();
        AppRun.settle();
        String podium = podium(rank);
        List<String> list = rows((ListView) rank.findViewById(R.id.user_list));
        // 排行甲 may sit on the podium, where the count reads 加价3次, or in the list, where the same
        // count is a bare 3.
        assertTrue(podium + list, podium.contains("排行甲 | 加价3次") || list.toString().contains("排行甲 | 3 |"));
        // The list starts at rank 4 because the top three show on the podium.
        assertTrue(list.toString(), list.size() >= 1 && list.get(0).startsWith("4 | "));
        for (String row : list) {
            // A list row reads rank, name, then count, so field 1 of the split is the name; no
            // name may appear both on the podium and in the list.
            String name = row.split(" \\| ")[1];
            assertFalse(name, podium.contains(name));
        }
    }

    @Test
    public void agreementRowsOpenTheirPages() {
        MainActivity main = AppRun.start();
        View mine = tab(main, 4);
        // rows and pages run in parallel: each agreement row opens WebViewActivity on the page at
        // the same index.
        int[] rows = {R.id.yonghuxieyi, R.id.xiaofeizhe, R.id.fuwuxieyi, R.id.yinsizhengce, R.id.vip_question};
        String[] pages = {"userAgree.html", "consumerCare.html", "platformAgree.html", "privacyPolicy.html", "explain.html"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals("http://h5.shop.example/" + pages[i], loadedUrl(AppRun.next(main, WebViewActivity.class)));
        }
    }

    // ------------------------------------------------------------------ rules

    /** 新手体验 asks category 5, 今日热拍 all of today, 明日热拍 all of tomorrow, 品牌专区 category 4. */
    @Test
    public void recommendTabsAskTheirCategoryAndDay() {
        MainActivity main = AppRun.start();
        View home = tab(main, 0);
        // The TabLayout's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(0);
        String[] tiles = new String[4];
        // Tabs are clicked in the order 0, 2, 3, 1, and each page's tiles are stored under that
        // tab's own index, so the asserts below read tiles by tab.
        for (int i : new int[] {0, 2, 3, 1}) {
            tabs.getChildAt(i).performClick();
            AppRun.settle();
            tiles[i] = AppRun.screenText(home.findViewById(R.id.shop_container));
        }
        assertTrue(tiles[0], tiles[0].contains("首页新手款") && !tiles[0].contains("首页品牌款"));
        // Index 1 shows today's items of every category but nothing dated tomorrow.
        assertTrue(tiles[1], tiles[1].contains("首页新手款") && tiles[1].contains("首页品牌款"));
        assertFalse(tiles[1], tiles[1].contains("首页明日款"));
        assertTrue(tiles[2], tiles[2].contains("首页明日款"));
        assertTrue(tiles[3], tiles[3].contains("首页品牌款") && !tiles[3].contains("首页新手款"));
    }

    /** Once every winner has scrolled by, the line asks for the winners again and shows what changed. */
    @Test
    public void winnersLineIsFetchedAgainAfterEachRound() throws IOException {
        MainActivity main = AppRun.start();
        TextView notice = tab(main, 0).findViewById(R.id.notice);
        String shown = "";
        // Runs the clock up to 120 seconds until this winner's masked mobile has been shown; shown
        // keeps every text seen, so a failure lists them all.
        for (int i = 0; i < 120 && !shown.contains("137****0006"); i++) {
            second();
            shown += notice.getText() + " / ";
        }
        assertTrue(shown, shown.contains("137****0006"));

        // the winner changes the mobile on another phone
        String token = JsonParser.parseString(post("api/app/login", null, "mobile", "13710000006",
                "user_pass", "abc123", "sms_loginVerify", "0")).getAsJsonObject()
                .getAsJsonObject("data").get("remember_token").getAsString();
        // Changing the mobile needs an SMS code: one is requested for the new number, read back
        // with lastCode, then sent with AppUpdateMobile.
        post("api/app/getsmscode", null, "mobile", "13710000016", "sms_type", "register");
        post("api/app/AppUpdateMobile", token, "mobile", "13710000016",
                "sms_code", AppRun.api().lastCode("13710000016", "register"));

        shown = "";
        // The next round must show the new masked mobile within 60 seconds, which it can only do
        // by fetching the winners again.
        for (int i = 0; i < 60 && !shown.contains("137****0016"); i++) {
            second();
            shown += notice.getText() + " / ";
        }
        assertTrue(shown, shown.contains("137****0016"));
    }

    private static String post(String path, String token, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // form holds names and values in turn, as in "mobile", "13710000006"; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(AppRun.api().url() + path).post(body.build());
        // Calls that act for a logged-in user pass a token; the login and the code request pass
        // null.
        if (token != null) {
            request.header("zywxtoken", "zywx" + token);
        }
        // try-with-resources closes the response once its body has been read into a string.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** A deleted row stays deleted; 专场 searches auctions only; the mall's search opens the mall list. */
    @Test
    public void searchHistoryAndTypes() {
        MainActivity main = AppRun.start();
        View zones = tab(main, 2);
        zones.findViewById(R.id.search).performClick();
        String shops = search(main, 2, "首页");
        // The 专场 search, type 2, finds the new-user item but not the seckill item that the home
        // search also found.
        assertTrue(shops, shops.contains("首页新手款") && !shops.contains("首页秒杀款"));
        tab(main, 3).findViewById(R.id.search).performClick();
        // The mall search returns just the keyword it hands to MallShopActivity.
        assertEquals("耳机", search(main, 3, "耳机"));

        zones.findViewById(R.id.search).performClick();
        SearchActivity search = AppRun.next(main, SearchActivity.class);
        ListView history = search.findViewById(R.id.search_history);
        // Searches from different pages share one history, oldest first.
        assertEquals("[首页 | , 耳机 | ]", rows(history).toString());
        // A view built for row 0 has its own delete control; once clicked, rebuilding the rows
        // shows the keyword gone.
        history.getAdapter().getView(0, null, history).findViewById(R.id.delete).performClick();
        assertEquals("[耳机 | ]", rows(history).toString());
        search.finish();
        zones.findViewById(R.id.search).performClick();
        // After the screen is finished and a new one opened, the deleted keyword is still missing,
        // so the deletion was stored and not only shown.
        assertEquals("[耳机 | ]", rows((ListView) AppRun.next(main, SearchActivity.class).findViewById(R.id.search_history)).toString());
    }

    private static String ranked(View rank, int tab) {
        ((TabLayout) rank.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        AppRun.settle();
        return podium(rank) + rows((ListView) rank.findViewById(R.id.user_list));
    }

    private static void group(View rank, int id) {
        // rank_all opens the group dialog; tapping an entry in it reloads the ranking for that
        // group.
        rank.findViewById(R.id.rank_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppRun.settle();
    }

    /**
     * 日榜 counts today's bids; 周榜 and 月榜 leave out the bids of forty days ago that 总榜 counts;
     * VIP用户 and 普通用户 keep their group, and only VIP用户 has TOP10, ranked by referrals.
     */
    @Test
    public void rankingPeriodsAndUserGroups() {
        MainActivity main = AppRun.start();
        View rank = tab(main, 1);
        // Tabs 0 to 2 are the day, week and month rankings.
        for (int tab = 0; tab < 3; tab++) {
            String shown = ranked(rank, tab);
            assertTrue(tab + shown, shown.contains("排行乙") && !shown.contains("排行甲"));
        }
        String all = ranked(rank, 3);
        assertTrue(all, all.contains("排行乙") && all.contains("排行甲"));

        group(rank, R.id.rank_vip);
        String vip = ranked(rank, 3);
        assertTrue(vip, vip.contains("排行甲") && !vip.contains("排行乙"));
        String top10 = ranked(rank, 4);
        // The TOP10 count may show as 推荐3人 on the podium or as a bare 3 in the list.
        assertTrue(top10, top10.contains("排行甲 | 推荐3人") || top10.contains("排行甲 | 3 |"));

        group(rank, R.id.rank_normal);
        // With 普通用户 picked the TOP10 tab is gone, leaving four tabs.
        assertEquals(4, ((TabLayout) rank.findViewById(R.id.tab_layout)).getTabCount());
        String normal = ranked(rank, 3);
        assertTrue(normal, normal.contains("排行乙") && !normal.contains("排行甲"));
    }

    /** Five seconds into a new day nobody has bid today: each podium place waits and the list is empty. */
    @Test
    public void podiumPlacesWithoutUsersWait() {
        MainActivity main = AppRun.start();
        View rank = tab(main, 1);
        TimeZone zone = TimeZone.getDefault();
        long day = TimeUnit.DAYS.toMillis(1);
        // The offset is 5000 ms minus the time since UTC midnight, so local time becomes five
        // seconds past midnight. For example, at 01:00 UTC (3,600,000 ms) the offset is −3,595,000
        // ms, and the local time is 00:00:05.
        TimeZone.setDefault(new SimpleTimeZone((int) (5000 - System.currentTimeMillis() % day), "dawn"));
        try {
            // group settles inside the try, so the ranking request and its answer are handled
            // while the shifted zone is in force.
            group(rank, R.id.rank_all);
        } finally {
            // Restoring in finally keeps the shifted zone from leaking into later tests in this
            // JVM.
            TimeZone.setDefault(zone);
        }
        // Each empty place shows 虚位以待 with an empty count, giving two spaces between its bars.
        assertEquals("虚位以待 |  | 虚位以待 |  | 虚位以待 |  | ", podium(rank));
        assertEquals(0, ((ListView) rank.findViewById(R.id.user_list)).getAdapter().getCount());
    }
}
