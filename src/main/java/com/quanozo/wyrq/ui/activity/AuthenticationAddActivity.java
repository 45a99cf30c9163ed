/*
 * Shows a static screen that has only the shared top bar. onCreate inflates the layout, binds the
 * back button and title, shows the button and sets the title. A tap on the back button finishes
 * the activity.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

public class AuthenticationAddActivity extends BaseActivity {

    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_add);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        tvTopCommonTitle.setText(getString(R.string.authentication_add));

    }


    @OnClick({ R.id.iv_top_common_return })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;

            default:
                break;
        }
    }

}
