/*
 * Binds user beans to rows that show an avatar, nickname, a date, a VIP badge and two counts. Rows
 * are recycled through a NextUserHolder kept in the view tag, so each bind sets every view again.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.RoundImageView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.NextUserBean;

import java.util.List;

public class NextUserAdapter extends BaseAdapter {
    private List<NextUserBean> mList;
    private Context mContext;

    public NextUserAdapter(List<NextUserBean> list, Context context) {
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
        // Views are looked up only when a row is first inflated; recycled rows take them from the
        // tag.
        NextUserHolder holder;
        if (view == null) {
            holder = new NextUserHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.next_user_item_layout, null);
            holder.avatar = view.findViewById(R.id.avatar);
            holder.name = view.findViewById(R.id.name);
            holder.vip_flag = view.findViewById(R.id.vip_flag);
            holder.vip_normal = view.findViewById(R.id.vip_normal);
            holder.zhishu = view.findViewById(R.id.zhishu);
            holder.jiajia = view.findViewById(R.id.jiajia);
            holder.time = view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (NextUserHolder) view.getTag();
        }

        NextUserBean nextUserBean = mList.get(position);
        holder.name.setText(nextUserBean.getNickName());
        // The time is formatted as a date only, with no clock part.
        holder.time.setText(DateUtils.TimeToDate(nextUserBean.getTime(),"yyyy-MM-dd"));
        GlideManager.getInstance().setCommonPhoto(holder.avatar,R.drawable.avatar_holder,mContext,nextUserBean.getAvatar(),true);
        // isVip 0 hides both badges. Otherwise grade 1 shows a static image in vip_normal, and any
        // other grade shows a raw resource in vip_flag. Each branch sets the visibility of both
        // views, because a recycled row may still show the other badge.
        if (nextUserBean.isVip() == 0) {
            holder.vip_flag.setVisibility(View.GONE);
            holder.vip_normal.setVisibility(View.GONE);
        } else {
            if (nextUserBean.getVipGrade() == 1) {
                holder.vip_normal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip));
                holder.vip_normal.setVisibility(View.VISIBLE);
                holder.vip_flag.setVisibility(View.GONE);
            } else {
                holder.vip_flag.setMovieResource(R.raw.zuanshi);
                holder.vip_flag.setVisibility(View.VISIBLE);
                holder.vip_normal.setVisibility(View.GONE);
            }

        }
        holder.zhishu.setText(nextUserBean.getChildCount());
        holder.jiajia.setText(nextUserBean.getTotalAdd());
        return view;
    }

    /**
     * Cached child views of one row, created once per inflated view.
     */
    class NextUserHolder {
        RoundImageView avatar;
        TextView name;
        TextView time;
        GiftView vip_flag;
        ImageView vip_normal;
        TextView zhishu;
        TextView jiajia;
    }
}
