/*
 * Feeds a list view of purchase options, one row per bean showing its price and its PaiDian
 * amount, with one row shown as selected. The adapter keeps the selected index, which the host
 * writes and reads, and getView styles each row by comparing its position with that index. Row
 * views are recycled through a holder stored in the view's tag.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ChargeShopBean;

import java.util.List;

public class ChargeShopAdapter extends BaseAdapter {

    private List<ChargeShopBean> mList;

    private Context mContext;

    /**
     * Selected row index, 0 by default so the first entry starts highlighted; an index no row has
     * leaves every row plain.
     */
    private int mSelect = 0;

    public ChargeShopAdapter(List<ChargeShopBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Stores the index only; the host has to refresh the list, for example with
     * notifyDataSetChanged, before the new highlight is drawn.
     */
    public void setSelect(int select) {
        mSelect = select;
    }

    public int getSelect(){
        return mSelect;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ChargeShopHolder holder;
        if (view == null) {
            holder = new ChargeShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_charge_shop_adapter, null);

            holder.root_layout = view.findViewById(R.id.root_layout);
            holder.paidian = view.findViewById(R.id.paidian);
            holder.price = view.findViewById(R.id.price);

            // Keeping the holder in the tag spares a reused row its view lookups.
            view.setTag(holder);
        } else {
            holder = (ChargeShopHolder) view.getTag();
        }

        ChargeShopBean item = mList.get(position);
        // A yuan sign is put before the price, so a price of 12 reads ¥12.
        holder.price.setText("¥" + item.getPrice());
        // The PaiDian value gets the PD suffix, so 100 reads 100PD.
        holder.paidian.setText(item.getPaiDian() + "PD");

        // Every property is set in both branches since a reused view keeps whatever look it had
        // last; a row that was selected and is rebound to another position must be reset to plain.
        if (mSelect == position) {
            holder.root_layout.setBackground(mContext.getResources().getDrawable(R.drawable.vip_shop_yes));
            holder.price.setTextColor(Color.parseColor("#E39C64"));
            holder.paidian.setTextColor(Color.parseColor("#E39C64"));
        } else {
            holder.root_layout.setBackground(mContext.getResources().getDrawable(R.drawable.vip_shop_no));
            holder.price.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.paidian.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    class ChargeShopHolder {
        RelativeLayout root_layout;
        TextView paidian, price;
    }
}
