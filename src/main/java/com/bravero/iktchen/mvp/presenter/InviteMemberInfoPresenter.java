/*
 * Loads one application record by id and submits a status for it, reporting to a SceneView. Both
 * requests show loading first and wrap an id (and, for the answer, a status) inside the common
 * parameters. They post the JSON as the form field "data" and handle the reply on the main thread,
 * bound to this presenter's lifecycle. Each success lambda and each error handler returns early
 * when the view is already detached. Otherwise it hides loading and then either reports success or
 * toasts the server's message.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.mvp.view.SceneView;
import com.bravero.iktchen.entity.InviteMsgData;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 管理邀请消息内容
 */
public class InviteMemberInfoPresenter extends BasePresenter<SceneView> {
    public InviteMemberInfoPresenter(LifecycleOwner owner, SceneView view){
        super(owner);
        attachView(view);
    }

    public void loadInviteInfo(String id){
        mView.showLoading();
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("id",id);
        // The id map is nested under "data" inside the common map. For id "42" that gives {…common
        // fields…, "data": {…, "id": "42"}}, and the whole map is then serialized into one form
        // field.
        commParam.put("data",params);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr = RxHttp.postForm("member/getApplyHouseMemberInfo");
        hr.add("data",json);
        hr.asResponse(InviteMsgData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(inviteMsgData -> {
            // The view may be detached by the time the reply arrives, so nothing is touched in
            // that case.
            if(mView == null){
                return;
            }
            mView.hideLoading();
            mView.onSuccess(inviteMsgData);
        }, new InviteMemberInfoPresenterAltCallback(this));
    }

    /**
     * 邀请信息加载失败
     */
    public void handleInviteInfoError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }

    public void checkInviteApply(String id,String status){
        mView.showLoading();
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("id",id);
        params.put("status",status);
        commParam.put("data",params);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr = RxHttp.postForm("member/checkMemberApplyHouse");
        hr.add("data",json);
        // The reply body is parsed as a plain Object and ignored; only success or failure matters,
        // so onSuccess gets null.
        hr.asResponse(Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(resp -> {
            if(mView == null){
                return;
            }
            mView.hideLoading();
            mView.onSuccess(null);
        }, new InviteMemberInfoPresenterCallback(this));
    }

    /**
     * 审核请求失败
     */
    public void handleCheckApplyError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }
}
