/*
 * Lists energy log entries, each row giving a description, the energy amount and a formatted time.
 * It inflates the same history-item layout as the coupon log. A holder stored in the tag saves the
 * view lookups when the list recycles a row.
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
import com.jalsatec.app.http.bean.EnergyLogBean;

import java.util.List;

public class EnergyLogAdapter extends BaseAdapter {

    private List<EnergyLogBean> mList;
    private Context mContext;

    public EnergyLogAdapter(List<EnergyLogBean> list, Context context) {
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HistoryHolder holder;
        if (view == null) {
            holder = new HistoryHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_charget_hisitem_layout, null);
            holder.tme = view.findViewById(R.id.time);
            holder.desc = view.findViewById(R.id.desc);
            holder.num = view.findViewById(R.id.num);

            // Storing the holder in the tag is what lets the else branch skip inflation and
            // lookups.
            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }
        final EnergyLogBean item = mList.get(position);
        holder.desc.setText(item.getDesc());
        // The empty-string prefix converts the energy value to text for display.
        holder.num.setText("" + item.getEnergy());
        // Formatted by the library helper as year-month-day plus hours, minutes and seconds on a
        // 24-hour clock.
        holder.tme.setText(DateUtils.TimeToDate(item.getTime(), "yyyy-MM-dd HH:mm:ss"));

        return view;
    }

    class HistoryHolder {
        TextView desc, tme, num;
    }
}
