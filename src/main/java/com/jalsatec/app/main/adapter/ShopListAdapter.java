/*
 * Shows a mixed list of ShopBean goods in three row layouts chosen by each bean's type: MiaoSha
 * rows with a timed buy button and sold-share progress, PaiMai rows with bid and view counts and a
 * timed status, and mall rows with three price tiers. getView asks getItemViewType for the layout
 * and hands off to one builder per layout. Because getViewTypeCount reports three types, a
 * recycled view given to a builder was inflated by that same builder. PaiMai and mall rows carry a
 * collect icon whose click sends an add or cancel collection request through HttpCall with this
 * adapter as the response handler. The bean's isCollect flag flips only in onSuccess, which then
 * redraws all rows.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.List;

public class ShopListAdapter extends BaseAdapter implements HttpCallBase.HttpCallResponse {
    private List<ShopBean> mList;
    private Context mContext;
    /**
     * Tag given with every collection request from this adapter; onSuccess compares the returned
     * tag with it before touching the list.
     */
    private String ATTENTION_TAG = "ATTENTION_TAG";

    public ShopListAdapter(List<ShopBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType only returns 0, 1 or 2, so one of the three builders always handles the
        // row and the final return is not reached.
        if (getItemViewType(position) == 0) {
            return getMiaoShaView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
            return getPaiMaiView(position, convertView, parent);
        } else if (getItemViewType(position) == 2) {
            return getMallView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * Builds a MiaoSha row from the holder cached in the view's tag, inflating miaosha_shop_layout
     * only when no view is recycled.
     */
    private View getMiaoShaView(final int position, View convertView, ViewGroup parent) {
        MiaoShaShopHolder holder;
        if (convertView == null) {
            holder = new MiaoShaShopHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.miaosha_shop_layout, null);
            holder.image = convertView.findViewById(R.id.image);
            holder.time = convertView.findViewById(R.id.time);
            holder.name = convertView.findViewById(R.id.name);
            holder.now_price = convertView.findViewById(R.id.now_price);
            holder.ori_price = convertView.findViewById(R.id.ori_price);
            holder.progress = convertView.findViewById(R.id.progress);
            holder.num = convertView.findViewById(R.id.num);
            holder.vip_price = convertView.findViewById(R.id.vip_price);
            holder.buy = convertView.findViewById(R.id.buy);
            holder.time_title = convertView.findViewById(R.id.time_title);
            holder.buy_layout = convertView.findViewById(R.id.buy_layout);
            convertView.setTag(holder);
        } else {
            holder = (MiaoShaShopHolder) convertView.getTag();
        }

        final ShopBean shopBean = mList.get(position);
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, shopBean.getCoverImage(), 9, GlideRoundedCornersTransform.CornerType.LEFT);
        holder.name.setText(shopBean.getName());
        holder.now_price.setText(shopBean.getPrice());
        // The base price is turned into text and drawn struck through as the original price next
        // to the current price.
        String price = shopBean.getBasePrice() + "";
        SpanUtils.create().addSection(price).setStrikethrough(price).showIn(holder.ori_price);
        holder.vip_price.setText(shopBean.getVipPrice());
        // The sold share is salesNum over salesNum plus num, rounded to a whole percent: 30 sold
        // and 70 left give 30%, with a progress bar of max 100 at 30. With both at zero the
        // division gives NaN, which Math.round turns into 0%.
        holder.num.setText(Math.round(shopBean.getSalesNum() * 1.0 / (shopBean.getSalesNum() + shopBean.getNum()) * 100) + "%");
        holder.progress.setMax(shopBean.getSalesNum() + shopBean.getNum());
        holder.progress.setProgress(shopBean.getSalesNum());

        // Status is checked against the device clock.
        Long nowTime = System.currentTimeMillis();

        // Past the end time the buy button is disabled. Before the start time the row counts down
        // to the start. Otherwise it counts down to the end with buying enabled. Each branch sets
        // the countdown, its title, the button text, its enabled state and the background, so a
        // recycled row keeps none of these from its former item.
        if (nowTime > shopBean.getEndTime()) {
            holder.time.setText("已结束");
            holder.time_title.setText("");
            holder.buy.setText("已结束");
            holder.buy.setEnabled(false);
            holder.buy_layout.setBackground(mContext.getResources().getDrawable(R.drawable.miaosha_wait_buy_bg));
        } else if (nowTime < shopBean.getStartTime()) {
            holder.time.setText(DateUtils.TimeDiff(shopBean.getStartTime(), nowTime));
            holder.buy_layout.setBackground(mContext.getResources().getDrawable(R.drawable.miaosha_wait_buy_bg));
            holder.time_title.setText("开始倒计时");
            holder.buy.setText("未开始");
            holder.buy.setEnabled(false);
        } else {
            holder.time.setText(DateUtils.TimeDiff(shopBean.getEndTime(), nowTime));
            holder.buy_layout.setBackground(mContext.getResources().getDrawable(R.drawable.miaosha_buy_tip));
            holder.time_title.setText("结束倒计时");
            holder.buy.setText("去抢购");
            holder.buy.setEnabled(true);
        }

        // An item with no stock left overrides the time status and disables buying, even while the
        // sale is running.
        if (shopBean.getNum() == 0) {
            holder.buy.setText("已售空");
            holder.buy.setEnabled(false);
        }

        holder.buy.setOnClickListener(v -> {

            int salesNum = shopBean.getSalesNum();
            int num = shopBean.getNum();

        });

        if (shopBean.getNum() == 0) {
            holder.buy.setText("已售空");
            holder.buy.setEnabled(false);
        }

        return convertView;
    }

    class MiaoShaShopHolder {
        ImageView image;
        TextView name, time, now_price, ori_price, num, vip_price, buy, time_title;
        ProgressBar progress;
        RelativeLayout buy_layout;
    }

    /**
     * Builds a PaiMai row with name, reference price, starting price, bid count, view count,
     * collect icon and a timed status, reusing the cached PaiMaiShopHolder when a view is
     * recycled.
     */
    private View getPaiMaiView(final int position, View convertView, ViewGroup parent) {
        PaiMaiShopHolder holder;
        if (convertView == null) {
            holder = new PaiMaiShopHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_zhuanqu_shop_layout, null);
            holder.image = convertView.findViewById(R.id.image);
            holder.guanzhu_img = convertView.findViewById(R.id.guanzhu_img);
            holder.name = convertView.findViewById(R.id.name);
            holder.auch = convertView.findViewById(R.id.auch);
            holder.refer_price = convertView.findViewById(R.id.refrer_price);
            holder.browse = convertView.findViewById(R.id.browse);
            holder.price = convertView.findViewById(R.id.price);
            holder.states = convertView.findViewById(R.id.states);
            holder.states_bg = convertView.findViewById(R.id.states_bg);
            convertView.setTag(holder);
        } else {
            holder = (PaiMaiShopHolder) convertView.getTag();

        }

        ShopBean paimaiBean = mList.get(position);

        holder.name.setText(paimaiBean.getName());
        holder.refer_price.setText("参考价" + paimaiBean.getReferPrice());
        holder.price.setText(paimaiBean.getPrice() + "起");
        holder.auch.setText("已出价" + paimaiBean.getAuctionCount() + "次");

        holder.browse.setText(paimaiBean.getViewsCount() + "次围观");

        // The icon follows isCollect: 1 shows guanzhu, any other value guanzhu_no.
        if (paimaiBean.getIsCollect() == 1) {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
        } else {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_no));
        }

        Long nowTime = System.currentTimeMillis();
        // If the clock is past both start and end, a fixed zero time is shown. If it is past the
        // start but not the end, the row counts down to the end. At or before the start it counts
        // down to the start, so at the exact start moment the row still shows the start countdown
        // with zero left.
        if (nowTime > paimaiBean.getStartTime()) {
            if (nowTime > paimaiBean.getEndTime()) {
                holder.states.setText("已结束 00:00:00");
                holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_wait));
            } else {
                holder.states.setText("结束倒计时 " + DateUtils.TimeDiff(paimaiBean.getEndTime(), nowTime));
                holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_begin));
            }
        } else {
            holder.states.setText("开始倒计时 " + DateUtils.TimeDiff(paimaiBean.getStartTime(), nowTime));
            holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_wait));
        }

        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, paimaiBean.getCoverImage(), 9, GlideRoundedCornersTransform.CornerType.LEFT);

        holder.guanzhu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no stored info or with ID 0 is sent to LoginActivity, and no request
                // is made.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(mContext, LoginActivity.class);
                    return;
                }
                // The bean is re-read by position when clicked. An isCollect of 0 sends
                // addCollection and any other value cancelCollection, each tagged with
                // ATTENTION_TAG and the bean ID as a decimal string so onSuccess can find the bean
                // again. The icon is not changed here.
                ShopBean shopBean = mList.get(position);
                if (shopBean.getIsCollect() == 0) {
                    HttpCall.newInstance(ShopListAdapter.this, ATTENTION_TAG, "" + shopBean.getID()).addCollection(shopBean.getID(), 1);
                } else {
                    HttpCall.newInstance(ShopListAdapter.this, ATTENTION_TAG, "" + shopBean.getID()).cancelCollection(shopBean.getID(), 1);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds a mall row with name, image and the plain, VIP and diamond VIP prices, each prefixed
     * with ¥; its collect icon is drawn and clicked the same way as in getPaiMaiView.
     */
    private View getMallView(final int position, View convertView, ViewGroup parent) {
        MallShopHolder holder;
        if (convertView == null) {
            holder = new MallShopHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_collect_mall_shop_layout, null);
            holder.image = convertView.findViewById(R.id.image);
            holder.guanzhu_img = convertView.findViewById(R.id.guanzhu_img);
            holder.name = convertView.findViewById(R.id.name);
            holder.price = convertView.findViewById(R.id.price);
            holder.vip_price = convertView.findViewById(R.id.vip_price);
            holder.diamvip_price = convertView.findViewById(R.id.diamvip_price);
            convertView.setTag(holder);
        } else {
            holder = (MallShopHolder) convertView.getTag();

        }

        ShopBean shopBean = mList.get(position);
        holder.name.setText(shopBean.getName());
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, shopBean.getCoverImage(), 5, GlideRoundedCornersTransform.CornerType.LEFT);
        holder.price.setText("¥" + shopBean.getPrice());
        holder.vip_price.setText("¥" + shopBean.getVipPrice());
        holder.diamvip_price.setText("¥" + shopBean.getDiamVipPrice());

        if (shopBean.getIsCollect() == 1) {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
        } else {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_no));
        }

        holder.guanzhu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(mContext, LoginActivity.class);
                    return;
                }

                // Re-read by position at click time, so the request goes out for whichever bean
                // the row shows when tapped.
                ShopBean shopBean = mList.get(position);

                if (shopBean.getIsCollect() == 0) {
                    HttpCall.newInstance(ShopListAdapter.this, ATTENTION_TAG, "" + shopBean.getID()).addCollection(shopBean.getID(), 1);
                } else {
                    HttpCall.newInstance(ShopListAdapter.this, ATTENTION_TAG, "" + shopBean.getID()).cancelCollection(shopBean.getID(), 1);
                }
            }
        });
        return convertView;
    }

    /**
     * Must match the values getItemViewType can return, so the list keeps a separate recycle pool
     * per layout and never hands one layout's view to another builder's holder cast.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    // shop type 1/2/3 maps to view type 0/1/2; unknown types use view type 0
    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).getType() == 1) {
            return 0;
        } else if (mList.get(position).getType() == 2) {
            return 1;
        } else if (mList.get(position).getType() == 3) {
            return 2;
        }
        return 0;
    }

    class PaiMaiShopHolder {
        ImageView image, guanzhu_img;
        TextView name, guanzhu_tx, auch, refer_price, browse, price, states;
        LinearLayout states_bg;
    }

    class MallShopHolder {
        ImageView image, guanzhu_img;
        TextView name, price, vip_price, diamvip_price;
    }

    /**
     * Handles a finished collection request. It parses id to an integer and looks for the first
     * bean with that ID. That bean's isCollect flips between 0 and 1 and all rows are redrawn, so
     * the icon changes only after the request succeeds. If no bean matches, nothing changes.
     */
    @Override
    public void onSuccess(Object content, String tag, String id) {
        if (tag == ATTENTION_TAG) {
            for (ShopBean shopBean : mList) {
                if (shopBean.getID() == Integer.valueOf(id)) {
                    if (shopBean.getIsCollect() == 0) {
                        shopBean.setIsCollect(1);
                    } else {
                        shopBean.setIsCollect(0);
                    }

                    notifyDataSetChanged();

                    // Stops at the first match, so if two beans share an ID only the earlier one
                    // is flipped.
                    break;
                }
            }

        }

    }

    /**
     * On failure only the exception message is toasted; isCollect stays as it was, so the icon
     * keeps its old state.
     */
    @Override
    public void onFail(ApiException e, String tag, String id) {
        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
