/*
 * Resets a password in two steps. sendCode starts the countdown on the send-code button and asks
 * ForgetPwPresenter to send a code to the account. resetPassword then checks all three fields and
 * passes them to the presenter. As the TimerView, showEmpty lets the presenter reset the
 * countdown, and onDestroy cancels it.
 */
package com.bravero.iktchen.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.presenter.ForgetPwPresenter;
import com.bravero.iktchen.mvp.view.TimerView;
import com.bravero.iktchen.utils.CodeCountDown;

/**
 * 忘记密码: a verification code sent to the account sets a new password; the presenter closes the
 * screen when it is done.
 */
@Route(path = "/main/smart_home/ForgetPwActivity")
public class ForgetPwActivity extends BaseActivity<ForgetPwPresenter> implements TimerView {

    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    /**
     * Created in initView on the send-code view; sendCode, showEmpty and onDestroy all use this
     * one instance.
     */
    private CodeCountDown countDown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pw;
    }

    @Override
    protected void initView() {
        accountEdit = findViewById(R.id.et_account);
        codeEdit = findViewById(R.id.et_code);
        passwordEdit = findViewById(R.id.et_password);
        countDown = new CodeCountDown(findViewById(R.id.tv_send_code));
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.reset_password));
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> resetPassword());
    }

    private void sendCode() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
            return;
        }
        // The countdown starts before the request is made, so a failure has to undo it through
        // showEmpty.
        countDown.begin();
        presenter.sendVerifCode(account);
    }

    private void resetPassword() {
        String account = accountEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces stay part of it, and only a
        // fully empty field is refused.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.input_verify_code));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.input_password));
        } else {
            presenter.resetPassword(account, code, password);
        }
    }

    /** Sending the code failed: the button may be pressed again at once. */
    @Override
    public void showEmpty() {
        countDown.reset();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown does not keep running after the screen
        // is gone.
        countDown.cancel();
        super.onDestroy();
    }

    @Override
    public ForgetPwPresenter createPresenter() {
        return new ForgetPwPresenter(this, this);
    }
}
