/*
 * Backs a side list of categories in which one position, held in mSelect, is drawn as selected:
 * white background, red bold text and a visible flag view. Every other row gets a gray-white
 * background, black plain text and a hidden flag. setSelect and getSelect only store and read the
 * index, so the caller must refresh the list, for example with notifyDataSetChanged, for a new
 * selection to show.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.MallClassifyBean;

import java.util.List;

public class MallClassifyListAdapter extends BaseAdapter {
    private List<MallClassifyBean> mList;
    private Context mContext;
    /**
     * Starts at 0, so the first row shows as selected before any choice is made; an index outside
     * 0 to getCount() - 1 highlights no row.
     */
    private int mSelect = 0;

    public MallClassifyListAdapter(List<MallClassifyBean> list, Context context) {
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
     * Only stores the index; nothing is redrawn until the list binds its rows again.
     */
    public void setSelect(int select) {
        mSelect = select;
    }

    public int getSelect() {
        return mSelect;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListHolder holder = null;
        if (view == null) {
            holder = new ListHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.mall_classify_list_item_layout, null);
            holder.classify_title = (TextView) view.findViewById(R.id.classify_title);
            holder.flag = view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            holder = (ListHolder) view.getTag();
        }
        MallClassifyBean bean = mList.get(i);
        holder.classify_title.setText(bean.getName());
        // Both branches set the same four properties because a recycled row keeps the previous
        // row's styling; leaving one out of either branch would carry it over to the wrong row.
        if (i == mSelect) {
            holder.classify_title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.classify_title.setTextColor(mContext.getResources().getColor(R.color.red_light));
            holder.flag.setVisibility(View.VISIBLE);
            holder.classify_title.getPaint().setFakeBoldText(true);
        } else {
            holder.classify_title.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
            holder.classify_title.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.flag.setVisibility(View.GONE);
            holder.classify_title.getPaint().setFakeBoldText(false);
        }
        return view;
    }

    class ListHolder {
        TextView classify_title;
        View flag;
    }
}
