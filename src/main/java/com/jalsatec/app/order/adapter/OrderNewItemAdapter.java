/*
 * Binds each parent order to a row of order_unpay_layout with its order number, a pay button, an
 * exchange button and a nested list of merchant orders rendered by OrderPayedAdapter. Pay state 1
 * marks an order still awaiting payment. Only then are the pay button and the header with the
 * cancel deadline shown, and the exchange button too when some merchant order has shop type 2. Any
 * other state hides them. Button taps go to OrderCallback with the row position, while row and
 * nested-item taps open either the payment screen or an order's details.
 */
package com.jalsatec.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.http.bean.OrderNewBean;
import com.jalsatec.app.order.callback.OrderCallback;
import com.jalsatec.app.order.ui.OrderDetailsActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;

import java.util.List;

public class OrderNewItemAdapter extends BaseAdapter {
    private List<OrderNewBean> mList;
    private Context mContext;
    private OrderCallback mCallback;

    public OrderNewItemAdapter(List<OrderNewBean> mList, Context mContext, OrderCallback mCallback) {
        this.mList = mList;
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderUnPayHolder holder = null;
        if (convertView == null) {
            holder = new OrderUnPayHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_unpay_layout, null);
            holder.order_number = convertView.findViewById(R.id.order_number);
            holder.top_layout = convertView.findViewById(R.id.top_layout);
            holder.cancel_time = convertView.findViewById(R.id.time);
            holder.merchant_list = convertView.findViewById(R.id.merchant_list);
            holder.pay = convertView.findViewById(R.id.pay);
            holder.exchagne =convertView.findViewById(R.id.exchange);
            convertView.setTag(holder);
        } else {
            holder = (OrderUnPayHolder) convertView.getTag();
        }

        OrderNewBean data = mList.get(position);
        holder.order_number.setText("订单号:" + data.getPrePayOrder());
        // Exchange is hidden first so a recycled row that showed it for another order starts
        // hidden. It is re-shown below only for an unpaid order holding a shop-type-2 merchant
        // order.
        holder.exchagne.setVisibility(View.GONE);
        if (data.getPayStates() == 1) {
            holder.pay.setVisibility(View.VISIBLE);
            holder.top_layout.setVisibility(View.VISIBLE);
            // The deadline prints only when it is set and still ahead of
            // System.currentTimeMillis(), so it is read as epoch milliseconds. A deadline an hour
            // from now prints as month-day hour:minute, while 0 or a passed time clears the text,
            // which also wipes text left by a recycled row.
            if (data.getCancelTime() > 0){
                if (data.getCancelTime() > System.currentTimeMillis()){
                    holder.cancel_time.setText("截止时间:"+ DateUtils.TimeToDate(data.getCancelTime(),"MM-dd HH:mm"));
                }else {
                    holder.cancel_time.setText("");
                }
            }else {
                holder.cancel_time.setText("");
            }
            // Stops at the first merchant order with shop type 2, since one such order is enough
            // to offer the exchange button.
            boolean shopType = false;
            for (OrderMerchantBean bean : data.getPayedOrder()) {
                if (bean.getShopType() == 2){
                    shopType = true;
                    break;
                }
            }
            if (shopType){
                holder.exchagne.setVisibility(View.VISIBLE);
            }
        } else {
            holder.pay.setVisibility(View.GONE);
            holder.top_layout.setVisibility(View.GONE);
        }

        // A fresh nested adapter is built on every bind. The pay state is inverted into its isPay
        // flag: state 1 gives 0 (unpaid), and any other state gives 1.
        OrderPayedAdapter adapter = new OrderPayedAdapter(data.getPayedOrder(), mContext, data.getPayStates() == 1 ? 0 : 1, mCallback);
        holder.merchant_list.setAdapter(adapter);
        holder.merchant_list.setDivider(null);


        // Listeners are set on every bind so a recycled row reports its current position, not the
        // one it was first built for.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onPayClick(position);
                }
            }
        });

        holder.exchagne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onExchangeClick(position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is reread from the list at click time. Tapping a row whose order is
                // not in pay state 1 does nothing.
                OrderNewBean data = mList.get(position);
                if (data.getPayStates() == 1) {
                    ActivityUtils.buildUtils(mContext, OrderPayActivity.class)
                            .setInt("order", data.getID())
                            .navigation();
                }
            }
        });

        holder.merchant_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position is the outer row and position1 the tapped merchant order. An unpaid
                // parent always opens payment with the parent ID, while a paid one opens the
                // details of the tapped merchant order by its own ID.
                OrderNewBean data = mList.get(position);
                if (data.getPayStates() == 1) {
                    ActivityUtils.buildUtils(mContext, OrderPayActivity.class)
                            .setInt("order", data.getID())
                            .navigation();
                } else {
                    OrderMerchantBean item = data.getPayedOrder().get(position1);
                    ActivityUtils.buildUtils(mContext, OrderDetailsActivity.class)
                            .setInt("order", item.getID())
                            .navigation();
                }
            }
        });

        return convertView;
    }


    /**
     * View references of one parent-order row, cached in the row's tag.
     */
    class OrderUnPayHolder {
        RelativeLayout top_layout;
        TextView order_number;
        TextView cancel_time;
        MyListView merchant_list;
        TextView pay;
        TextView exchagne;
    }
}
