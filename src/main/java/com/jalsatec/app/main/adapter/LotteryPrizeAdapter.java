/*
 * Builds list rows for prize entries, each showing the prize name as a row of numeral images and a
 * count as text. getView reuses a recycled row through its holder tag, empties the row's name
 * container and fills it with a fresh strip from getPrizeLevel. That method looks up each
 * character of the name in a ten-entry list of Chinese numerals and adds the drawable at the same
 * index, then adds one closing image if anything matched. getNumView applies the same lookup to
 * digit strings with digit drawables and no closing image.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.Utils.StringUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PrizeBean;

import java.util.List;

public class LotteryPrizeAdapter extends BaseAdapter {
    private List<PrizeBean> mList;
    private Context mContext;

    public LotteryPrizeAdapter(List<PrizeBean> list, Context context) {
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
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrizeHolder holder = null;
        // A null view means the list has no row to recycle, so the layout is inflated and its
        // child views are looked up once and kept in the holder tag; later binds of that row skip
        // findViewById.
        if (view == null) {
            holder = new PrizeHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.prize_item_layout, null);
            holder.name_container = (LinearLayout) view.findViewById(R.id.name_container);
            holder.pd_count = (TextView) view.findViewById(R.id.pd_count);
            view.setTag(holder);
        } else {
            holder = (PrizeHolder) view.getTag();
        }
        PrizeBean bean = mList.get(i);
        // A recycled row still holds the previous prize's image strip, so it is emptied first;
        // without this each bind would add another strip next to the old one.
        holder.name_container.removeAllViews();
        holder.name_container.addView(getPrizeLevel(bean.getName()));
        holder.pd_count.setText(bean.getPaiDian());
        return view;
    }

    private View getPrizeLevel(String name) {
        // The index indexOf finds for a character selects ids at the same index, so the list and
        // the array must stay in the same order; a character found at index 2 shows cn3.
        List<String> list = StringUtils.StrToList("一,二,三,四,五,六,七,八,九,十");
        int[] ids = new int[]{
                R.drawable.cn1,
                R.drawable.cn2,
                R.drawable.cn3,
                R.drawable.cn4,
                R.drawable.cn5,
                R.drawable.cn6,
                R.drawable.cn7,
                R.drawable.cn8,
                R.drawable.cn9,
                R.drawable.cn10
        };
        LinearLayout container = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < name.length(); i++) {
            // Each step takes one UTF-16 char of the name; a char not found gives -1 and is
            // skipped, and the upper bound keeps the index inside ids.
            int number = list.indexOf(name.substring(i, i + 1));
            if (number >= 0 && number < ids.length) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(2, 0, 2, 0);
                param.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(param);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(mContext.getResources().getDrawable(ids[number]));
                container.addView(imageView);
            }
        }
        // The closing image is added only after at least one numeral matched, so a name with no
        // known characters returns an empty container.
        if (container.getChildCount() > 0) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(2, 0, 2, 0);
            imageView.setLayoutParams(param);
            // param is the same object already handed to the ImageView, so setting gravity after
            // setLayoutParams still applies to it.
            param.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prize_t));
            container.addView(imageView);
        }
        return container;
    }

    /**
     * Same lookup as getPrizeLevel, but for digits. "0" is last in the list, so it maps to num0 at
     * index 9; "105" gives num1, num0, num5, and non-digit chars are skipped. number must not be
     * null, since its length is read.
     */
    public View getNumView(String number) {
        List<String> list = StringUtils.StrToList("1,2,3,4,5,6,7,8,9,0");
        int[] ids = new int[]{
                R.drawable.num1,
                R.drawable.num2,
                R.drawable.num3,
                R.drawable.num4,
                R.drawable.num5,
                R.drawable.num6,
                R.drawable.num7,
                R.drawable.num8,
                R.drawable.num9,
                R.drawable.num0
        };
        LinearLayout container = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < number.length(); i++) {
            int num = list.indexOf(number.substring(i, i + 1));
            if (num >= 0 && num < ids.length) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(2, 0, 2, 0);
                param.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(param);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(mContext.getResources().getDrawable(ids[num]));
                container.addView(imageView);
            }
        }
        return container;
    }

    /**
     * Caches the child views of one inflated row; it is stored as the row's tag and read back when
     * the row is recycled.
     */
    class PrizeHolder {
        LinearLayout name_container, number_container;
        TextView pd_count;
    }
}
