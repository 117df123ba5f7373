/*
 * Binds a list of image path strings to grid cells, loading each one through GlideManager with a
 * placeholder. Each cell's ImageView is cached in an ImageHolder on first inflation. The list must
 * not be null, because getCount calls size() on it.
 */
package com.jalsatec.app.paiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.paiba.callback.PaiBaImageCallback;

import java.util.List;

public class PaiBaImageAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;
    private PaiBaImageCallback mCallback;

    public PaiBaImageAdapter(List<String> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void setCallback(PaiBaImageCallback callback){
        this.mCallback = callback;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports ID 0, so cells are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageHolder holder;
        // Only new cells are inflated. Recycled cells reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paiba_image_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        String imagePath = mList.get(position);
        // Caps the cell's height at its current width. That width is known only after the view has
        // been laid out, so a freshly inflated cell reports 0.
        holder.image.setMaxHeight(holder.image.getWidth());
        GlideManager.getInstance().setCommonPhoto(holder.image, R.drawable.image_holder, mContext, imagePath,true);

        return convertView;
    }

    class ImageHolder {
        ImageView image;
    }
}
