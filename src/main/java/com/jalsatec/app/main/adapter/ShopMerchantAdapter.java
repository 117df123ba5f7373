/*
 * Binds a list of shopping-cart merchants to rows. Each row shows the merchant name, a nested list
 * of that merchant's cart items and a selection icon. The icon is drawn selected only when the
 * shared DataUtils singleton reports every item's cart ID as selected. The same ShopBagCallback
 * receives merchant clicks by row position and is also handed to each nested ShopCartShopAdapter,
 * so item events reach the same listener.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopCartItemBean;
import com.jalsatec.app.http.bean.ShopCartMerchantBean;
import com.jalsatec.app.main.callback.ShopBagCallback;
import com.jalsatec.app.utils.DataUtils;

import java.util.List;

public class ShopMerchantAdapter extends BaseAdapter {

    private List<ShopCartMerchantBean> mList;
    private Context mContext;
    private ShopBagCallback mCallback;

    public ShopMerchantAdapter(List<ShopCartMerchantBean> mList, Context mContext,ShopBagCallback callback) {
        this.mList = mList;
        this.mContext = mContext;
        this.mCallback = callback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag, so a recycled convertView skips the findViewById
        // lookups and only rebinds data.
        BagMerchantHolder holder;
        if (convertView==null){
            holder = new BagMerchantHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_cart_merchant_layout,null);
            holder.select = convertView.findViewById(R.id.select);
            holder.merchant_name = convertView.findViewById(R.id.merchant_name);
            holder.shop_item_list =  convertView.findViewById(R.id.shop_item_list);
            convertView.setTag(holder);
        }else{
            holder = (BagMerchantHolder) convertView.getTag();
        }

        ShopCartMerchantBean bean = mList.get(position);
        holder.merchant_name.setText(bean.getMerchantName());

        // A fresh nested adapter is built on every bind, so a recycled row always lists the
        // current merchant's items rather than those of the merchant it last showed.
        ShopCartShopAdapter adapter = new ShopCartShopAdapter(bean.getShop(),mContext,mCallback);
        holder.shop_item_list.setAdapter(adapter);

        // Starts true and is cleared at the first unselected item, so a merchant whose item list
        // is empty is drawn as selected.
        boolean isSelect = true;
        for (ShopCartItemBean shopBean : bean.getShop()){
            if (!DataUtils.getInstance().isShopBagSelect(shopBean.getCartID())){
                isSelect =false;
                break;
            }
        }

        if (isSelect){
            holder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_red));
        }else{
            holder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_no));
        }
        // The listener is replaced on each bind so the captured position matches the row now
        // shown, not the one the recycled view was first built for.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback!=null){
                    mCallback.onSelectMerchant(position);
                }
            }
        });

        return convertView;

    }

    /**
     * Caches the three child views of one merchant row, kept in the row view's tag.
     */
    class BagMerchantHolder{
        ImageView select;
        TextView merchant_name;
        MyListView shop_item_list;
    }
}
