/*
 * Binds VIP purchase log beans to rows that show a timestamp and a description, reusing row views
 * through a VipLogHolder kept in the view tag.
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
import com.jalsatec.app.http.bean.VipLogBean;

import java.util.List;

public class VipLogAdapter extends BaseAdapter {
    private List<VipLogBean> mList;
    private Context mContext;

    public VipLogAdapter(List<VipLogBean> list, Context context) {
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
        // Both views are set on every bind, so a recycled row never keeps the previous entry's
        // text.
        VipLogHolder holder;
        if (view == null) {
            holder = new VipLogHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.vip_log_item_layout, null);
            holder.desc = view.findViewById(R.id.desc);
            holder.time = view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (VipLogHolder) view.getTag();
        }
        VipLogBean vipLogBean = mList.get(position);
        // A targetUser above 0 means the VIP was opened for another user, so the text names that
        // user and the VIP. Zero or a negative value gives a shorter text that names only the VIP.
        // Both branches format the time the same way.
        if (vipLogBean.getTargetUser() > 0) {
            holder.time.setText(DateUtils.TimeToDate(vipLogBean.getTime(), "yyyy-MM-dd HH:mm:ss"));
            holder.desc.setText("为用户 [" + vipLogBean.getTargetUserName() + "] 开通 [" + vipLogBean.getVipName() + "]");
        } else {
            holder.time.setText(DateUtils.TimeToDate(vipLogBean.getTime(), "yyyy-MM-dd HH:mm:ss"));
            holder.desc.setText("开通 [" + vipLogBean.getVipName() + "]");
        }
        return view;
    }

    class VipLogHolder {
        TextView desc;
        TextView time;
    }
}
