/*
 * Lists service contacts, each row showing a service number and a QR code image loaded through the
 * image manager with a placeholder drawable. Long presses on either view go to an optional
 * listener: the QR press hands over the image view, the number press hands over its text. The
 * listener is read at the time of the press, so it may be set or replaced after rows are drawn.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CustomBean;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

    private List<CustomBean> mList;
    private Context mContext;

    /**
     * May stay null; both long-press handlers then do nothing.
     */
    private CustomClickListener mListener;

    public CustomAdapter(List<CustomBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setListener(CustomClickListener listener){
        mListener = listener;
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
        CustomHolder holder;
        if (view == null) {
            holder = new CustomHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_custom_item_layout, null);
            holder.name = view.findViewById(R.id.name);
            holder.qr_code = view.findViewById(R.id.qrcode);

            view.setTag(holder);
        } else {
            holder = (CustomHolder) view.getTag();
        }
        final CustomBean item = mList.get(position);
        holder.name.setText(item.getSeriviceNumber());
        GlideManager.getInstance().setCommonPhoto(holder.qr_code, R.drawable.image_holder, mContext, item.getQrCode(), true);

        // The handler works from the pressed view rather than the item, so a recycled row reports
        // what it currently shows.
        holder.qr_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mListener != null) {
                    mListener.onClickQrCode((ImageView)view);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        holder.name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mListener != null) {
                    TextView tv = (TextView)view;
                    // Sends the number as currently displayed, which getView set from
                    // getSeriviceNumber.
                    mListener.onClickText(tv.getText().toString());
                }
                return false;
            }
        });

        return view;
    }

    class CustomHolder {
        ImageView qr_code;
        TextView name;
    }

    /**
     * Implemented by the host to act on long presses; it receives either the pressed QR image view
     * or the shown number as a string.
     */
    public interface CustomClickListener{
        void onClickQrCode(ImageView iv);

        void onClickText(String text);
    }
}
