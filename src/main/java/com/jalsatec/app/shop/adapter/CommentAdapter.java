/*
 * Binds a list of CommentBean reviews into rows that show the reviewer's avatar, name, date, star
 * rating, text and a grid of attached pictures. getView reuses a recycled row through a
 * CommentHolder kept in the view's tag, then rewrites every shown field from the bean at that
 * position. Tapping a picture in the grid opens a photo viewer that starts on the tapped image and
 * pages through all of that comment's images.
 */
package com.jalsatec.app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.RatingBar;
import com.calnovik.baselib.view.RoundImageView;
import com.wngbo.www.common_postphoto.ISNav;
import com.wngbo.www.common_postphoto.config.ISLookConfig;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.paiba.adapter.PaiBaImageAdapter;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<CommentBean> mList;
    private Context mContext;

    public CommentAdapter(List<CommentBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list is used as passed to the constructor, so it must not be null or every count
        // query throws.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentHolder holder;
        // A new row is inflated and its child views looked up once; storing the holder in the tag
        // lets recycled rows skip the findViewById calls.
        if (view == null) {
            holder = new CommentHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_comment_layout, null);
            holder.avatar = view.findViewById(R.id.avatar);
            holder.name = view.findViewById(R.id.name);
            holder.content = view.findViewById(R.id.content);
            holder.prise = view.findViewById(R.id.prise);
            holder.prise_count = view.findViewById(R.id.prise_count);
            holder.rate = view.findViewById(R.id.rate);
            holder.pic_grid = view.findViewById(R.id.pic_grid);
            holder.time = view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (CommentHolder) view.getTag();
        }
        CommentBean data = mList.get(i);
        holder.name.setText(data.getUserNickname());
        // The timestamp is shown as a calendar day only, in yyyy-MM-dd form, with no time of day.
        holder.time.setText(DateUtils.TimeToDate(data.getTime(), "yyyy-MM-dd"));
        holder.rate.setRate(data.getGrade());
        holder.content.setText(data.getContent());
        // A fresh image adapter is built on every bind, so a recycled row shows the current
        // comment's pictures rather than the previous comment's.
        PaiBaImageAdapter adapter = new PaiBaImageAdapter(data.getImages(), mContext);
        holder.pic_grid.setAdapter(adapter);
        GlideManager.getInstance().setCommonPhoto(holder.avatar, R.drawable.avatar_holder, mContext, data.getAvatar(), true);
        //设置 点击图片
        holder.pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped cell's index and becomes the viewer's start number, so
                // tapping the third picture passes 2 and the viewer opens on that image.
                ISLookConfig config = new ISLookConfig.Builder().setLock(false)
                        .setStartNum(position).setPhotoPaths(data.getImages()).build();
                ISNav.getInstance().toLookPhotoActivity(mContext,config);
            }
        });
        return view;
    }

    class CommentHolder {
        RoundImageView avatar;
        TextView name;
        TextView content;
        ImageView prise;
        TextView prise_count;
        RatingBar rate;
        MyGrideView pic_grid;
        TextView time;
    }
}
