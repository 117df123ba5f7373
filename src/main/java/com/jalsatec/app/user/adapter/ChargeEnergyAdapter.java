/*
 * Feeds a list view of energy top-up options, one row per bean showing its price and energy
 * amount, with one row drawn as selected. The selection is a plain index held in the adapter: the
 * host sets it and reads it back, and each getView compares its position against it to pick
 * highlighted or plain styling. Rows are inflated once and reused through a holder kept in the
 * view's tag.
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
import com.jalsatec.app.http.bean.EnergyConfigBean;

import java.util.List;

public class ChargeEnergyAdapter extends BaseAdapter {

    private List<EnergyConfigBean> mList;

    private Context mContext;

    /**
     * Index of the highlighted row; it starts at 0, so the first option is selected before any
     * choice is made, and a value outside 0..count-1 highlights no row.
     */
    private int mSelect = 0;

    public ChargeEnergyAdapter(List<EnergyConfigBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Only stores the index; rows change their look the next time the list calls getView, so the
     * host must refresh the list (for example with notifyDataSetChanged) for the change to show.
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

            // The holder stored in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (ChargeShopHolder) view.getTag();
        }

        EnergyConfigBean item = mList.get(position);
        // The price is prefixed with a yuan sign, so a price of 30 shows as ¥30; the energy amount
        // below gets a fixed text suffix.
        holder.price.setText("¥" + item.getPrice());
        holder.paidian.setText(item.getEnergy() + "能量");

        // Both branches set the background and both text colours because a recycled view may still
        // carry the other state; with selection 2, the view reused for row 5 must lose its
        // highlight.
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
