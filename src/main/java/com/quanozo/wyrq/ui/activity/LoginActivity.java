/*
 * Shows the password login form as the only content of this screen, hosted in fl_login_content,
 * with a top return arrow that closes the screen. create starts the screen with a back type and a
 * back class name as extras. The fragment is added once and shown again on later calls or after a
 * recreation.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.UIManager;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.ui.fragment.PasswordLoginFragment;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys and values shared with callers; create writes the extras under BACKTYPE and
     * BACKCLASS.
     */
    public static final String INDEX = "index";
    public static final String BACKCLASS = "backClass";
    public static final String BACKTYPE = "backType";
    public static final int BACK = -1;
    private int index;
    private ImageView iv_common_top_return;

    private PasswordLoginFragment passwordLoginFragment;

    private FragmentTransaction transaction;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingDialog = UIManager.getLoadingDialog(this);
        findView();
        initView();
        setSelect(0);
    }

    /**
     * 控件绑定
     */
    private void findView() {
        // Only the return arrow of the top bar is bound; its click closes the screen in onClick.
        iv_common_top_return = (ImageView) findViewById(R.id.iv_top_common_return);
        iv_common_top_return.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        //返回键
        iv_common_top_return.setOnClickListener(this);
    }

    /**
     * 外部调用登陆界面
     */
    public static void create(Context context, int backType, String backClass) {

        // backClass is also written to the debug log. No flags are set, so the login screen opens
        // on top of the caller's task.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(BACKTYPE, backType);
        intent.putExtra(BACKCLASS, backClass);
        DebugUtility.showLog(backClass);
        context.startActivity(intent);
    }

    /**
     * 展示点击事件
     */
    private void setSelect(int position) {
        // Forwards to setContent, where 0 is the only handled position; any other position commits
        // an empty transaction.
        setContent(position);
    }

    /**
     * 切换展示内容
     */
    private void setContent(int position) {
        FragmentManager fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                // First call adds the fragment; later calls, and a recreated screen, show the kept
                // or restored instance, so it is never added twice.
                if (passwordLoginFragment == null) {
                    passwordLoginFragment = (PasswordLoginFragment) fm.findFragmentByTag("PasswordLoginFragment");
                }
                if (passwordLoginFragment == null) {
                    // The fragment takes this activity in its constructor. A fragment that the
                    // system restores is found by the tag lookup instead of being built here.
                    passwordLoginFragment = new PasswordLoginFragment(this);
                    transaction.add(R.id.fl_login_content,
                            passwordLoginFragment, "PasswordLoginFragment");
                } else {
                    transaction.show(passwordLoginFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets this run after the state was saved, so the change may be
        // lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_return:
                this.finish();
                break;
        }
    }
    
}
