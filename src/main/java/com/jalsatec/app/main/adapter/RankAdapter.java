/*
 * Backs a ranking list whose rows show an avatar, a user name, a rank number and three numeric
 * columns, with rows recycled through a holder tag. The rank column is the position plus 4, so the
 * list's first row reads 4.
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
import com.jalsatec.app.http.bean.RankBean;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    private List<RankBean> mList;
    private Context mContext;

    public RankAdapter(List<RankBean> list, Context context) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        RankHolder holder = null;
        if (view == null) {
            holder = new RankHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.rank_item_layout, null);
            holder.number = (TextView) view.findViewById(R.id.number);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.zonge = (TextView) view.findViewById(R.id.zonge);
            holder.incre = (TextView) view.findViewById(R.id.incre);
            holder.count = (TextView) view.findViewById(R.id.count);

            view.setTag(holder);
        } else {
            holder = (RankHolder) view.getTag();
        }
        RankBean bean = mList.get(i);
        holder.name.setText(bean.getUserName());
        // The avatar is requested on every bind, so a recycled row is sent the new user's avatar,
        // with a placeholder drawable.
        GlideManager.getInstance().setCommonPhoto(holder.avatar, R.drawable.avatar_holder, mContext, bean.getAvatar(), true);
        // Position 0 shows "4" and position 2 shows "6". Adding "" gives setText a string, because
        // setText(int) would treat a number as a resource id.
        holder.number.setText((i + 4) + "");
        // The three numbers are appended to "" for the same reason, so they show as text rather
        // than being read as resource ids.
        holder.count.setText(bean.getAuction() + "");
        holder.zonge.setText(bean.getTotalAuction() + "");
        holder.incre.setText(bean.getPaiDian() + "");

        return view;
    }

    /**
     * Caches the six child views of one row; stored as the row's tag and read back on reuse.
     */
    class RankHolder {
        TextView number;
        ImageView avatar;
        TextView name;
        TextView zonge;
        TextView incre;
        TextView count;
    }
}
