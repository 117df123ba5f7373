/*
 * Binds a list of PaiBaCommentReplyBean replies to rows showing the sender name, an optional
 * reply-to name, rich-text content and time. Views are cached in a ReplyHolder on first inflation
 * and rebound from the bean at each position.
 */
package com.jalsatec.app.paiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiBaCommentReplyBean;
import com.jalsatec.app.paiba.view.ComRichTextView;

import java.util.List;

public class PaiBaCommentReplyAdapter extends BaseAdapter {

    private List<PaiBaCommentReplyBean> mList;
    private Context mContext;

    public PaiBaCommentReplyAdapter(List<PaiBaCommentReplyBean> mList, Context mContext) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyHolder holder;
        // Only new rows are inflated. A recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            holder = new ReplyHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paiba_comment_reply_layout, null);
            holder.from_user = (TextView) convertView.findViewById(R.id.from_user);
            holder.to_user = (TextView) convertView.findViewById(R.id.to_user);
            holder.reply_user = (LinearLayout) convertView.findViewById(R.id.reply_user);
            holder.content = (ComRichTextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder) convertView.getTag();
        }
        PaiBaCommentReplyBean bean = mList.get(position);
        holder.from_user.setText(bean.getFromUserName());
        // A target user ID of 0 hides the whole reply-to block, and any other ID shows it with the
        // target's name. Visibility is set on both branches because rows are recycled.
        if (bean.getToUserID() == 0) {
            holder.reply_user.setVisibility(View.GONE);
        } else {
            holder.reply_user.setVisibility(View.VISIBLE);
            holder.to_user.setText(bean.getToUserName());
        }
        holder.content.initData(null, null, bean.getContent());
        holder.time.setText(bean.getTime());
        return convertView;
    }

    /**
     * Holds the child views of one reply row.
     */
    class ReplyHolder {
        TextView from_user;
        TextView to_user;
        LinearLayout reply_user;
        ComRichTextView content;
        TextView time;
    }
}
