/*
 * Starts the app through AppRun.start() and checks that the bottom bar shows its five labels in
 * order. It then taps each item in turn and checks that the pager moved to that index and that the
 * fragment the adapter holds there has a view showing some text.
 */
package com.jalsatec.app;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.BottomBarView;
import com.calnovik.baselib.view.MyViewPager;
import com.jalsatec.app.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: SplanActivity leads to MainActivity, whose five tabs each open their fragment. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToMainWhoseTabsOpen() {
        MainActivity main = AppRun.start();
        BottomBarView bottom = main.findViewById(R.id.bottom);
        // screenText puts " | " after each shown non-empty text and trims only the outer spaces,
        // so the expected string ends in a bare bar after 我的.
        assertEquals("首页 | 排行 | 专场 | 商城 | 我的 |", AppRun.screenText(bottom));

        MyViewPager pager = main.findViewById(R.id.view_pager);
        String[] tabs = {"首页", "排行", "专场", "商城", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            ((ViewGroup) bottom.findViewById(com.calnovik.baselib.R.id.item_layout)).getChildAt(i).performClick();
            // settle lets the page switch and any loads the tap started finish before the pager
            // and the fragment are read.
            AppRun.settle();
            assertEquals(i, pager.getCurrentItem());
            Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertNotNull(fragment.getView());
            String shown = AppRun.screenText(fragment.getView());
            // Prints each page's text, so a failed or surprising run shows what every tab held.
            System.out.println("== " + tabs[i] + ": " + shown);
            assertTrue(tabs[i], shown.length() > 0);
        }
    }
}
