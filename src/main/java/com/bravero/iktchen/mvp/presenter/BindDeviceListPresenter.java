/*
 * Posts the common parameters to factory/getDeviceList and hands the category list to the view's
 * onResult on the main thread. handleLoadError is the failure path, giving null and then a
 * message.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.entity.SelectDeviceData;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import rxhttp.RxHttp;

/**
 * Loads the device categories a new device is picked from and hands them to the view.
 */
public class BindDeviceListPresenter extends BasePresenter<BaseView> {

    public BindDeviceListPresenter(LifecycleOwner owner, BaseView view) {
        super(owner);
        attachView(view);
    }

    /**
     * 加载设备分类
     */
    public void loadDeviceList() {
        // The request carries only the common parameters, serialized to JSON in the "data" form
        // field.
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttp.postForm("factory/getDeviceList")
                .add("data", requestJson)
                .asResponseList(SelectDeviceData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::onDeviceListLoaded, new BindDeviceListConsumer(this));
    }

    private void onDeviceListLoaded(List<SelectDeviceData> list) {
        // Nothing is delivered if the view was detached while the request ran.
        if (mView == null) {
            return;
        }
        mView.onResult(list);
    }

    /**
     * On failure the view receives null, then the error message.
     */
    public void handleLoadError(ApiException e) {
        // The same guard applies on failure; null in onResult tells the view that no list came.
        if (mView == null) {
            return;
        }
        mView.onResult(null);
        mView.showToast(e.getErrorMsg());
    }
}
