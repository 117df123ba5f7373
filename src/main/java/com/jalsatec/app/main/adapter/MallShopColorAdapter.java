/*
 * Lists an item's size/colour options as text rows, colouring each by state: gray when none are
 * left, red when it is the selected index, black otherwise. The companion image view is hidden on
 * every row. setSelect only stores the index, so the caller must refresh the list to show a new
 * choice.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.MallShopKitsBean;

import java.util.List;

public class MallShopColorAdapter extends BaseAdapter {
    private List<MallShopKitsBean> mList;
    private Context mContext;
    /**
     * -1 means no option is chosen, so at first no row is red.
     */
    private int mSelect = -1;

    public MallShopColorAdapter(List<MallShopKitsBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void setSelect(int select) {
        mSelect = select;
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
        ColorHolder holder = null;
        if (view == null) {
            holder = new ColorHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_color_item_layout, null);
            holder.color = (TextView) view.findViewById(R.id.color);
            holder.color_img = (ImageView) view.findViewById(R.id.color_img);
            view.setTag(holder);
        } else {
            holder = (ColorHolder) view.getTag();
        }
        MallShopKitsBean bean = mList.get(i);
        holder.color.setText(bean.getSizeColor());
        holder.color_img.setVisibility(View.GONE);
        // Stock left is total minus sold; only exactly 0 counts as sold out, so 10 total and 10
        // sold is gray. The check comes before the selection check, so a sold-out option stays
        // gray even at mSelect, and a negative result falls through to the other branches.
        if ((bean.getTotalNum() - bean.getSalesNum()) == 0) {
            holder.color.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        } else if (mSelect == i) {
            holder.color.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.color.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        return view;
    }

    class ColorHolder {
        TextView color;
        ImageView color_img;
    }
}
