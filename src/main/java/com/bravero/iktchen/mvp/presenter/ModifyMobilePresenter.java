package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.DeviceListView;
import com.rxjava.rxlife.e_2;
import com.rxjava.rxlife.g_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

import l.o;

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
        // No loading indicator is shown for this request. Success only shows a message.
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("account",mobile);
        commParam.put("data",params);
        String json_send_code = GsonUtils.objectToJson(commParam);
        o hr_send_code = l.k_2.q("member/sendVerifCode");
        hr_send_code.w("data",json_send_code);
        ((e_2)hr_send_code.g(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(g_2.d(this))
        ).b((Consumer<String>) s -> {
            mView.showMsg(context.getString(R.string.send_succ));
        }, new ModifyMobileConsumer(this));
    }

    /**
     * 验证码发送失败
     */
    public void handleVerifCodeError(ApiException e){
        // The view is told the request failed before the message appears, so it can restore its
        // input state.
        mView.onRequestFailed();
        mView.showMsg(e.getErrorMsg());
    }



    /**
     *修改手机号
     */
    public void modifyMobile(String mobile,String vcode,String token){
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("account",mobile);
        params.put("vcode",vcode);
        // The token comes from the caller and is sent in the body together with the new account
        // and the code.
        params.put("token",token);
        commParam.put("data",params);
        String json_modify = GsonUtils.objectToJson(commParam);
        o hr_modify_mobile = l.k_2.q("member/modifyAccount");
        hr_modify_mobile.w("data",json_modify);
        ((e_2)hr_modify_mobile.g(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(g_2.d(this))
        ).b((Consumer<String>) resp -> {
            mView.showMsg(context.getString(R.string.modify_succ));
            // The host activity finishes with result code 100. Screens that check for that code
            // must keep it in step.
            context.setResult(100);
            context.finish();
        }, new ModifyMobilePresenterCallback(this));
    }

    /**
     * 手机号设置失败
     */
    public void handleModifyError(ApiException e){
        // Same failure handling as for sending the code.
        mView.onRequestFailed();
        mView.showMsg(e.getErrorMsg());
    }
}
