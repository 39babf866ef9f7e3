/*
 * Fetches the demo device list for a view typed as ResetPasswordView by posting the common
 * parameters as JSON in form field "data" to app/getDemoDevices. A parsed DemoDevices list goes to
 * onResult; failures pass through VirtualExperienceConsumer to handleLoadError, which sends
 * onResult(null) and toasts the message.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.entity.DemoDevices;
import com.bravero.iktchen.mvp.view.ResetPasswordView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

public class VirtualExperiencePresenter extends BasePresenter<ResetPasswordView> {

    public VirtualExperiencePresenter(LifecycleOwner owner, ResetPasswordView view) {
        super(owner);
        attachView(view);
    }

    /**
     * 加载体验设备数据
     */
    public void loadDemoDevices() {
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttpFormParam request = RxHttp.postForm("app/getDemoDevices");
        request.add("data", requestJson);
        // The error side is a VirtualExperienceConsumer bound to this presenter rather than a
        // lambda; both callbacks do nothing once the view is detached.
        request.asResponseList(DemoDevices.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(list -> onDevicesLoaded(list), new VirtualExperienceConsumer(this));
    }

    /**
     * 体验设备数据加载成功后的回调
     *
     * @param list 数据
     */
    private void onDevicesLoaded(List<DemoDevices> list) throws Exception {
        if (mView == null) {
            return;
        }
        mView.onResult(list);
    }

    /**
     * 体验设备数据加载失败后的回调
     *
     * @param e 错误信息
     */
    public void handleLoadError(ApiException e) {
        if (mView == null) {
            return;
        }
        // null still reaches the view so it learns the load ended without data.
        mView.onResult(null);
        mView.showToast(e.getErrorMsg());
    }
}
