/*
 * Fills each row of an order list from an OrderBean: product name and image, prices, order number,
 * deposit, a payment countdown and one action button. The shop type decides which price title and
 * deposit area are shown. The pay state decides whether the button pays the order or moves it
 * through shipping and review, and the click listener repeats those checks to call the matching
 * OrderCallback method. Rows are recycled through a holder kept in the view tag, so each bind
 * resets every text and visibility it depends on.
 */
package com.jalsatec.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.order.callback.OrderCallback;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    private List<OrderBean> mList;
    private Context mContext;
    private OrderCallback mCallback;

    public OrderItemAdapter(List<OrderBean> mList, Context mContext, OrderCallback mCallback) {
        this.mList = mList;
        this.mContext = mContext;
        this.mCallback = mCallback;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        OrderHolder holder;
        // Only new rows are inflated and have their children looked up; recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            holder = new OrderHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, null);
            holder.image = view.findViewById(R.id.image);
            holder.name = view.findViewById(R.id.name);
            holder.price = view.findViewById(R.id.price);
            holder.need_price = view.findViewById(R.id.need_price);
            holder.order_number = view.findViewById(R.id.order_number);
            holder.pay = view.findViewById(R.id.pay);
            holder.time = view.findViewById(R.id.time);
            holder.yajin = view.findViewById(R.id.yajin);
            holder.time_title = view.findViewById(R.id.time_title);
            holder.need_layout = view.findViewById(R.id.need_layout);
            holder.ensure_layout = view.findViewById(R.id.ensure_layout);
            holder.need_title = view.findViewById(R.id.need_title);
            view.setTag(holder);
        } else {
            holder = (OrderHolder) view.getTag();
        }

        final OrderBean data = mList.get(i);

        holder.name.setText(data.getShopName());
        holder.price.setText("" + data.getShopPrice());
        holder.need_price.setText("" + data.getOrderPrice());
        holder.order_number.setText("订单编号" + data.getOrderNumber());
        holder.yajin.setText("" + data.getEnsureMoney());

        // Shop type 1 hides the deposit area and the original price and titles the remaining
        // amount 抢购价. Every other type shows both and titles it 还需支付. The non-paying branch below
        // can hide the deposit area again, so the order of these blocks matters.
        if (data.getShop().getType() == 1) {
            holder.ensure_layout.setVisibility(View.INVISIBLE);
            holder.price.setVisibility(View.INVISIBLE);
            holder.need_title.setText("抢购价");
        } else {
            holder.ensure_layout.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.need_title.setText("还需支付");
        }

        // The countdown is computed once per bind from the current clock, so it changes only when
        // the list rebinds this row.
        Long now = System.currentTimeMillis();
        if (data.getPayStates() == 1) {
            holder.need_title.setVisibility(View.VISIBLE);
            holder.need_price.setVisibility(View.VISIBLE);
            // A cancel time of 0 means no deadline, so the countdown and its title are hidden. A
            // deadline that has already passed shows 00:00:00 rather than calling TimeDiff.
            if (data.getCancelTime() != 0) {
                holder.time_title.setVisibility(View.VISIBLE);
                if (now > data.getCancelTime()) {
                    holder.time.setText("00:00:00");
                } else {
                    holder.time.setText(DateUtils.TimeDiff(data.getCancelTime(), now));
                }
            } else {
                holder.time.setText("");
                holder.time_title.setVisibility(View.GONE);
            }
            holder.pay.setVisibility(View.VISIBLE);
            holder.pay.setText("立即支付");
        } else {
            // Orders not awaiting payment hide the countdown, the amount due and the deposit area.
            // The button label then follows the logistics state: null or 1 asks for shipping, 2
            // confirms receipt, and anything else leads to review.
            holder.time.setText("");
            holder.time_title.setVisibility(View.GONE);
            holder.need_title.setVisibility(View.GONE);
            holder.need_price.setVisibility(View.GONE);
            holder.ensure_layout.setVisibility(View.INVISIBLE);
            if (data.getLogistics() == null || data.getLogistics().getStates() == 1) {
                holder.pay.setText("提醒发货");
            } else if (data.getLogistics().getStates() == 2) {
                holder.pay.setText("确认收货");
            } else {
                holder.pay.setText("评价");
            }
        }

        // These branches mirror the label choice above, so a label and its action must be changed
        // together. Pay state 1 pays the order at this position.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback == null) return;
                if (data.getPayStates() == 1) {
                    mCallback.onPayClick(i);
                } else {
                    if (data.getLogistics() == null || data.getLogistics().getStates() == 1) {
                        mCallback.onSendPromteClick(data.getID(), data.getOrderNumber());
                    } else if (data.getLogistics().getStates() == 2) {
                        mCallback.onConfirmClick(data.getID(), data.getOrderNumber());
                    } else {
                        mCallback.onCommentClick(0, data.getShopID());
                    }
                }

            }
        });

        // The cover image comes from the nested shop object, not from the order itself.
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, data.getShop().getCoverImage(), 5, GlideRoundedCornersTransform.CornerType.ALL);
        return view;
    }

    /**
     * Cached child views of one order row, kept in the row's tag.
     */
    class OrderHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView yajin;
        LinearLayout need_layout;
        TextView need_price;
        TextView order_number;
        LinearLayout ensure_layout;
        TextView pay;
        TextView time;
        TextView time_title;
        TextView need_title;
    }
}
