/*
 * Builds and shows centered custom dialogs through StyledDialog: an auction-win summary with a pay
 * button, a parcel-tracking view and a promotional image. Each method inflates its own layout,
 * fills the views from a response bean and returns the dialog it has already shown, so the caller
 * can dismiss it later. The methods share no state. The Context passed in is used for inflation,
 * colour resources, image loading and navigation, and navigation goes through ActivityUtils with
 * int extras.
 */
package com.jalsatec.app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ActivityBean;
import com.jalsatec.app.http.bean.AuctionResultBean;
import com.jalsatec.app.http.bean.DeliveryBean;
import com.jalsatec.app.main.ui.ActivityActivity;
import com.jalsatec.app.order.adapter.RouteAdapter;
import com.jalsatec.app.order.ui.OrderPayActivity;

public class ViewUtils {
    /**
     拍卖成功窗口
     */
    public static Dialog showAuchWinView( Context context ,AuctionResultBean data,boolean newIntent){
        // With a null parent, any layout_ attributes on the layout's root view are ignored, so the
        // final sizing comes from the dialog container.
        View view = LayoutInflater.from(context).inflate(R.layout.shop_auction_result_layout,null);
        ImageView cover = view.findViewById(R.id.cover_img);
        TextView goodName = view.findViewById(R.id.name);
        TextView needPrice = view.findViewById(R.id.price);
        TextView payment = view.findViewById(R.id.need_price);
        TextView bund = view.findViewById(R.id.bund);
        TextView pay = view.findViewById(R.id.pay);
        TextView cancelTip = view.findViewById(R.id.cancel_tip);
        GlideManager.getInstance().setRoundPhoto(cover,R.drawable.image_holder,context,data.getCoverImg(),10);
        goodName.setText(data.getShopName());
        // String concatenation shows the number in Java's default text form, with no rounding or
        // currency formatting.
        String price = data.getPrice()+"";
        SpanUtils.create().addSection("成交价:")
                .addForeColorSection(price,context.getResources().getColor(R.color.red_light))
                .showIn(needPrice);
        // The balance line passes the deal price and getBargainMoney() to DoubleMath.sub and shows
        // that result in red.
        SpanUtils.create().addSection("请支付尾款:")
                .addForeColorSection(DoubleMath.sub(data.getPrice(),data.getBargainMoney())+"",context.getResources().getColor(R.color.red_light))
                .showIn(payment);
        // Sections appear in the order they are added, so the bid count and the bund value sit in
        // red between the plain text pieces.
        SpanUtils.create().addSection("本次竞价您共加价")
                .addForeColorSection(data.getAuctionCount()+"",context.getResources().getColor(R.color.red_light))
                .addSection("次,共计获得")
                .addForeColorSection(data.getBund()+"",context.getResources().getColor(R.color.red_light))
                .addSection("奖励")
                .showIn(bund);
        // The cancel time is formatted as month-day hour:minute through DateUtils.TimeToDate
        // before it goes into the warning.
        SpanUtils.create().addSection("订单将于")
                .addForeColorSection(DateUtils.TimeToDate(data.getCancelTime(),"MM-dd HH:mm"),context.getResources().getColor(R.color.red_light))
                .addSection("失效,失效后将扣除全部保证金,请您尽快完成付款")
                .showIn(cancelTip);
        // The dialog is shown before the click listener is attached, and the listener captures
        // this local to dismiss it, so the dialog must be assigned first.
        Dialog dialog = StyledDialog.buildCustom(view, Gravity.CENTER).setCancelable(true,true).show();
        pay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, so callers holding such a context pass newIntent as true.
                if( newIntent ) {
                    // Both branches pass the prepay ID under the "order" key as an int. They
                    // differ only in the task flag.
                    ActivityUtils.buildUtils(context, OrderPayActivity.class)
                            .setInt("order", data.getPrepayID())
                            .setIntentFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }else{
                    ActivityUtils.buildUtils(context, OrderPayActivity.class)
                            .setInt("order", data.getPrepayID())
                            .navigation();

                }
            }
        });
        return dialog;
    }

    /**
     物流信息
     */
    public static Dialog showLogisticsView(Context context , DeliveryBean data ){
        View view = LayoutInflater.from(context).inflate(R.layout.order_logistics_layout,null);
        TextView logisticsName = view.findViewById(R.id.logistics_name);
        TextView logisticsNumber = view.findViewById(R.id.logistics_number);
        TextView deliveryStates =  view.findViewById(R.id.delivery_states);
        TextView addressView =  view.findViewById(R.id.delivery_city);
        MyListView routeList =  view.findViewById(R.id.route_list);
        // The company and tracking number are filled in whether or not the lookup succeeded.
        logisticsName.setText(data.getCompany());
        logisticsNumber.setText(data.getNumber());
        // Only a success value of exactly 1 fills the status, city and route list. Any other value
        // shows the reason and leaves the city line and route list empty.
        if( data.getSuccess() == 1){
            deliveryStates.setText(data.getStatusName());
            SpanUtils.create().addSection("当前快递所在地:")
                    .addForeColorSection(data.getCity(),context.getResources().getColor(R.color.blue_light))
                    .showIn(addressView);
            RouteAdapter adapter = new RouteAdapter(data.getData(),context);
            routeList.setAdapter(adapter);

        }else{
            deliveryStates.setText("物流查询失败:"+data.getReason());
        }
        return StyledDialog.buildCustom(view, Gravity.CENTER).setCancelable(true,true).show();
    }

    /**
     活动弹窗
     */
    public static Dialog showActivityView(Context context, ActivityBean data , MyDialogListener listener ){
        View view = LayoutInflater.from(context).inflate(R.layout.activity_layout,null);
        ImageView adImg = view.findViewById(R.id.image);
        GlideManager.getInstance().setCommonPhoto(adImg,R.drawable.image_holder,context,data.getImage(),true);
        // Tapping the image opens ActivityActivity with the promotion's id and type. The click
        // does not dismiss the dialog, so it stays open underneath.
        adImg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.buildUtils(context, ActivityActivity.class)
                        .setInt("id",data.getID())
                        .setInt("type",data.getType())
                        .navigation();
            }
        });
        // The listener is attached before show(), so it is already in place for the first dialog
        // event.
        return StyledDialog.buildCustom(view, Gravity.CENTER).setCancelable(true,true).setListener(listener).show();

    }
}
