/*
 * Shows the signed-in user's header and four tabbed lists, each a NextUserFragment paged in a
 * ViewPager, with one count label per tab. The selected tab is held as the pair
 * mVipType/mErDaiType. Tab clicks and the "index" intent extra set that pair and the pager page
 * together, and showType repaints the tab backgrounds from it. Fragments report their totals back
 * through setNumber, which routes each number to the label for the matching pair. initView reads
 * the user before building the fragments, because each fragment receives mID.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.user.fragment.NextUserFragment;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class MyNextUserActivity extends BaseActivity implements NextUserFragment.NextUserCallback {
    private ImageView mBack;
    private TextView mZhiShu, mZhiShuVIP, mZhiShuDiamond;
    private TextView mErDai;
    private LinearLayout mZhiShuLayout, mZhiShuVIPLayout, mZhiSHUDiamondLayout, mErDaiLayout;
    private TextView mTodayNew, mThreeNew, mWeekNew;
    private TextView mNameText;
    private ImageView mAvatarImg;
    private GiftView mVipFlagImg;
    private TextView mTitle;
    private ViewPager mViewPager;
    private ImageView mVipNormal;

    private String mName;
    private String mAvatar;

    /**
     * Together with mErDaiType this encodes the selected tab: (0,0) is page 0, (1,0) page 1, (2,0)
     * page 2 and (0,1) page 3. The same pairs are given to the fragments in initFragments.
     */
    private int mVipType = 0;
    private int mErDaiType = 0;
    private int mID = 0;

    /**
     * setListener registers only the four tab layouts with this listener, so one branch always
     * runs. It updates the type pair before showType, so the highlight matches the page it then
     * selects.
     */
    private View.OnClickListener mTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int page = 0;
            if (view.getId() == R.id.zhishu_layout) {
                mVipType = 0;
                mErDaiType = 0;
                page = 0;
            } else if (view.getId() == R.id.zhishu_vip_layout) {
                mVipType = 1;
                mErDaiType = 0;
                page = 1;
            } else if (view.getId() == R.id.zhishu_diamond_layout) {
                mVipType = 2;
                mErDaiType = 0;
                page = 2;
            } else if (view.getId() == R.id.erdai_layout) {
                mVipType = 0;
                mErDaiType = 1;
                page = 3;
            }
            showType();
            mViewPager.setCurrentItem(page);
        }
    };

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_next_user_layout);
        mBack = (ImageView) getViewById(R.id.back);
        mZhiShu = (TextView) getViewById(R.id.zhishu);
        mZhiShuVIP = (TextView) getViewById(R.id.zhishu_vip);
        mZhiShuDiamond = (TextView) getViewById(R.id.zhishu_diamond);
        mErDai = (TextView) getViewById(R.id.erdai);
        mZhiShuLayout = (LinearLayout) getViewById(R.id.zhishu_layout);
        mZhiShuVIPLayout = (LinearLayout) getViewById(R.id.zhishu_vip_layout);
        mZhiSHUDiamondLayout = (LinearLayout) getViewById(R.id.zhishu_diamond_layout);
        mErDaiLayout = (LinearLayout) getViewById(R.id.erdai_layout);
        mTodayNew = (TextView) getViewById(R.id.today_new);
        mThreeNew = (TextView) getViewById(R.id.threeday_new);
        mWeekNew = (TextView) getViewById(R.id.week_new);
        mNameText = (TextView) getViewById(R.id.name);
        mAvatarImg = (ImageView) getViewById(R.id.avatar);
        mVipFlagImg = getViewById(R.id.vip_flag);
        mTitle = getViewById(R.id.title);
        mViewPager = getViewById(R.id.view_pager);
        mVipNormal = getViewById(R.id.vip_normal);

        UserBean bean = DataUtils.getInstance().getUserInfo();
        // Must be set before initFragments, since every fragment is created with this ID.
        mID = bean.getID();
        mNameText.setText(bean.getNickName());
        GlideManager.getInstance().setCommonPhoto(mAvatarImg, R.drawable.avatar_holder, this, bean.getAvatar(), true);
        // Grade 1 gets a static image on mVipNormal, and any other grade of a VIP user plays a raw
        // animation in the GiftView. Non-VIP users get neither.
        if (bean.isVip() > 0) {
            if (bean.getVipGrade() == 1) {
                mVipNormal.setImageDrawable(getResources().getDrawable(R.drawable.vip));
            } else {
                mVipFlagImg.setMovieResource(R.raw.zuanshi);
            }
        }
        setListener();
        initFragments();
        // Paints the highlight from the default (0,0) pair; the second showType call below
        // repaints it once the index extra is applied.
        showType();
        getUser_2();

        /**设置当前页面*/
        int currentItemIndex = getIntent().getIntExtra("index", 0);
        // An index outside 0..3 matches no case and leaves the pair at (0,0), so the first tab
        // stays highlighted.
        switch (currentItemIndex) {
            case 0:
                mVipType = 0;
                mErDaiType = 0;
                break;
            case 1:
                mVipType = 1;
                mErDaiType = 0;
                break;
            case 2:
                mVipType = 2;
                mErDaiType = 0;
                break;
            case 3:
                mVipType = 0;
                mErDaiType = 1;
                break;
        }
        mViewPager.setCurrentItem(currentItemIndex);
        showType();
    }

    private void initFragments() {
        // Parallel arrays: page i gets (vipTypes[i], erDaiTypes[i]), so page 3 gets (0,1). These
        // are the same pairs mTypeListener and the index switch use for each page.
        int[] vipTypes = {0, 1, 2, 0};
        int[] erDaiTypes = {0, 0, 0, 1};
        List<Fragment> list = new ArrayList<>();
        NextUserFragment fragment;
        for (int i = 0; i < 4; i++) {
            fragment = NextUserFragment.newInstance(vipTypes[i], erDaiTypes[i], mID);
            // Registers this activity as the NextUserCallback whose setNumber receives the
            // fragment's count.
            fragment.setCallback(this);
            list.add(fragment);
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(this.getSupportFragmentManager(), list, new ArrayList<>());
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all four fragments alive while the user swipes, so
        // none is torn down and recreated.
        mViewPager.setOffscreenPageLimit(list.size());
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mZhiShuLayout.setOnClickListener(mTypeListener);
        mZhiShuVIPLayout.setOnClickListener(mTypeListener);
        mZhiSHUDiamondLayout.setOnClickListener(mTypeListener);
        mErDaiLayout.setOnClickListener(mTypeListener);
    }

    /**
     * Resets all four tabs to the xiaji background, then gives the zhishu background to the one
     * tab named by the type pair. mErDaiType 1 takes priority over mVipType.
     */
    private void showType() {
        mErDaiLayout.setBackground(getResources().getDrawable(R.drawable.xiaji));
        mZhiShuLayout.setBackground(getResources().getDrawable(R.drawable.xiaji));
        mZhiShuVIPLayout.setBackground(getResources().getDrawable(R.drawable.xiaji));
        mZhiSHUDiamondLayout.setBackground(getResources().getDrawable(R.drawable.xiaji));
        if (mErDaiType == 1) {
            mErDaiLayout.setBackground(getResources().getDrawable(R.drawable.zhishu));
        } else {
            switch (mVipType) {
                case 0:
                    mZhiShuLayout.setBackground(getResources().getDrawable(R.drawable.zhishu));
                    break;
                case 1:
                    mZhiShuVIPLayout.setBackground(getResources().getDrawable(R.drawable.zhishu));
                    break;
                case 2:
                    mZhiSHUDiamondLayout.setBackground(getResources().getDrawable(R.drawable.zhishu));
                    break;
            }
        }

    }

    @Override
    public void setNumber(int vipType, int erdaiType, int number) {
        if (erdaiType == 1) {
            mErDai.setText(number + "");
        } else {
            if (vipType == 0) {
                mZhiShu.setText(number + "");
            } else if (vipType == 1) {
                mZhiShuVIP.setText(number + "");
            } else
                mZhiShuDiamond.setText(number + "");
        }
    }

    @Override
    public boolean getStatusBlack() {
        return false;
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    private void getUser_2() {
    }
}
