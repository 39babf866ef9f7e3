/*
 * Handles the forgot-password screen with two form POSTs. The first asks the server to send a
 * verification code to an account. The second submits the account, the code and the new password.
 * Each request nests its fields under "data" in the common parameter map, turns the whole map into
 * JSON and sends it as one form field, also named "data". Results arrive on the main thread and
 * are bound to this presenter with RxLife. Success goes to a private handler here, and failure
 * goes to a separate callback object built with this presenter.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.TimerView;
import com.rxjava.rxlife.RxLife;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ForgetPwPresenter extends BasePresenter<TimerView> {

    public ForgetPwPresenter(LifecycleOwner lifecycle, TimerView rootView) {
        super(lifecycle);
        attachView(rootView);
    }

    /**
     * 请求验证码
     */
    public void sendVerifCode(String account) {
        // The account goes out with check_account set to the string "1". This request never shows
        // a loading indicator, so the success path has no loading to hide.
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        requestParams.put("account", account);
        requestParams.put("check_account", "1");
        params.put("data", requestParams);
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/sendVerifCode");
        httpRequest.add("data", paramStr);
        httpRequest.asResponse(String.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(this::onSendCodeSuccess, new ForgetPwPresenterAltCallback(this));
    }

    private void onSendCodeSuccess(String result) throws Exception {
        mView
        .showToast(activity.getString(R.string.sent_ok));
    }

    /**
     * 重置密码
     */
    public void resetPassword(String account, String verifCode, String pw) {
        // 显示loading
        mView
        .showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        requestParams.put("account", account);
        requestParams.put("vcode", verifCode);
        requestParams.put("password", pw);
        params.put("data", requestParams);
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/findpw");
        httpRequest.add("data", paramStr);
        httpRequest.asResponse(String.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(this::onResetPwSuccess, new ForgetPwPresenterCallback(this));
    }

    /**
     * Hides the loading that resetPassword started, shows a toast, then finishes the hosting
     * activity. The screen closes only after the server confirms the reset.
     */
    private void onResetPwSuccess(String result) throws Exception {
        // 隐藏loading
        mView
        .hideLoading();
        mView
        .showToast(activity.getString(R.string.psw_reset_ok));
        // 关闭当前页面
        activity.finish();
    }

    /**
     * Hides no loading, unlike onResetPwError. It switches the view to its empty state and then
     * shows the server's message.
     */
    public void onSendCodeError(ApiException apiException) {
        // 显示错误提示
        mView
        .showEmpty();
        mView
        .showToast(apiException.getMessage());
    }

    /**
     * Clears the loading started by resetPassword and shows the message. The activity stays open,
     * so the user can try again.
     */
    public void onResetPwError(ApiException apiException) {
        // 隐藏loading
        mView
        .hideLoading();
        // 显示错误提示
        mView
        .showToast(apiException.getMessage());
    }
}
