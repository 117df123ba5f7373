/*
 * Binds a list of PaiBaCommentBean comments to rows showing the avatar, name, time, rich-text
 * content, praise count, reply count label and VIP badge. Each row's child views are found once
 * and cached in a CommentHolder stored as the view's tag, and recycled rows rebind every field
 * from the bean at that position.
 */
package com.jalsatec.app.paiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiBaCommentBean;
import com.jalsatec.app.paiba.view.ComRichTextView;

import java.util.List;

public class PaiBaCommentAdapter extends BaseAdapter {

    private List<PaiBaCommentBean> mList;
    private Context mContext;

    public PaiBaCommentAdapter(List<PaiBaCommentBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        // Every row reports ID 0, so comments are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentHolder holder;
        // Inflation and view lookup happen only for new rows. A recycled row reads its existing
        // holder back from the tag.
        if (convertView == null) {
            holder = new CommentHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paiba_comment_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (ComRichTextView) convertView.findViewById(R.id.content);
            holder.prize_count = (TextView) convertView.findViewById(R.id.prize_count);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.vip_flag = (GiftView) convertView.findViewById(R.id.vip_flag);
            holder.vip_normal = (ImageView) convertView.findViewById(R.id.vip_normal);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        PaiBaCommentBean bean = mList.get(position);
        holder.name.setText(bean.getUserNickname());
        holder.time.setText(bean.getTime());
        // Concatenating with an empty string turns the numeric count into text, so setText is not
        // given an int, which it would treat as a resource ID.
        holder.prize_count.setText(bean.getPrizeCount()+"");
        // The label wraps the count, so a reply count of 3 shows 回复(3).
        holder.reply.setText("回复("+bean.getReplyCount()+")");
        GlideManager.getInstance().setRoundPhoto(holder.avatar, R.drawable.avatar_holder, mContext, bean.getAvatar(), 5);
        holder.content.initData(null, null, bean.getContent());
        // A non-VIP comment hides both badges. Grade 1 shows the static vip image, and any other
        // grade plays the animated resource. Both views are set on every branch so recycled rows
        // lose their old badge.
        if (bean.getIsVip() == 0) {
            holder.vip_flag.setVisibility(View.GONE);
            holder.vip_normal.setVisibility(View.GONE);
        } else {
            if(bean.getVipGrade() == 1){
                holder.vip_normal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip));
                holder.vip_flag.setVisibility(View.GONE);
                holder.vip_normal.setVisibility(View.VISIBLE);
            }else{
                holder.vip_flag.setMovieResource(R.raw.zuanshi);
                holder.vip_flag.setVisibility(View.VISIBLE);
                holder.vip_normal.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of one comment row and is stored as the row's tag.
     */
    class CommentHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        ComRichTextView content;
        TextView prize_count;
        TextView reply;
        GiftView vip_flag;
        ImageView vip_normal;
    }

}
