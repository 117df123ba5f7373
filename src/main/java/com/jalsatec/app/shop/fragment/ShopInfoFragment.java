/*
 * Shows a product's HTML description, the name of its first variant and up to three of its
 * reviews. The product bean arrives through refreshData, and showData renders only when isInit is
 * true and a bean is present, so it is called both after the views are bound and on every refresh.
 * Each render sends a comment request tagged GET_COMMENT_TAG, and onSuccess passes the matching
 * response to onGetComments, which fills in the total count and the short review list.
 */
package com.jalsatec.app.shop.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ColorBean;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.http.bean.ShopDetailsBean;
import com.jalsatec.app.http.bean.ShopKitsBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.shop.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ShopInfoFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {
    private HtmlTextView mContent;
    private ShopDetailsBean mData;
    private RelativeLayout mSizeLayout;
    private TextView mSize;
    private LinearLayout mMoreComment;
    private MyListView mCommentList;
    private TextView mCommentCount;

    //接口返回标记
    private String GET_COMMENT_TAG = "GET_COMMENT_TAG";
    private ColorBean mSelColor;
    private String mSelSize;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The views have to be bound before showData runs, since it writes into them.
        setContentView(R.layout.shop_info_layout);
        mContent = getViewById(R.id.desc);
        mSizeLayout = getViewById(R.id.size_layout);
        mSize = getViewById(R.id.size);
        mMoreComment = getViewById(R.id.more_comment);
        mCommentList = getViewById(R.id.comment_list);
        mCommentCount = getViewById(R.id.comment_count);
        setListener();
        showData();
    }


    @Override
    public void setListener() {
    }

    public void refreshData(ShopDetailsBean bean) {
        mData = bean;
        showData();
    }

    private void showData() {
        if (isInit && mData != null) {
            mContent.setHtml(mData.getInfo(), new HtmlResImageGetter(getActivity()));
            List<ShopKitsBean> sizeList = mData.getRegular();
            // Only the first variant's name is shown; with a null or empty list the size text
            // keeps whatever the layout gives it.
            if (sizeList != null && sizeList.size() > 0) {
                mSize.setText(sizeList.get(0).getSizeColor());
            }
            // The request uses mData's ID, which the guard above ensures is present.
            getShopComment();
        }
    }

    @Override
    public void onSuccess(Object o, String s, String s1) {
        // Only the comment response is handled; responses with any other tag are ignored.
        if (s == GET_COMMENT_TAG) {
            onGetComments((ResultPaginate) o);
        }
    }

    @Override
    public void onFail(ApiException error, String s, String s1) {

    }


    private void getShopComment() {
        // Asks for page 1 of this product's comments; the result returns through onSuccess.
        HttpCall.newInstance(this, GET_COMMENT_TAG).getShopComment(mData.getID(), 1);
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    /**
     * 加载商品评论
     *
     * @param paginate
     */
    private void onGetComments(ResultPaginate<CommentBean> paginate) {
        // The total comes from the paginated result and can exceed the rows shown, e.g. a total of
        // 12 shows "(12条)" while the list holds three.
        mCommentCount.setText("(" + paginate.getTotal() + "条)");
        List<CommentBean> list = new ArrayList<>();
        // Each bean is added before the size check, so the loop stops right after the third; with
        // fewer than three all are copied, and an empty page leaves the list empty.
        for (CommentBean bean : paginate.getData()) {
            list.add(bean);
            //最多显示三条评论
            if (list.size() >= 3) {
                break;
            }
        }
        // A new adapter is set on every response, replacing whatever list was shown before.
        CommentAdapter adapter = new CommentAdapter(list, getActivity());
        mCommentList.setAdapter(adapter);
    }
}
