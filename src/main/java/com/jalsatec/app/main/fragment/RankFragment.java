/*
 * Shows a user leaderboard: a tab row chooses the period (day, week, month, total, plus TOP10 when
 * the VIP group is chosen), a bottom sheet chooses the user group, the first three entries fill a
 * fixed podium of avatar, name and two figures, and the rest fill a list. Fragment start, tab
 * selection, pull-to-refresh and load-more all go through getRank, which records a request tag
 * encoding the group and the period. onSuccess drops any reply whose tag is not the latest one, so
 * only the newest request reaches onGetRank. Both list adapters are built on the same mData, and
 * onGetRank attaches whichever one the current mode needs.
 */
package com.jalsatec.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.RankBean;
import com.jalsatec.app.http.bean.RankListBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.RankAdapter;
import com.jalsatec.app.main.adapter.RankTop10Adapter;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {

    /**
     * Page 1 means the next reply replaces the podium and the list; any other value appends the
     * reply to the list.
     */
    private int mPage = 1;
    /**
     * Also the tab position, since the tab listener copies tab.getPosition() into it.
     */
    private int mByType = 0;//0日，1周，2月，3总，4top10，
    private TabLayout mTabLayout;
    private ImageView mAvatarFirst;
    private ImageView mAvatarSecond;
    private ImageView mAvatarThird;
    private TextView mNameFirst;
    private TextView mNameSecond;
    private TextView mNameThird;
    private TextView mJiaFirst;
    private TextView mJiaSecond;
    private TextView mJiaThird;
    private TextView mEurnThird;
    private TextView mEurnSecond;
    private TextView mEurnFirst;
    private SmartRefreshLayout mRefresh;
    private MyListView mUserList;
    private List<RankBean> mData;
    private RankAdapter mAdapter;
    private LinearLayout mNormalTitle;
    private LinearLayout mTop10Title;
    private BottomSheetDialog mContainer;
    private TextView mRankAll;
    /**
     * User group sent with each rank request and put into its tag: 2 all users (default), 1 VIP, 0
     * normal, as set by the bottom-sheet choices.
     */
    private int mVip = 2;
    private RankTop10Adapter mTop10Adapter;
    private ScrollView mScrollView;
    private String GET_RANK_TAG = "GET_RANK_TAG";
    private String GET_RANK_TOP10 = "GET_RANK_TOP10";
    /**
     * Tag of the most recent request; onSuccess compares against it so a slower reply to an
     * earlier tab or group is ignored.
     */
    private String mRankRequestTag;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.rank_layout);
        mRankAll = getViewById(R.id.rank_all);
        mTabLayout = getViewById(R.id.tab_layout);
        mAvatarFirst = getViewById(R.id.avatar_first);
        mAvatarSecond = getViewById(R.id.avatar_second);
        mAvatarThird = getViewById(R.id.avatar_third);
        mNameFirst = getViewById(R.id.name_first);
        mNameSecond = getViewById(R.id.name_second);
        mNameThird = getViewById(R.id.name_third);
        mJiaFirst = getViewById(R.id.jiajia_first);
        mJiaSecond = getViewById(R.id.jiajia_second);
        mJiaThird = getViewById(R.id.jiajia_third);
        mEurnThird = getViewById(R.id.eurn_third);
        mEurnSecond = getViewById(R.id.eurn_second);
        mEurnFirst = getViewById(R.id.eurn_first);
        mRefresh = getViewById(R.id.refresh);
        mUserList = getViewById(R.id.user_list);
        mNormalTitle = getViewById(R.id.normal_title);
        mTop10Title = getViewById(R.id.top10_title);
        mScrollView = getViewById(R.id.scroll);
        mData = new ArrayList<>();
        mAdapter = new RankAdapter(mData, getActivity());
        mUserList.setAdapter(mAdapter);
        // The TOP10 adapter is built on the same mData as mAdapter, so one refill in onGetRank
        // serves whichever adapter is attached.
        mTop10Adapter = new RankTop10Adapter(mData, getActivity());
        RefreshUtils.defaultRefresh(mRefresh, getActivity());
        setListener();
        initTab();
        // The screen starts in normal mode, so the TOP10 column header stays hidden until a TOP10
        // reply arrives.
        mTop10Title.setVisibility(View.GONE);
    }

    /**
     * Four-tab row used for all and normal users: the first tab gets the left style, the middle
     * two the center style and the last the right style; positions 0 to 3 become mByType.
     */
    private void initTab() {
        mTabLayout.removeAllTabs();

        View leftTab = getLeftTab("日榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(leftTab));

        View centerTab = getCenterTab("周榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(centerTab));

        View monthTab = getCenterTab("月榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(monthTab));

        View totalTab = getRightTab("总榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(totalTab));

    }

    /**
     * VIP row appends TOP10 as a fifth tab, so total moves to the center style and TOP10 takes the
     * right style and position 4, the only way mByType can reach 4.
     */
    private void initTabVip() {
        mTabLayout.removeAllTabs();

        View leftTab = getLeftTab("日榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(leftTab));

        View centerTab = getCenterTab("周榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(centerTab));

        View monthTab = getCenterTab("月榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(monthTab));

        View totalTab = getCenterTab("总榜");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(totalTab));

        View top10 = getRightTab("TOP10");
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(top10));

    }

    /**
     * The three tab builders differ only in the inflated layout; each sets the label on its
     * text_tv view.
     */
    private View getLeftTab(String text) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.rank_left_tab_layout, null);
        TextView title = v.findViewById(R.id.text_tv);
        title.setText(text);
        return v;
    }

    private View getCenterTab(String text) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.rank_center_tab_layout, null);
        TextView title = v.findViewById(R.id.text_tv);
        title.setText(text);
        return v;
    }

    private View getRightTab(String text) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.rank_right_tab_layout, null);
        TextView title = v.findViewById(R.id.text_tv);
        title.setText(text);
        return v;
    }


    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onFragmentStartLazy() {
        // Reloads whatever period and page are current, so coming back to the fragment shows fresh
        // data for the same tab.
        getRank(mByType);
    }

    @Override
    public void setListener() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the current type with mPage unchanged, so onGetRank appends when mPage
                // is not 1.
                getRank(mByType);
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh returns to page 1 so the reply rebuilds the podium.
                mPage = 1;
                getRank(mByType);
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page is reset before the request so the reply for the new period replaces,
                // not appends to, the old one.
                mPage = 1;
                //修改type
                mByType = tab.getPosition();
                getRank(mByType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mRankAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRankSelect();
            }
        });

    }

    @Override
    public void onSuccess(Object data, String tag, String msg) {
        // Any reply whose tag differs from the latest request is discarded, e.g. a daily reply
        // arriving after the user has switched to weekly.
        if (!tag.equals(mRankRequestTag)) {
            return;
        }
        if (tag.startsWith(GET_RANK_TAG)) {
            onGetRank((RankListBean) data);
        } else if (tag == GET_RANK_TOP10) {
            onGetRank((RankListBean) data);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // Ends the refresh animation for any failing request, whatever its tag, and shows the
        // exception message as a toast.
        RefreshUtils.finishRefresh(mRefresh, true);
        showShortToast(e.getMessage());
    }

    private void getRank(int byType) {
        // Position 4 exists only in the VIP tab row and uses its own request without a group or
        // type.
        if (byType == 4) {
            //top10
            mRankRequestTag = GET_RANK_TOP10;
            HttpCall.newInstance(this, mRankRequestTag)
                    .rankTop10();
        } else {
            //客户端 0日，1周，2月，3总 对应接口 type 1，2，3，0
            int type = (byType + 1) % 4;
            // Example: VIP group, month tab gives GET_RANK_TAG_1_2; a change of either group or
            // period gives a different tag.
            mRankRequestTag = GET_RANK_TAG + "_" + mVip + "_" + byType;
            HttpCall.newInstance(this, mRankRequestTag)
                    .rankList(mVip, type);
        }
    }

    /**
     * Splits a reply between the podium and the list; the same path serves normal and TOP10
     * replies, and mByType decides the labels and which adapter is shown.
     */
    private void onGetRank(RankListBean bean) {
        List<RankBean> rank = bean.getList();
        if (mPage == 1) {
            mData.clear();
            // Takes the first three entries off the reply's list for the podium. With 5 entries,
            // entries 0 to 2 fill places one to three and 2 go to the list; with 1 entry, places
            // two and three get the placeholder. The reply's list itself is shortened by
            // remove(0).
            for (int i = 0; i < 3; i++) {
                if (rank.size() > 0) {
                    showNormal3(i, rank.get(0));
                    rank.remove(0);
                } else {
                    showNormal3(i, null);
                }
            }
            mData.addAll(rank);
        } else {
            mData.addAll(bean.getList());
        }
        // Swapping adapters and title rows lets one list view serve both modes; the TOP10 header
        // replaces the normal one only in mode 4.
        if (mByType == 4) {
            //top10
            mUserList.setAdapter(mTop10Adapter);
            mTop10Adapter.notifyDataSetChanged();
            mTop10Title.setVisibility(View.VISIBLE);
            mNormalTitle.setVisibility(View.GONE);
        } else {
            mUserList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mTop10Title.setVisibility(View.GONE);
            mNormalTitle.setVisibility(View.VISIBLE);
        }
        // Ends the pull-to-refresh or load-more animation that started the request.
        RefreshUtils.finishRefresh(mRefresh, true);
        // The reset to the top runs 200 ms later, after this method has returned and the list has
        // been given its new data, so the podium is in view again.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 200);

    }

    /**
     * Fills podium place position (0 first, 1 second, 2 third); a null bean shows the placeholder
     * name, empty figures and the default avatar.
     */
    private void showNormal3(int position, RankBean bean) {
        // TOP10 places show the referral count, the rewards and the TOP10 avatar; other modes show
        // the auction count, the paiDian points and the normal avatar.
        if (mByType == 4) {
            //top10
            if (position == 0) {
                if (bean == null) {
                    mNameFirst.setText("虚位以待");
                    mJiaFirst.setText("");
                    mEurnFirst.setText("");
                    mAvatarFirst.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));
                } else {
                    mNameFirst.setText(bean.getUserName());
                    mJiaFirst.setText("推荐" + bean.getRecommentCount() + "人");
                    mEurnFirst.setText("+" + bean.getRewards());
                    GlideManager.getInstance().setCommonPhoto(mAvatarFirst, R.drawable.avatar_holder,
                            getContext(), bean.getAvatarTop10(), true);
                }
            } else if (position == 1) {
                if (bean == null) {
                    mNameSecond.setText("虚位以待");
                    mJiaSecond.setText("");
                    mEurnSecond.setText("");
                    mAvatarSecond.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));
                } else {
                    mNameSecond.setText(bean.getUserName());
                    mJiaSecond.setText("推荐" + bean.getRecommentCount() + "人");
                    mEurnSecond.setText("+" + bean.getRewards());
                    GlideManager.getInstance().setCommonPhoto(mAvatarSecond, R.drawable.avatar_holder,
                            getContext(), bean.getAvatarTop10(), true);
                }
            } else if (position == 2) {
                if (bean == null) {
                    mNameThird.setText("虚位以待");
                    mJiaThird.setText("");
                    mEurnThird.setText("");
                    mAvatarThird.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));
                } else {
                    mNameThird.setText(bean.getUserName());
                    mJiaThird.setText("推荐" + bean.getRecommentCount() + "人");
                    mEurnThird.setText("+" + bean.getRewards());
                    GlideManager.getInstance().setCommonPhoto(mAvatarThird, R.drawable.avatar_holder,
                            getContext(), bean.getAvatarTop10(), true);
                }
            }
        } else {
            if (position == 0) {
                if (bean == null) {
                    mNameFirst.setText("虚位以待");
                    mJiaFirst.setText("");
                    mEurnFirst.setText("");
                    mAvatarFirst.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));
                } else {
                    mNameFirst.setText(bean.getUserName());
                    mJiaFirst.setText("加价" + bean.getAuction() + "次");
                    mEurnFirst.setText("+" + bean.getPaiDian());
                    GlideManager.getInstance().setCommonPhoto(mAvatarFirst, R.drawable.avatar_holder,
                            getContext(), bean.getAvatar(), true);
                }
            } else if (position == 1) {
                if (bean == null) {
                    mNameSecond.setText("虚位以待");
                    mJiaSecond.setText("");
                    mEurnSecond.setText("");
                    mAvatarSecond.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));
                } else {
                    mNameSecond.setText(bean.getUserName());
                    mJiaSecond.setText("加价" + bean.getAuction() + "次");
                    mEurnSecond.setText("+" + bean.getPaiDian());
                    GlideManager.getInstance().setCommonPhoto(mAvatarSecond, R.drawable.avatar_holder,
                            getContext(), bean.getAvatar(), true);
                }
            } else if (position == 2) {
                if (bean == null) {
                    mNameThird.setText("虚位以待");
                    mJiaThird.setText("");
                    mEurnThird.setText("");
                    mAvatarThird.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));
                } else {
                    mNameThird.setText(bean.getUserName());
                    mJiaThird.setText("加价" + bean.getAuction() + "次");
                    mEurnThird.setText("+" + bean.getPaiDian());
                    GlideManager.getInstance().setCommonPhoto(mAvatarThird, R.drawable.avatar_holder,
                            getContext(), bean.getAvatar(), true);
                }
            }
        }
    }

    /**
     * The group picker is built once on first use and reused; later calls only show it again.
     */
    private void showRankSelect() {
        if (mContainer == null) {
            mContainer = new BottomSheetDialog(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.rank_select_layout, null);
            mContainer.setContentView(view);
            mContainer.setCanceledOnTouchOutside(true);
            TextView rankAll = view.findViewById(R.id.rank_all);
            TextView rankVip = view.findViewById(R.id.rank_vip);
            TextView rankNormal = view.findViewById(R.id.rank_normal);
            rankAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice sets the header label and mVip, rebuilds the tab row for that
                    // group and closes the sheet; later getRank calls carry the new group in both
                    // request and tag.
                    mRankAll.setText("全部用户");
                    mVip = 2;
                    initTab();
                    mContainer.dismiss();
                }
            });

            rankVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRankAll.setText("VIP用户");
                    mVip = 1;
                    initTabVip();
                    mContainer.dismiss();
                }
            });

            rankNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRankAll.setText("普通用户");
                    mVip = 0;
                    initTab();
                    mContainer.dismiss();
                }
            });
        }
        mContainer.show();
    }
}
