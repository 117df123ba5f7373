/*
 * Lists coupon log entries, each row showing the entry's description, its coupon amount and its
 * time formatted as a date string. Rows use the shared history-item layout and are recycled
 * through a holder kept in the view tag. Each bind therefore only rewrites the three texts.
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
import com.jalsatec.app.http.bean.CouponLogBean;

import java.util.List;

public class CouponLogAdapter extends BaseAdapter {

    private List<CouponLogBean> mList;
    private Context mContext;

    public CouponLogAdapter(List<CouponLogBean> list, Context context) {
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
        LogHolder holder;
        if (view == null) {
            holder = new LogHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_charget_hisitem_layout, null);
            holder.tme = view.findViewById(R.id.time);
            holder.desc = view.findViewById(R.id.desc);
            holder.num = view.findViewById(R.id.num);

            // The tagged holder lets later binds of this view skip findViewById.
            view.setTag(holder);
        } else {
            holder = (LogHolder) view.getTag();
        }
        final CouponLogBean item = mList.get(position);
        holder.desc.setText(item.getDesc());
        // Concatenating with an empty string turns the coupon value into its text form for
        // setText.
        holder.num.setText("" + item.getCoupon());
        // The time passes through the library date helper with a year-month-day pattern and a
        // 24-hour clock with seconds.
        holder.tme.setText(DateUtils.TimeToDate(item.getTime(), "yyyy-MM-dd HH:mm:ss"));

        return view;
    }

    class LogHolder {
        TextView desc, tme, num;
    }
}
