/*
 * Lists plain size strings as text rows, drawing the row at the selected index red and all other
 * rows black. mSelect starts at 0, so the first size is highlighted until setSelect picks another
 * one.
 */
package com.jalsatec.app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatec.app.R;

import java.util.List;

public class ShopSizeAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private int mSelect = 0;

    public ShopSizeAdapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Only stores the index; an index outside the list highlights no row, and rows on screen
     * change only after the list is redrawn.
     */
    public void setSelect(int select){
        mSelect = select;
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
        SizeHolder holder;
        if (view == null) {
            holder = new SizeHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_size_item_layout, null);
            holder.size = view.findViewById(R.id.size);
            view.setTag(holder);
        } else {
            holder = (SizeHolder) view.getTag();
        }
        String text = mList.get(i);
        holder.size.setText(text);
        // Both branches set a color, so a recycled row never carries over the previous row's
        // highlight.
        if(mSelect == i){
            holder.size.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            holder.size.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        return view;
    }

    class SizeHolder {
        TextView size;

    }
}
