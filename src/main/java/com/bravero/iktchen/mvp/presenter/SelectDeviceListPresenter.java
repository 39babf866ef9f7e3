/*
 * Fetches a selectable list for a BaseView, choosing the endpoint by type and posting only the
 * common parameters as JSON in form field "data". The parsed SelectDeviceData list, or null on
 * failure, is handed to the view's onResult, and errors also show a toast.
 */
package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.entity.SelectDeviceData;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

public class SelectDeviceListPresenter extends BasePresenter<BaseView> {

    public SelectDeviceListPresenter(LifecycleOwner owner, BaseView view) {
        super(owner);
        attachView(view);
    }

    /**
     * 加载设备列表
     *
     * @param type 0 设备列表，其他 产品列表
     */
    public void loadDeviceList(int type) {
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        String api;
        // type 0 selects factory/getDeviceList; every other value, e.g. 1 or -1, selects
        // factory/getProductList.
        if (type == 0) {
            api = "factory/getDeviceList";
        } else {
            api = "factory/getProductList";
        }
        RxHttpFormParam request = RxHttp.postForm(api);
        request.add("data", requestJson);
        request.asResponseList(SelectDeviceData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(commonEntities -> onDeviceListLoaded(commonEntities),
                        (OnError) apiException -> onLoadError(apiException));
    }

    /**
     * 设备列表加载成功后的回调
     *
     * @param commonEntities 结果
     */
    private void onDeviceListLoaded(List<SelectDeviceData> commonEntities) throws Exception {
        // The view may have been detached by the time the reply arrives, so nothing is delivered
        // then.
        if (mView == null) {
            return;
        }
        mView.onResult(commonEntities);
    }

    /**
     * 加载错误之后的回调
     *
     * @param e 错误信息
     */
    private void onLoadError(ApiException e) {
        if (mView == null) {
            return;
        }
        // null tells the view the load finished without data; the server's error text follows as a
        // toast.
        mView.onResult(null);
        mView.showToast(e.getErrorMsg());
    }
}
