/*
 * Collects an account and a password, checks that neither is empty, and passes them to the
 * presenter's login. The presenter answers through onSuccess, which opens the main screen by its
 * route and finishes this one, so Back does not lead back to login. Registration and the password
 * reset are reached through route links set up in initData.
 */
package com.bravero.iktchen.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.presenter.LoginPresenter;
import com.bravero.iktchen.mvp.view.ShareView;

/**
 * 登录: account and password; links to registration and to the password reset.
 */
@Route(path = "/main/smart_home/LoginActivity")
public class LoginActivity extends BaseActivity<LoginPresenter> implements ShareView {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        accountEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
    }

    @Override
    protected void initData() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_register).setOnClickListener(
                v -> ARouter.getInstance().build("/main/smart_home/RegisterActivity").navigation(this));
        findViewById(R.id.tv_forget_pw).setOnClickListener(
                v -> ARouter.getInstance().build("/main/smart_home/ForgetPwActivity").navigation(this));
    }

    private void login() {
        // The account is trimmed but the password is not. Spaces typed around a password stay part
        // of it, and a password of only spaces passes the empty check.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The account is checked first, so when both fields are empty only the account prompt
        // shows.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.input_password));
        } else {
            presenter.login(account, password);
        }
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this, this);
    }

    /**
     * The token is saved by now: the main screen opens in place of this one.
     */
    @Override
    public void onSuccess(Object data) {
        ARouter.getInstance().build("/main/smart_home/MainActivity").navigation(this);
        finish();
    }
}
