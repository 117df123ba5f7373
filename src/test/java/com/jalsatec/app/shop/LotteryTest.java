/*
 * Checks the lottery reached from 首页's 抽奖: a logged-in user with one draw spends it, and the test
 * traces the prize through the popup, the pool total and the record list. After that, a second
 * draw is refused. A second test builds LotteryConfigBean objects from JSON with Gson and checks
 * that getCanLote is true only for a config whose week day is today, across whole-day hours.
 */
package com.jalsatec.app.shop;

import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.LotteryConfigBean;
import com.jalsatec.app.main.ui.LotteryActivity;
import com.jalsatec.app.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;

import static com.jalsatec.app.shop.AuctionTest.tab;
import static com.jalsatec.app.shop.AuctionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lottery, from 首页 抽奖, against seed-auction.json's pool and draw hours. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void drawOnceFromThePoolThenNoDrawIsLeft() {
        MainActivity main = AppRun.startLoggedIn("13711000004", "abc123");
        tab(main, 0).findViewById(R.id.choujiang).performClick();
        LotteryActivity lottery = AppRun.next(main, LotteryActivity.class);
        assertEquals("开始抽奖(1)", text(lottery, R.id.lottery));
        // The dot in the regex stands for any single weekday character after 周, so the assertion
        // holds whatever day the pool is set for.
        assertTrue(text(lottery, R.id.time).matches("抽奖时间:周. 00:00到23:59"));
        BigDecimal pool = new BigDecimal(text(lottery, R.id.total_pool));

        lottery.findViewById(R.id.lottery).performClick();
        AppRun.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String prize = text(popup.getContentView(), R.id.prize).replace("恭喜您获得", "");
        BigDecimal pd = new BigDecimal(text(popup.getContentView(), R.id.paidian).replace("PD", ""));
        // The pool shown afterwards is the old pool minus the PD won, compared as BigDecimal so
        // that a scale such as 10.0 against 10.00 counts as unequal.
        assertEquals(pool.subtract(pd), new BigDecimal(text(lottery, R.id.total_pool)));
        String records = AppRun.screenText(lottery.findViewById(R.id.lotte_list));
        // The newest record comes first, with the winner's mobile shown as 137****0004, followed
        // by the prize and its PD amount in plain notation.
        assertTrue(records, records.startsWith("137****0004,中奖" + prize + pd.toPlainString() + "PD"));
        assertEquals("开始抽奖(0)", text(lottery, R.id.lottery));

        popup.dismiss();
        lottery.findViewById(R.id.lottery).performClick();
        assertEquals("暂无抽奖次数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawingIsOpenOnlyInTheHoursOfTheDrawDay() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday 1 to Saturday 7, and (d + 5) % 7 + 1 turns that into Monday 1 to
        // Sunday 7: Monday 2 gives 7 % 7 + 1 = 1, and Sunday 1 gives 6 + 1 = 7.
        int weekDay = (tomorrow.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        assertFalse(config(weekDay, "00:00", "23:59").getCanLote());
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        assertTrue(config(today, "00:00", "23:59").getCanLote());
    }

    private static LotteryConfigBean config(int weekDay, String start, String end) {
        // Only week_day, day_time_start and day_time_end are set, so getCanLote is worked out from
        // these three fields alone.
        return new Gson().fromJson("{\"week_day\":" + weekDay + ",\"day_time_start\":\"" + start
                + "\",\"day_time_end\":\"" + end + "\"}", LotteryConfigBean.class);
    }
}
