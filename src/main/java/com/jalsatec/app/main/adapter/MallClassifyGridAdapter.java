/*
 * Backs a grid of category cells, each binding a category's name and an icon loaded through
 * GlideManager, with a placeholder drawable. Rows are recycled through a holder tag. setData swaps
 * in a new list and asks the grid to rebind.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.MallClassifyBean;

import java.util.List;

public class MallClassifyGridAdapter extends BaseAdapter {
    private List<MallClassifyBean> mList;
    private Context mContext;

    public MallClassifyGridAdapter(List<MallClassifyBean> list, Context context) {
        mList = list;
        mContext = context;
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

    /**
     * Keeps the caller's list object itself; notifyDataSetChanged makes the grid call getCount and
     * getView again against it. A null list would fail in getCount.
     */
    public void setData(List<MallClassifyBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridHolder holder = null;
        if (view == null) {
            holder = new GridHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.mall_classify_grid_item_layout, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.classify_title = (TextView) view.findViewById(R.id.classify_title);
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }
        MallClassifyBean bean = mList.get(i);
        holder.classify_title.setText(bean.getName());
        // The icon is requested on every bind, recycled cells included, so a reused cell is sent
        // the new category's icon.
        GlideManager.getInstance().setRoundPhoto(holder.icon, R.drawable.image_holder, mContext, bean.getIcon(), 5);
        return view;
    }

    class GridHolder {
        ImageView icon;
        TextView classify_title;
    }
}
