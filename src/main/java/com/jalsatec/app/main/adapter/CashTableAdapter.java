/*
 * Renders one row per merchant, with the merchant's name above a nested list of that merchant's
 * cart items. Each bind builds a fresh CashTableShopAdapter for the nested list and passes it this
 * adapter's callback. That way coupon taps from any item row reach the single CashTableCallback
 * given to the constructor.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopCartMerchantBean;
import com.jalsatec.app.main.callback.CashTableCallback;

import java.util.List;

public class CashTableAdapter extends BaseAdapter {
    private Context mContext ;
    private List<ShopCartMerchantBean> mList ;
    private CashTableCallback mCallback ;

    /**
     * Keeps the list by reference, so changes to it show only after the owning list view redraws.
     */
    public CashTableAdapter(List<ShopCartMerchantBean> list , Context context ,CashTableCallback callback ){
        mList = list ;
        mContext = context ;
        mCallback = callback ;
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view  ;
        ItemHolder holder ;
        // A new view is inflated only when none is offered for reuse. Its holder is stored as the
        // tag so a recycled view skips the findViewById lookups.
        if (convertView == null){
            holder = new ItemHolder() ;
            view = LayoutInflater.from(mContext).inflate(R.layout.cash_table_item_layout,null) ;
            holder.merchant_name = view.findViewById(R.id.merchant_name) ;
            holder.shop_list = view.findViewById(R.id.shop_item_list) ;
            view.setTag(holder);
        }else {
            view = convertView ;
            holder = (ItemHolder) convertView.getTag();
        }
        ShopCartMerchantBean data = mList.get(position) ;
        holder.merchant_name.setText(data.getMerchantName());
        //设置list
        CashTableShopAdapter shopAdapter = new CashTableShopAdapter(data.getShop(),mContext,mCallback) ;
        holder.shop_list.setAdapter(shopAdapter);
        return view;
    }
    class ItemHolder{
        TextView merchant_name ;
        MyListView shop_list ;
    }
}
