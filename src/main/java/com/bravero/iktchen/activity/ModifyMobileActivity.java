/*
 * Changes the account to a new phone number or e-mail in two steps. sendCode asks the presenter
 * for a verification code and starts the countdown on the send button. modify then passes the
 * presenter the account, the entered code and the saved token. A failed request resets the
 * countdown through onRequestFailed, and onDestroy cancels it.
 */
package com.bravero.iktchen.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.presenter.ModifyMobilePresenter;
import com.bravero.iktchen.mvp.view.DeviceListView;
import com.bravero.iktchen.utils.CodeCountDown;

/**
 * 修改账号: the new phone number or e-mail and the code sent to it. The presenter closes the screen
 * with result code 100 once the account is changed.
 */
@Route(path = "/main/smart_home/ModifyMobileActivity")
public class ModifyMobileActivity extends BaseActivity<ModifyMobilePresenter> implements DeviceListView {

    private EditText accountEdit;
    private EditText codeEdit;
    private CodeCountDown countDown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_mobile;
    }

    @Override
    protected void initView() {
        accountEdit = findViewById(R.id.et_account);
        codeEdit = findViewById(R.id.et_code);
        countDown = new CodeCountDown(findViewById(R.id.tv_send_code));
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_modify_account));
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> modify());
    }

    private void sendCode() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
            return;
        }
        // The countdown starts before the request goes out, so the button is held while the
        // request is pending; onRequestFailed frees it again if sending fails.
        countDown.begin();
        presenter.sendVerifCode(account);
    }

    private void modify() {
        String account = accountEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.input_verify_code));
        } else {
            // The login token saved under "token" goes with the request, together with the new
            // account and the code.
            presenter.modifyMobile(account, code, (String) SPUtils.get("token", ""));
        }
    }

    /** A request failed: a code may be asked for again at once. */
    @Override
    public void onRequestFailed() {
        countDown.reset();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops the countdown from ticking on against a button
        // whose screen is gone.
        countDown.cancel();
        super.onDestroy();
    }

    @Override
    public ModifyMobilePresenter createPresenter() {
        return new ModifyMobilePresenter(this, this);
    }
}
