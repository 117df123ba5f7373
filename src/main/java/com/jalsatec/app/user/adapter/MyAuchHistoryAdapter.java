/*
 * Binds auction item beans to rows that show the name, prices, bid and view counts, a follow icon
 * and a time-based status, and lets the user toggle following an item. Tapping the follow icon
 * sends an add or cancel collection request through HttpCall with this adapter as the callback.
 * onSuccess then flips the matching bean's isCollect flag and redraws the list, and onFail shows
 * the error as a toast. The adapter works on the caller's list object, so flag changes made here
 * are visible to the caller too.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.MyAuchHistoryBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.Iterator;
import java.util.List;

public class MyAuchHistoryAdapter extends BaseAdapter implements HttpCallBase.HttpCallResponse{

    private List<MyAuchHistoryBean> mList;
    private Context mContext;
    /**
     * Tag sent with each follow request and checked in onSuccess, so only those responses toggle a
     * bean.
     */
    private String ATTENTION_TAG = "ATTENTION_TAG";

    public MyAuchHistoryAdapter(List<MyAuchHistoryBean> list, Context context) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Rows are recycled: the first inflation caches the looked-up views in a ShopHolder stored
        // as the view tag, and later calls reuse it, so every view below must be set on every call
        // or a previous item's values would remain.
        ShopHolder holder;
        if (view == null) {
            holder = new ShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_zhuanqu_shop_layout, null);
            holder.image = view.findViewById(R.id.image);
            holder.guanzhu_img = view.findViewById(R.id.guanzhu_img);
            holder.name = view.findViewById(R.id.name);
            holder.auch = view.findViewById(R.id.auch);
            holder.refer_price = view.findViewById(R.id.refrer_price);
            holder.browse = view.findViewById(R.id.browse);
            holder.price = view.findViewById(R.id.price);
            holder.states = view.findViewById(R.id.states);
            holder.states_bg = view.findViewById(R.id.states_bg);
            view.setTag(holder);
        } else {
            holder = (ShopHolder) view.getTag();
        }
        MyAuchHistoryBean shopBean = mList.get(position);
        holder.name.setText(shopBean.getName());
        holder.refer_price.setText("参考价"+shopBean.getReferPrice()+"PD");
        holder.price.setText(shopBean.getShopPrice()+"PD起");
        holder.auch.setText("已出价" + shopBean.getAuctionCount() + "次");
        holder.browse.setText(shopBean.getViewsCount() + "次围观");

        // isCollect 1 shows the followed icon; any other value shows the unfollowed one.
        if (shopBean.getIsCollect() == 1) {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
        } else {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_no));
        }
        // Status has three cases, e.g. with start 1000 and end 5000: now 500 shows a start
        // countdown of TimeDiff(1000, 500); now 3000 shows an end countdown to 5000; now 6000, or
        // states 2 at any time after start, shows the ended label. now equal to start still takes
        // the not-started branch.
        Long now = System.currentTimeMillis();
        if (now > shopBean.getStartTime()) {
            if (now > shopBean.getEndTime() || shopBean.getStates() == 2) {
                holder.states.setText("已结束 00:00:00");
                holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_wait));
            } else {
                holder.states.setText("结束倒计时 " + DateUtils.TimeDiff(shopBean.getEndTime(),System.currentTimeMillis()));
                holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_begin));
            }
        } else {
            holder.states.setText("开始倒计时 " + DateUtils.TimeDiff(shopBean.getStartTime(),now));
            holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_wait));
        }

        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, shopBean.getCoverImage(), 5, GlideRoundedCornersTransform.CornerType.LEFT);

        holder.guanzhu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user with no stored info or with ID 0 is sent to LoginActivity and no request
                // is made.
                if (DataUtils.getInstance().getUserInfo() != null && DataUtils.getInstance().getUserInfo().getID() != 0) {
                    // The bean is looked up at click time by the position bound into this
                    // listener, which is replaced on every bind.
                    MyAuchHistoryBean shopbean = mList.get(position);
                    if (shopbean.getIsCollect() == 0) {
                        // The shop ID is also passed as text so the response can be matched to its
                        // bean; isCollect 0 adds the collection, any other value cancels it.
                        HttpCall.newInstance(MyAuchHistoryAdapter.this, ATTENTION_TAG, "" + shopbean.getShopID()).addCollection(shopbean.getShopID(), 1);
                    } else {
                        HttpCall.newInstance(MyAuchHistoryAdapter.this, ATTENTION_TAG, "" + shopbean.getShopID()).cancelCollection(shopbean.getShopID(), 1);
                    }
                } else {
                    ActivityUtils.toActivity(mContext, LoginActivity.class);
                }
            }
        });
        return view;
    }

    class ShopHolder {
        ImageView image;
        TextView name;
        TextView states;
        TextView auch;
        ImageView guanzhu_img;
        TextView guanzhu_tx;
        TextView refer_price;
        TextView browse;
        TextView price;
        LinearLayout states_bg;
    }

    @Override
    public void onSuccess(Object data, String tag, String res) {
        if (tag == ATTENTION_TAG) {
            Iterator<MyAuchHistoryBean> iterator = mList.iterator();
            while (iterator.hasNext()) {
                MyAuchHistoryBean bean = iterator.next();
                // res is parsed as a shop ID, so non-numeric text throws NumberFormatException.
                // Only the first bean with that ID is toggled before the loop stops, and the flag
                // is flipped locally instead of being read from the response data.
                if (bean.getShopID() == Integer.valueOf(res)) {
                    if (bean.getIsCollect() == 0) {
                        bean.setIsCollect(1);
                    } else {
                        bean.setIsCollect(0);
                    }
                    // Rebinding redraws the follow icon from the updated flag.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onFail(ApiException exception, String tag, String res) {
        // Every failed request, whatever its tag, only shows the exception message.
        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
