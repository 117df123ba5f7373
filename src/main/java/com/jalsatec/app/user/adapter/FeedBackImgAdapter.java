/*
 * Backs the image grid of a feedback form, where each entry is either an add-picture cell or a
 * picked local image. The host owns the list and reacts to two callbacks: a tap on an add cell
 * asks for a new image, and a tap on a delete button asks to remove the entry at that position. At
 * most six cells are shown, however long the list is.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsatec.app.R;
import com.jalsatec.app.utils.SelectImageData;

import java.util.List;

public class FeedBackImgAdapter extends BaseAdapter {

    private List<SelectImageData> mList;

    private Context mContext;

    /**
     * May be null; taps then have no effect.
     */
    private FeedBackCallback mCallback;

    public FeedBackImgAdapter(List<SelectImageData> list, Context context, FeedBackCallback callback) {
        mList = list;
        mContext = context;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // Caps the grid at six cells, so a list of 8 entries shows only entries 0 to 5, while a
        // list of 4 shows all four.
        return mList.size() <= 6 ? mList.size() : 6;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // No holder is used, so both child views are looked up again on every bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.user_feedback_img_item, null);
        }

        final SelectImageData data = mList.get(position);

        ImageView iv = view.findViewById(R.id.img);

        final ImageView delete = view.findViewById(R.id.delete);

        // Set again on each bind with the current position, so a recycled cell deletes the entry
        // it now shows; the add cell gets it too, but its button is hidden.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onDeleteImg(position);
                }
            }
        });

        // type 0 is the "add picture" placeholder cell
        if (data.mType == 0) {
            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_add));
            delete.setVisibility(View.GONE);
        } else {
            // Picked images load from their local URI and show a visible delete button.
            iv.setImageURI(data.mLocal);
            delete.setVisibility(View.VISIBLE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at tap time rather than the bound data, and taps on image cells
                // do nothing.
                if (mList.get(position).mType == 0) {
                    if (mCallback != null) {
                        mCallback.onAddImg();
                    }
                }
            }
        });

        return view;
    }


    public interface FeedBackCallback {
        void onAddImg();

        void onDeleteImg(int position);
    }
}
