/*
 * Adapts a list of OrderMerchantBean for a ListView. Each row inflates order_payed_order_layout,
 * looks up its nested shop list and merchant name views once, and keeps them in a MerchantHolder
 * stored as the row's tag. Recycled rows reuse those views instead of searching again. The
 * callback is kept alongside the list and context.
 */
package com.jalsatec.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.order.callback.OrderCallback;

import java.util.List;

public class OrderMerchantAdapter extends BaseAdapter {
    private List<OrderMerchantBean> mList;
    private Context mContext;
    private OrderCallback mCallback;

    public OrderMerchantAdapter(List<OrderMerchantBean> list, Context context, OrderCallback callback) {
        mList = list;
        mContext = context;
        mCallback = callback;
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
        // Every row reports the same id, 0, so ids carry no identity here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up. Otherwise the holder cached in the tag is reused.
        if (convertView == null){
            holder = new MerchantHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_payed_order_layout,null);
            holder.order_list = convertView.findViewById(R.id.shop_list);
            holder.merchant_name =convertView.findViewById(R.id.merchant_name);
            convertView.setTag(holder);
        }else {
            holder =(MerchantHolder) convertView.getTag();
        }


        return convertView;
    }

    /**
     * View references for one merchant row, stored as the row's tag.
     */
    class MerchantHolder {
        MyListView order_list;
        TextView merchant_name;
        TextView order_number;
    }
}
