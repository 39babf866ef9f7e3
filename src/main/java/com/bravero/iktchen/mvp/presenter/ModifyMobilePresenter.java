/*
 * Changes the account's mobile number in two steps: sendVerifCode requests a code for the new
 * number, then modifyMobile submits the number, the code and a token. Neither request shows a
 * loading indicator. Both error handlers call onRequestFailed before toasting the server message.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.DeviceListView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 修改手机号
 */
public class ModifyMobilePresenter extends BasePresenter<DeviceListView> {
    public ModifyMobilePresenter(LifecycleOwner owner, DeviceListView view){
        super(owner);
        attachView(view);
    }

    /**
     * 发送验证码
     */
    public void sendVerifCode(String mobile){
        // Only the account goes into the nested "data" map. The reply is read as a String and not
        // used; success just toasts send_succ.
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("account",mobile);
        commParam.put("data",params);
        String json_send_code = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr_send_code = RxHttp.postForm("member/sendVerifCode");
        hr_send_code.add("data",json_send_code);
        hr_send_code.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(s -> {
            mView.showToast(activity.getString(R.string.send_succ));
        }, new ModifyMobileConsumer(this));
    }

    /**
     * 验证码发送失败
     */
    public void handleVerifCodeError(ApiException e){
        mView.onRequestFailed();
        mView.showToast(e.getErrorMsg());
    }



    /**
     *修改手机号
     */
    public void modifyMobile(String mobile,String vcode,String token){
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("account",mobile);
        params.put("vcode",vcode);
        // The token is passed in by the caller rather than read from storage here.
        params.put("token",token);
        commParam.put("data",params);
        String json_modify = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr_modify_mobile = RxHttp.postForm("member/modifyAccount");
        hr_modify_mobile.add("data",json_modify);
        hr_modify_mobile.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(resp -> {
            // On success the activity closes with result code 100, which is what its caller sees
            // as the activity result; the view gets no onSuccess call.
            mView.showToast(activity.getString(R.string.modify_succ));
            activity.setResult(100);
            activity.finish();
        }, new ModifyMobilePresenterCallback(this));
    }

    /**
     * 手机号设置失败
     */
    public void handleModifyError(ApiException e){
        mView.onRequestFailed();
        mView.showToast(e.getErrorMsg());
    }
}
