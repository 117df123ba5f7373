/*
 * Hosts a MallFragment in the frame layout, pushes the search bar 35dp further right, and closes
 * when the back view is clicked. onCreate calls initView directly. setListener reads mBack, so it
 * only works once initView has assigned it.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.DensityUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.main.fragment.MallFragment;

public class MallClassifyActivity extends BaseActivity {
    private ImageView mBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.mall_activity_layout);
        mBack = getViewById(R.id.back);
        MallFragment mallFragment = new MallFragment();
        // The fragment goes into R.id.frame_layout, so that container must exist in
        // mall_activity_layout, which setContentView has just loaded.
        replaceFragment(mallFragment,R.id.frame_layout);

        RelativeLayout round = getViewById(R.id.search);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) round.getLayoutParams();
        // Adds 35dp, converted to pixels, to the existing left margin and keeps the other three
        // margins unchanged.
        layoutParams.setMargins(layoutParams.leftMargin+DensityUtils.dp2px(this,35),layoutParams.topMargin,
                layoutParams.rightMargin,layoutParams.bottomMargin);
        // Setting the mutated params back on the view makes it lay out again with the new margin.
        round.setLayoutParams(layoutParams);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean getStatusBlack() {
        return false;
    }

    @Override
    public boolean isAllImage() {
        return true;
    }
}
