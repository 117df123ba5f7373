/*
 * Builds flash-sale rows: cover image, name, current, struck-through original and VIP prices,
 * percent sold with a progress bar, a countdown and a buy button. Each bind compares the current
 * time with the item's start and end times and picks one of three states: ended, not started with
 * a countdown to the start, or running with a countdown to the end. The stock check then runs and
 * can override the buy button. The countdown text is set only when a row is bound.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;

import java.util.List;

public class MiaoShaShopAdapter extends BaseAdapter {
    private List<ShopBean> mList;
    private Context mContext;

    public MiaoShaShopAdapter(List<ShopBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ShopHolder holder = null;
        if (view == null) {
            holder = new ShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.miaosha_shop_layout, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.now_price = (TextView) view.findViewById(R.id.now_price);
            holder.ori_price = (TextView) view.findViewById(R.id.ori_price);
            holder.progress = (ProgressBar) view.findViewById(R.id.progress);
            holder.num = (TextView) view.findViewById(R.id.num);
            holder.vip_price = (TextView) view.findViewById(R.id.vip_price);
            holder.buy = (TextView) view.findViewById(R.id.buy);
            holder.time_title = (TextView) view.findViewById(R.id.time_title);
            holder.buy_layout = (RelativeLayout) view.findViewById(R.id.buy_layout);

            view.setTag(holder);
        } else {
            holder = (ShopHolder) view.getTag();
        }

        ShopBean bean = mList.get(i);
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, bean.getCoverImage(), 9, GlideRoundedCornersTransform.CornerType.LEFT);
        holder.name.setText(bean.getName());
        holder.now_price.setText(bean.getPrice());
        String base = bean.getBasePrice() + "";
        // The original price is shown as a span with a strikethrough over the whole string.
        SpanUtils.create().addSection(base).setStrikethrough(base).showIn(holder.ori_price);
        holder.vip_price.setText(bean.getVipPrice());
        // getNum() is the stock left, so the percent sold is sales / (sales + left), rounded. For
        // example, 30 sold and 10 left gives 0.75 × 100 = "75%".
        holder.num.setText(Math.round(bean.getSalesNum() * 1.0 / (bean.getSalesNum() + bean.getNum()) * 100) + "%");
        // Uses the same total as the percent above, so the bar fills in step with the text. With 0
        // sold and 0 left, the percent is 0.0 / 0 = NaN and Math.round(NaN) is 0, so the row shows
        // "0%".
        holder.progress.setMax(bean.getSalesNum() + bean.getNum());
        holder.progress.setProgress(bean.getSalesNum());

        Long now = System.currentTimeMillis();
        // End time is checked first. A time exactly equal to the start or the end falls through
        // both checks and counts as running.
        if (now > bean.getEndTime()) {
            holder.time.setText("已结束");
            holder.time_title.setText("");
            holder.buy.setText("已结束");
            holder.buy.setEnabled(false);
            // Ended and not-started rows share the waiting background; only a running sale gets
            // the buy background.
            holder.buy_layout.setBackground(mContext.getResources().getDrawable(R.drawable.miaosha_wait_buy_bg));
        } else if (now < bean.getStartTime()) {
            holder.time.setText(DateUtils.TimeDiff(bean.getStartTime(), now));
            holder.buy_layout.setBackground(mContext.getResources().getDrawable(R.drawable.miaosha_wait_buy_bg));
            holder.time_title.setText("距开始");
            holder.buy.setText("未开始");
            holder.buy.setEnabled(false);
        } else {
            holder.time.setText(DateUtils.TimeDiff(bean.getEndTime(), now));
            holder.buy_layout.setBackground(mContext.getResources().getDrawable(R.drawable.miaosha_buy_tip));
            holder.time_title.setText("进行中");
            holder.buy.setText("去抢购");
            holder.buy.setEnabled(true);
        }
        // Runs after the time check, so sold out (no stock left) overrides the buy label and
        // disables buying even during the sale. The time labels are left as set.
        if (bean.getNum() == 0) {
            holder.buy.setText("已售空");
            holder.buy.setEnabled(false);
        }
        holder.buy.setOnClickListener(v -> {
            bean.getSalesNum();
            bean.getNum();

        });
        return view;
    }

    class ShopHolder {
        ImageView image;
        TextView time;
        TextView name;
        TextView now_price;
        TextView ori_price;
        ProgressBar progress;
        TextView num;
        TextView vip_price;
        TextView buy;
        TextView time_title;
        RelativeLayout buy_layout;
    }
}
