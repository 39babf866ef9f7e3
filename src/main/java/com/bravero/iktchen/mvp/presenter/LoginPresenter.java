/*
 * Signs a member in with account and password and stores the returned token. login shows loading
 * and posts the credentials, together with the device's JPush registration ID, inside the nested
 * "data" parameters. On the main thread it then checks the RegisterResult. handleLoginError hides
 * loading and toasts the server message.
 */
package com.bravero.iktchen.mvp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import cn.jpush.android.api.JPushInterface;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.ShareView;
import com.bravero.iktchen.entity.RegisterResult;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 管理登录
 */
public class LoginPresenter extends BasePresenter<ShareView> {

    public LoginPresenter(LifecycleOwner owner,ShareView view){
        super(owner);
        attachView(view);
    }

    public void login(String mobile,String pwd){
        mView.showLoading();
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("account",mobile);
        params.put("password",pwd);
        // The registration ID is read through the current activity each time login is called.
        params.put("jpush_register_id", JPushInterface.getRegistrationID(activity));
        commParam.put("data",params);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam request = RxHttp.postForm("member/login");
        request.add("data", json);
        request.asResponse(RegisterResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(registerResult -> {
            mView.hideLoading();
            // Only a non-null result with a non-empty token counts as signed in: the token is
            // saved under "token" in SPUtils and onSuccess gets an empty string. A null result or
            // an empty token shows the generic login_err toast instead.
            if(registerResult!=null && !TextUtils.isEmpty(registerResult.getToken())){
                SPUtils.put("token",registerResult.getToken());
                mView.onSuccess("");
            }else {
                mView.showToast(activity.getString(R.string.login_err));
            }
        }, new LoginPresenterCallback(this));
    }

    public void handleLoginError(ApiException apiException){
        mView.hideLoading();
        mView.showToast(apiException.getErrorMsg());
    }
}
