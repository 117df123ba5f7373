/*
 * Shows messages in rows that slide to reveal a delete button, and reacts to row touches and to
 * delete results. Each bind records the row's position in its holder; a touch on the slide view
 * uses it to open the detail screen with the message ID, and a delete tap sends a delete request
 * with this adapter as the callback. On success the adapter posts a delete event on the bus rather
 * than changing its own list; on failure it shows the error as a toast.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.SlideView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.MessageEvent;
import com.jalsatec.app.http.bean.MessageBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.MessageInfoActivity;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements SlideView.SlideViewCallback, HttpCallBase.HttpCallResponse {

    /**
     * Passed to the request as its second argument, ahead of the message ID string.
     */
    private String DELETE_MESSAGE_TAG = "DELETE_MESSAGE_TAG";
    private List<MessageBean> mList;
    private Context mContext;

    public MessageAdapter(List<MessageBean> list, Context context) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row comes back as the SlideView this method built, so the cast holds for
        // views this adapter made.
        SlideView slideView = (SlideView) view;
        MessageHolder holder;
        if (slideView == null) {
            holder = new MessageHolder();
            // The slide view wraps the row content and carries the delete button, which is why
            // delete is looked up on it and the other views on the inflated content.
            slideView = new SlideView(mContext, R.layout.slide_view_layout, R.id.slide_view_root, this);
            View showView = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout, null);
            slideView.setContentView(showView);

            holder.content = showView.findViewById(R.id.content);
            holder.delete = slideView.findViewById(R.id.delete);
            holder.time = showView.findViewById(R.id.time);
            holder.read = showView.findViewById(R.id.read);

            slideView.setTag(holder);
        } else {
            holder = (MessageHolder) slideView.getTag();
        }
        // Written on every bind because a recycled row may now show another message; the touch
        // callback reads this rather than the position the view was created for.
        holder.position = i;

        MessageBean item = mList.get(i);
        holder.time.setText(DateUtils.TimeToDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.content.setText(item.getTitle());
        // An isRead of 1 gets the message_no icon; any other value gets message_yes.
        if (item.getIsRead() == 1) {
            holder.read.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_no));
        } else {
            holder.read.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_yes));
        }

        // Closes the row so a view that was slid open does not show its delete button when reused
        // for another message.
        slideView.shrink();

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again at tap time from the bound position, and its ID goes
                // to the request twice: as text when building it and as the argument of
                // deleteMessage.
                MessageBean item = mList.get(i);
                HttpCall.newInstance(MessageAdapter.this, DELETE_MESSAGE_TAG, "" + item.getID()).deleteMessage(item.getID());
            }
        });

        return slideView;
    }

    @Override
    public void onTouchSlideView(boolean open, SlideView view) {

        MessageHolder holder = (MessageHolder) view.getTag();
        // The open flag is not read, so any touch callback opens the detail screen with the
        // message ID under the key "id".
        ActivityUtils.buildUtils(mContext, MessageInfoActivity.class).setInt("id", mList.get(holder.position).getID()).navigation();
    }

    /**
     * A done delete posts MESSAGE_DELETE with the message ID sent along as the data (the third
     * argument), so MessageActivity drops the row as it does for a delete from the detail.
     */
    @Override
    public void onSuccess(Object data, String msg, String tag) {
        // Integer.valueOf throws NumberFormatException when the tag is not a decimal integer
        // string.
        RxBus.getIntance().post(new MessageEvent(MessageEvent.MESSAGE_DELETE, Integer.valueOf(tag)));
    }

    @Override
    public void onFail(ApiException e, String msg, String tag) {
        // Shows the exception's message, not the msg argument, as a short toast.
        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    class MessageHolder {
        /**
         * Kept current by getView so the touch callback can find this row's message.
         */
        int position;
        TextView time, content;
        TextView delete;
        ImageView read;
    }
}
