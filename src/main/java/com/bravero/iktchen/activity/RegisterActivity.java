/*
 * Collects a country or region, an account, a verification code and a password, and passes them to
 * the presenter, which answers through the LoginView callbacks. The picked country comes back from
 * the picker through onActivityResult and stays in a field until register runs. Without a pick, an
 * empty string is sent in its place. Sending a code starts the countdown before the request goes
 * out, and onRetry resets it when sending fails. On success, onResult closes every activity the
 * app manager holds and then opens the main screen.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.Country;
import com.bravero.iktchen.mvp.presenter.RegisterPresenter;
import com.bravero.iktchen.mvp.view.LoginView;
import com.bravero.iktchen.utils.CodeCountDown;

import java.util.Locale;

/**
 * 注册: country or region, account, verification code and password. A registered user goes
 * straight to the main screen.
 */
@Route(path = "/main/smart_home/RegisterActivity")
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements LoginView {

    /**
     * Request code for the country picker; onActivityResult uses it to recognise the picker's
     * result.
     */
    private static final int REQUEST_COUNTRY = 1;

    private TextView countryText;
    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    /**
     * Countdown on the send-code view; onDestroy cancels it before the activity is torn down.
     */
    private CodeCountDown countDown;
    /**
     * Null until the picker returns a country; while it is null, register sends an empty string as
     * the country.
     */
    private Country country;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        countryText = findViewById(R.id.tv_country);
        accountEdit = findViewById(R.id.et_account);
        codeEdit = findViewById(R.id.et_code);
        passwordEdit = findViewById(R.id.et_password);
        countDown = new CodeCountDown(findViewById(R.id.tv_send_code));
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.register));
        // The picker is opened for a result, so its choice comes back through onActivityResult
        // under REQUEST_COUNTRY.
        countryText.setOnClickListener(v -> ARouter.getInstance()
                .build("/main/smart_home/PickCountryActivity").navigation(this, REQUEST_COUNTRY));
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_register).setOnClickListener(v -> register());
    }

    private void sendCode() {
        // The account is trimmed, so one made only of spaces counts as empty and no code is
        // requested.
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
            return;
        }
        // The countdown starts before the request is sent; if sending fails, onRetry resets it.
        countDown.begin();
        presenter.sendVerifCode(account);
    }

    private void register() {
        String account = accountEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Unlike the account and the code, the password is not trimmed: spaces are sent as typed,
        // and a password of only spaces passes the empty check.
        String password = passwordEdit.getText().toString();
        // The checks run in the order account, code, password, and only the first empty field is
        // reported; the request goes out only when all three are filled.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.input_account));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.input_verify_code));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.input_password));
        } else {
            presenter.register(account, code, password, country == null ? "" : country.getEn());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            country = (Country) data.getSerializableExtra(PickCountryActivity.EXTRA_COUNTRY);
            // The Chinese name is shown only when the default locale's language is exactly "zh";
            // any other language shows the English name, which is also the value register sends.
            boolean chinese = Locale.getDefault().getLanguage().equals("zh");
            countryText.setText(chinese ? country.getSc() : country.getEn());
        }
    }

    /** Sending the code failed: the button may be pressed again at once. */
    @Override
    public void onRetry() {
        countDown.reset();
    }

    /**
     * The account exists and its token is saved: every open screen closes and the main screen opens.
     */
    @Override
    public void onResult(Object data) {
        mAppManager.killAllActivity();
        ARouter.getInstance().build("/main/smart_home/MainActivity").navigation();
    }

    @Override
    protected void onDestroy() {
        countDown.cancel();
        super.onDestroy();
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(this, this);
    }
}
