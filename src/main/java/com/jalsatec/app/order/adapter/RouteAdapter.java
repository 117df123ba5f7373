/*
 * Lists the route entries of a delivery. Each row of order_route_layout shows an entry's context
 * text and time, reusing views through a RouteHolder kept in the row's tag.
 */
package com.jalsatec.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.DeliveryBean;

import java.util.List;

public class RouteAdapter extends BaseAdapter {
    private List<DeliveryBean.RouteData> mList;
    private Context mContext;

    public RouteAdapter(List<DeliveryBean.RouteData> mList, Context mContext) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteHolder holder = null;
        // A null convertView means a new row is inflated and its views looked up; otherwise the
        // cached holder is taken from the tag.
        if (convertView == null){
            holder = new RouteHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_route_layout,null);
            holder.flag = convertView.findViewById(R.id.flag);
            holder.context = convertView.findViewById(R.id.context);
            holder.time  = convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else {
            holder = (RouteHolder) convertView.getTag();
        }
        DeliveryBean.RouteData data =mList.get(position);
        // The flag icon is hidden on every row, including recycled ones.
        holder.flag.setVisibility(View.GONE);
        holder.context.setText(data.getContext());
        holder.time.setText(data.getTime());
        return convertView;
    }
    /**
     * Views of one route row.
     */
    class RouteHolder{
        ImageView flag;
        TextView  context;
        TextView  time;
    }
}
