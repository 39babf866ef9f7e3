/*
 * Fetches the detail of one system notification for a generic view. loadMsgInfo shows loading,
 * sends the message id inside the nested "data" parameters, and on the main thread hides loading
 * and passes the parsed result to onSuccess. handleMsgInfoError hides loading and toasts the
 * server message. Both return early if the view has been detached.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.entity.InviteMsgData;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 消息详情
 */
public class MsgInfoPresenter  extends BasePresenter<BaseView> {

    public MsgInfoPresenter(LifecycleOwner owner, BaseView view){
        super(owner);
        attachView(view);
    }

    public void loadMsgInfo(String id){
        mView.showLoading();
        Map<String,Object> params = ApiConstants.getCommParam();
        Map<String,Object> data = ApiConstants.getParam();
        // This endpoint takes the key "msg_id", not "id" as the delete and apply requests do.
        data.put("msg_id",id);
        params.put("data",data);
        String json = GsonUtils.objectToJson(params);
        RxHttpFormParam hr = RxHttp.postForm("member/getSystemNotifyInfo");
        hr.add("data",json);
        // The reply is parsed into the same InviteMsgData type used for invite messages.
        hr.asResponse(InviteMsgData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(resp -> {
            if(mView == null){
                return;
            }
            mView.hideLoading();
            mView.onSuccess(resp);
        }, new MsgInfoConsumer(this));
    }

    public void handleMsgInfoError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }
}
