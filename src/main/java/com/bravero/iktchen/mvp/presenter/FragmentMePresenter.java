/*
 * Fetches the signed-in member's profile and hands it to a generic view. getUserInfo serializes
 * the shared common request parameters to JSON, posts them as the single form field "data", and on
 * the main thread passes the parsed UserInfo to showData. Failures go to an error consumer built
 * around this presenter, and onRequestError shows the server's error text as a toast.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.entity.UserInfo;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 管理个人信息
 */
public class FragmentMePresenter extends BasePresenter<BaseView> {

    public FragmentMePresenter(LifecycleOwner owner,BaseView view){
        super(owner);
        attachView(view);
    }

    /**
     * 查询个人信息
     */
    public void getUserInfo(){
        // Unlike the other requests in these presenters, the common parameters are sent as they
        // are, with no nested "data" map of extra fields.
        Map<String,Object> map = ApiConstants.getCommParam();
        String  json = GsonUtils.objectToJson(map);
        RxHttpFormParam request = RxHttp.postForm("member/getMemberInfo");
        request.add("data", json);
        request.asResponse(UserInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(userInfo -> {
                mView.showData(userInfo);
        }, new FragmentMePresenterCallback(this)) ;
    }

    /**
     * 捕获到了结果后处理异常
     */
    public void onRequestError(ApiException e){
        // Failure handler for getUserInfo. No loading indicator needs hiding, because
        // getUserInfo never shows one.
        mView.showToast(e.getErrorMsg());
    }
}
