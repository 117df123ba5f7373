/*
 * Binds a list of saved addresses to list rows and forwards taps on each row's delete, edit and
 * set-default controls to an AddressCallback, passing the address ID. Rows are recycled through a
 * holder cached in the view tag. Every bind resets the texts, the default-state visuals and the
 * click listeners for the current position.
 */
package com.jalsatec.app.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.address.callback.AddressCallback;
import com.jalsatec.app.http.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list reach getCount,
     * getView and the click handlers.
     */
    private List<AddressBean> mList;
    private Context mContext;
    /**
     * May be null; every click handler checks it before calling.
     */
    private AddressCallback mCallback;

    public AddressAdapter(List<AddressBean> list, Context context, AddressCallback callback) {
        this.mList = list;
        this.mContext = context;
        this.mCallback = callback;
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
        // Every row reports ID 0, so row IDs cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(  int position, View convertView, ViewGroup parent) {
        AddressHolder holder = null;

        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new AddressHolder();

            // Inflated with no parent, so the layout params on the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.address_item_layout, null);

            holder.address_delete= convertView.findViewById(R.id.address_delete);
            holder.address_edit= convertView.findViewById(R.id.address_edit);
            holder.address_details= convertView.findViewById(R.id.address_details);
            holder.address_mobile= convertView.findViewById(R.id.address_mobile);
            holder.address_name= convertView.findViewById(R.id.address_name);
            holder.default_tip= convertView.findViewById(R.id.default_tip);
            holder.set_default_img= convertView.findViewById(R.id.select_default);
            holder.address_set_default=convertView.findViewById(R.id.set_default_address_ll);

            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }
        AddressBean bean=mList.get(position);
        holder.address_name.setText(bean.getUserName());
        holder.address_mobile.setText(bean.getMobile());
        holder.address_details.setText(bean.getRegionName());

        // Any positive isDefault counts as default. The default badge shows, the set-default
        // control is hidden but keeps its space (INVISIBLE), and the checked icon is used.
        // Otherwise the badge is removed and the control is shown.
        if(bean.isDefault()>0){
            holder.default_tip.setVisibility(View.VISIBLE);
            holder.address_set_default.setVisibility(View.INVISIBLE);
            holder.set_default_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.address_yes));
        }else{
            holder.default_tip.setVisibility(View.GONE);
            holder.address_set_default.setVisibility(View.VISIBLE);
            holder.set_default_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.address_no));
        }

        // Listeners are replaced on every bind, so a recycled row reports the position it now
        // shows. The bean is read again from mList at click time.
        holder.address_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    AddressBean bean = mList.get(position);
                    mCallback.onDeleteClick(bean.getID());
                }
            }
        });
        holder.address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    AddressBean bean = mList.get(position);
                    mCallback.onEditClick(bean.getID());
                }
            }
        });
        holder.address_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    AddressBean bean = mList.get(position);
                    mCallback.onDefaultClick(bean.getID());
                }
            }
        });


        return convertView;
    }
    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class AddressHolder {
        LinearLayout address_root;
        TextView address_name;
        TextView address_mobile;
        TextView address_details;

        ImageView default_tip;
        ImageView set_default_img;
        LinearLayout address_set_default;

        LinearLayout address_edit;
        LinearLayout address_delete;
    }
}
