/*
 * Binds VIP package beans to rows that show the name, price, bonus points and description, and
 * highlights the row whose position equals the selected index. The caller changes the highlight
 * with setSelect.
 */
package com.jalsatec.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.VipConfigBean;

import java.util.List;

public class VipShopAdapter extends BaseAdapter {
    private List<VipConfigBean> mList;
    private Context mContext;
    /**
     * Index of the highlighted row; it starts on the first row, and a value outside 0 to count
     * minus 1 highlights none.
     */
    private int mSelect = 0;

    /**
     * Only stores the index; the highlight moves once the caller calls notifyDataSetChanged or the
     * rows are rebound.
     */
    public void setSelect(int select) {
        mSelect = select;
    }

    public VipShopAdapter(List<VipConfigBean> list, Context context) {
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
        VipHoler holer;
        if (view == null) {
            holer = new VipHoler();
            view = LayoutInflater.from(mContext).inflate(R.layout.vip_shop_layout, null);
            holer.name = view.findViewById(R.id.vip_name);
            holer.price = view.findViewById(R.id.price);
            holer.paidian = view.findViewById(R.id.paidian);
            holer.desc = view.findViewById(R.id.desc);
            holer.vip_layout = view.findViewById(R.id.vip_layout);
            view.setTag(holer);
        } else {
            holer = (VipHoler) view.getTag();
        }
        VipConfigBean vipConfigBean = mList.get(position);
        holer.name.setText(vipConfigBean.getName());
        holer.price.setText("¥" + vipConfigBean.getPrice());
        // The bonus line is cleared when paiDian is 0 or less, so a recycled row does not keep
        // another package's bonus text.
        if (vipConfigBean.getPaiDian() > 0) {
            holer.paidian.setText("赠" + vipConfigBean.getPaiDian() + "固定资产");
        } else {
            holer.paidian.setText("");
        }
        holer.desc.setText(vipConfigBean.getDesc());
        // For example, after setSelect(2) row 2 gets the selected background and every other row
        // the unselected one. Both branches set it because rows are recycled.
        if (mSelect == position) {
            holer.vip_layout.setBackground(mContext.getResources().getDrawable(R.drawable.vip_shop_yes));
        } else {
            holer.vip_layout.setBackground(mContext.getResources().getDrawable(R.drawable.vip_shop_no));
        }
        return view;
    }

    class VipHoler {
        TextView name;
        TextView desc;
        TextView paidian;
        TextView price;
        RelativeLayout vip_layout;
    }
}
