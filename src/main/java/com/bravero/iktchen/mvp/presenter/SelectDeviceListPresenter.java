package com.bravero.iktchen.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.entity.SelectDeviceData;
import com.rxjava.rxlife.e_2;
import com.rxjava.rxlife.g_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import l.k_2;
import l.o;

/**
 * Loads either the device list or the product list and hands the result to the view.
 */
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
        // Only the common parameters are sent, with no nested "data" map for either endpoint.
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        String api;
        // Any type other than 0, including negatives, selects the product list.
        if (type == 0) {
            api = "factory/getDeviceList";
        } else {
            api = "factory/getProductList";
        }
        o request = k_2.q(api);
        request.w("data", requestJson);
        ((e_2) request.h(SelectDeviceData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(g_2.d(this)))
                .b((Consumer<List>) commonEntities -> onDeviceListLoaded(commonEntities),
                        (OnError) apiException -> onLoadError(apiException));
    }

    /**
     * 设备列表加载成功后的回调
     *
     * @param commonEntities 结果
     */
    private void onDeviceListLoaded(List<SelectDeviceData> commonEntities) throws Exception {
        // A response that arrives after the view is detached is dropped.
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
        // On failure the view receives null, not an empty list, so onResult must accept null.
        mView.onResult(null);
        mView.showToast(e.getErrorMsg());
    }
}
