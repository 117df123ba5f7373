/*
 * Sets up a SmartRefreshLayout with a water-drop header and a scaling ball-pulse footer, and
 * closes both refresh and load-more states once data arrives. Call defaultRefresh once during
 * setup and finishRefresh after each load.
 */
package com.calnovik.baselib.Utils;

import android.content.Context;

import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

public class RefreshUtils {
    public static void defaultRefresh(SmartRefreshLayout srl, Context context) {
        srl.setRefreshHeader(new WaterDropHeader(context));//传入水滴下拉头
        //传入球脉冲页脚，并且设置为缩放模式
        srl.setRefreshFooter(new BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
        //上拉时内容跟随页脚平移
        srl.setEnableFooterTranslationContent(true);
        //下拉时内容跟随头部平移
        srl.setEnableHeaderTranslationContent(true);
    }

    public static void finishRefresh(SmartRefreshLayout srl, boolean hasMore) {
        // Both finish calls run, so whichever gesture started the load is closed; hasMore false
        // then turns off further load-more pulls.
        srl.finishRefresh();//完成刷新
        srl.finishLoadMore();//完成加载
        srl.setEnableLoadMore(hasMore);
    }
}
