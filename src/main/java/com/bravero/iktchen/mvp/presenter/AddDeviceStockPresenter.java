/*
 * Runs two independent requests for the member. loadHouses posts the common parameters and hands
 * the family list, or null on failure, to the view's onResult. addDevice posts device_sn and
 * house_id; on success it toasts, broadcasts a refresh and passes the server's reply to onSuccess.
 * Results are delivered on the main thread, and each handler returns early once the view is
 * detached.
 */
package com.bravero.iktchen.mvp.presenter;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyData;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;

/**
 * Adds a new device to a family: loads the member's families to add it to, then binds the device
 * code that was scanned from it.
 */
public class AddDeviceStockPresenter extends BasePresenter<BaseView> {

    public AddDeviceStockPresenter(LifecycleOwner owner, BaseView view) {
        super(owner);
        attachView(view);
    }

    /**
     * 加载家庭列表
     */
    public void loadHouses() {
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttp.postForm("member/getMemberHouses")
                .add("data", requestJson)
                .asResponseList(FamilyData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::onHousesLoaded, new AddDeviceStockConsumer(this));
    }

    private void onHousesLoaded(List<FamilyData> houses) {
        // The view may have been detached while the request ran.
        if (mView == null) {
            return;
        }
        mView.onResult(houses);
    }

    public void onLoadError(ApiException e) {
        if (mView == null) {
            return;
        }
        // null marks the failure for onResult before the message shows.
        mView.onResult(null);
        mView.showToast(e.getErrorMsg());
    }

    /**
     * 设备入库: binds the device to the family, as the home screen does after a scan.
     */
    public void addDevice(String deviceSN, String houseId) {
        // Loading shows before the request, and both onDeviceAdded and onAddError hide it.
        mView.showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        requestParams.put("device_sn", deviceSN);
        requestParams.put("house_id", houseId);
        // The nested map becomes JSON inside the "data" form field, with device_sn and house_id
        // under its own "data" key.
        params.put("data", requestParams);
        RxHttp.postForm("member/bindDevice")
                .add("data", GsonUtils.objectToJson(params))
                .asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::onDeviceAdded, new AddDeviceStockErrorConsumer(this));
    }

    private void onDeviceAdded(String result) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(activity.getString(R.string.bind_ok));
        // Any receiver registered for this action hears that a device was bound.
        activity.sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
        mView.onSuccess(result);
    }

    public void onAddError(ApiException e) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }
}
