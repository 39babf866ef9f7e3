/*
 * Drives the sign-up screen: sendVerifCode asks the server to send a code to an account, and
 * register submits account, code, password, country code and the device's push registration ID.
 * Both build the same two-level body, with the method's fields put in a map under "data" of the
 * common parameters, serialized to JSON and posted as the single form field "data". Replies are
 * observed on the main thread and bound to this presenter through RxLife, then routed to private
 * success or error callbacks that update the attached LoginView.
 */
package com.bravero.iktchen.mvp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import cn.jpush.android.api.JPushInterface;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.RegisterResult;
import com.bravero.iktchen.mvp.view.LoginView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

public class RegisterPresenter extends BasePresenter<LoginView> {

    public RegisterPresenter(LifecycleOwner owner, LoginView view) {
        super(owner);
        attachView(view);
    }

    /**
     * 发送验证码
     *
     * @param account 账号
     */
    public void sendVerifCode(String account) {
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("account", account);
        // The form field and the nested key are both named "data", e.g. account 5551234 is posted
        // as data = {common fields..., "data":{"account":"5551234"}}.
        commParam.put("data", param);
        String requestJson = GsonUtils.objectToJson(commParam);

        RxHttpFormParam request = RxHttp.postForm("member/sendVerifCode");
        request.add("data", requestJson);

        // The callbacks touch the view, so they are moved to the main thread; the OnError cast
        // lets the error lambda receive an ApiException.
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(sendCode -> onCodeSent(sendCode),
                        (OnError) apiException -> onSendCodeError(apiException));
    }

    /**
     * 快速注册
     *
     * @param account  账号
     * @param vcode    验证码
     * @param password 密码
     * @param area     国家区号
     */
    public void register(String account, String vcode, String password, String area) {
        // Loading is shown only for registration, not for sending the code; both registration
        // callbacks hide it again.
        mView.showLoading();

        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("account", account);
        param.put("vcode", vcode);
        param.put("password", password);
        // The push registration ID for this device is read through the activity context and sent
        // alongside the credentials.
        String registrationId = JPushInterface.getRegistrationID(activity);
        param.put("jpush_register_id", registrationId);
        param.put("country", area);
        commParam.put("data", param);
        String requestJson = GsonUtils.objectToJson(commParam);
        RxHttpFormParam request = RxHttp.postForm("member/register");
        request.add("data", requestJson);
        request.asResponse(RegisterResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(registerResult -> onRegisterSuccess(registerResult),
                        (OnError) apiException -> onRegisterError(apiException));
    }

    /**
     * 发送验证码成功后的回调
     *
     * @param sendCode 返回结果
     */
    private void onCodeSent(String sendCode) throws Exception {
        mView.showToast(activity.getString(R.string.send_verify_code_success));
    }

    /**
     * 发送验证码失败后的回调
     *
     * @param e 错误信息
     */
    private void onSendCodeError(ApiException e) {
        mView.onRetry();
        mView.showToast(e.getErrorMsg());
    }

    /**
     * 注册成功后的回调
     *
     * @param registerResult 注册结果
     */
    private void onRegisterSuccess(RegisterResult registerResult) throws Exception {
        mView.hideLoading();
        L.i("tag", "----------注册结果---->" + registerResult);
        // A reply counts as success only with a non-null result and a non-empty token; otherwise,
        // although the request itself succeeded, the user sees register_fail.
        if (registerResult != null && !TextUtils.isEmpty(registerResult.getToken())) {
            // The token is stored under "token" before onResult("") tells the view registration
            // finished, so it is already saved when the view reacts.
            SPUtils.put("token", registerResult.getToken());
            mView.onResult("");
        } else {
            mView.showToast(activity.getString(R.string.register_fail));
        }
    }

    /**
     * 注册失败后的回调
     *
     * @param e 错误信息
     */
    private void onRegisterError(ApiException e) {
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }
}
