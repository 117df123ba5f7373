/*
 * Binds a list of RankBean entries to rows of rank_top10_layout, showing a rank number, avatar,
 * name, recommend count and rewards for each. The list is kept by reference, so a caller that
 * changes it must call notifyDataSetChanged for the rows to follow. Each row's child views are
 * looked up once and cached in a RankTop10Holder stored in the view's tag.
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

public class RankTop10Adapter extends BaseAdapter {
    private List<RankBean> mList;
    private Context mContext;

    public RankTop10Adapter(List<RankBean> list, Context context) {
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
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; otherwise the cached holder
        // is reused, and every field is set again on each call so a recycled row shows nothing of
        // its former entry.
        RankTop10Holder holder;
        if (convertView == null) {
            holder = new RankTop10Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_top10_layout, null);
            holder.number = convertView.findViewById(R.id.number);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.name = convertView.findViewById(R.id.name);
            holder.recommend = convertView.findViewById(R.id.recommend);
            holder.rewards = convertView.findViewById(R.id.rewards);
            convertView.setTag(holder);
        } else {
            holder = (RankTop10Holder) convertView.getTag();
        }
        RankBean rankBean =mList.get(position);
        holder.name.setText(rankBean.getUserName());
        GlideManager.getInstance().setCommonPhoto(holder.avatar, R.drawable.avatar_holder, mContext, rankBean.getAvatar(), true);
        // The shown rank is position plus 4, so row 0 reads 4 and row 6 reads 10.
        holder.number.setText(""+(position+4));
        holder.rewards.setText(""+rankBean.getRewards());
        holder.recommend.setText(""+rankBean.getRecommentCount());

        return convertView;
    }

    class RankTop10Holder {
        TextView number,name,rewards,recommend;
        ImageView avatar;
    }
}
