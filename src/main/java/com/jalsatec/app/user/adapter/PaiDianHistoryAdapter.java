/*
 * Binds point history beans to rows that show a description, an amount and a full timestamp,
 * reusing row views through a HistoryHolder kept in the view tag.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiDianHistoryBean;

import java.util.List;

public class PaiDianHistoryAdapter extends BaseAdapter {

    private List<PaiDianHistoryBean> mList;
    private Context mContext;

    public PaiDianHistoryAdapter(List<PaiDianHistoryBean> list, Context context) {
        mList = list;
        mContext = context;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The three views are looked up once on a fresh inflation; recycled rows reuse them from
        // the tag.
        HistoryHolder holder;
        if (view == null) {
            holder = new HistoryHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_charget_hisitem_layout, null);
            holder.tme = view.findViewById(R.id.time);
            holder.desc = view.findViewById(R.id.desc);
            holder.num = view.findViewById(R.id.num);
            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }

        PaiDianHistoryBean historyBean = mList.get(position);
        holder.desc.setText(historyBean.getDesc());
        // Concatenating with an empty string hands setText text, so an int amount is not taken as
        // a string resource ID.
        holder.num.setText(""+historyBean.getpaiDian());
        // The timestamp includes both the date and the time to the second.
        holder.tme.setText(DateUtils.TimeToDate(historyBean.getTime(),"yyyy-MM-dd HH:mm:ss"));
        return view;
    }

    class HistoryHolder {
        TextView tme;
        TextView desc;
        TextView num;
    }
}
