/*
 * Adds a device-detail request to the parameter presenter. requestDeviceDetail posts the device
 * id, and on the main thread onDeviceDetailLoaded writes each returned function group and its sub
 * types into the local database, then hands the whole response to the view. Subclasses override
 * loadDeviceDetail only to pass a different error observer, so the success path is the same for
 * all of them. The request is bound to this presenter through RxLife, and both the success handler
 * and the error observer run on the main thread.
 */
package com.bravero.ovenmain.mvp.persenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.net.Observer;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.integratecooker.entity.OvenDevicesCmdBean;
import com.bravero.integratecooker.entity.OvenDevicesCmdListBean;
import com.bravero.integratecooker.entity.OvenDevicesSubBean;
import com.bravero.ovenmain.callback.OvenParamView;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * Presenter of a single oven's home screen: loads the device type's functions into the local
 * database, then the parameter sets of the function the user taps.
 */
public class OvenHomePresenter extends OvenParamPresenter {

    public OvenHomePresenter(LifecycleOwner owner, OvenParamView view) {
        super(owner, view);
    }

    /**
     * The default error observer. The main and AQK presenters swap in their own observers here but
     * keep the same request.
     */
    public void loadDeviceDetail(String deviceId) {
        requestDeviceDetail(deviceId, new OvenHomeDataCallback(this));
    }

    /** Asks app/getDevicesDetail for the functions of the device type; failures go to onError. */
    protected void requestDeviceDetail(String deviceId, Observer onError) {
        // The success path hides this in onDeviceDetailLoaded. On failure, hiding it is up to the
        // error observer.
        mView.showLoading();
        // The request-specific map goes under "data" inside the common parameters. The whole map
        // is then sent as JSON in a single form field, also named "data".
        Map<String, Object> allParams = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("device_id", deviceId);
        allParams.put("data", param);
        RxHttpFormParam request = RxHttp.postForm("app/getDevicesDetail");
        request.add("data", GsonUtils.objectToJson(allParams));
        // The result is moved to the main thread because onDeviceDetailLoaded touches the view.
        request.asResponse(OvenDevicesCmdListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(data -> onDeviceDetailLoaded(deviceId, data), onError);
    }

    /** Saves every function group and its types, then tells the view. */
    private void onDeviceDetailLoaded(String deviceId, OvenDevicesCmdListBean data) {
        // The view may already be detached when a late response arrives, and then nothing is
        // saved.
        if (mView == null) return;
        mView.hideLoading();
        List<OvenDevicesCmdBean> cmds = data == null ? null : data.getCmds();
        // A null response or an empty group list only hides the loading indicator; onDataLoaded is
        // not called.
        if (cmds == null || cmds.isEmpty()) return;
        // The device id arrives as a string but is stored as an int. A non-numeric id throws
        // NumberFormatException here, before anything is written.
        int id = Integer.parseInt(deviceId);
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        for (OvenDevicesCmdBean cmd : cmds) {
            OvenFunction function = new OvenFunction();
            function.setFunction_id(cmd.getId());
            function.setDevice_id(id);
            function.setSort(cmd.getSort());
            function.setName(cmd.getName());
            function.setIcon(cmd.getIcon());
            db.insertOvenFunction(function);
            // A group without sub types is still saved above; only its inner loop is skipped.
            if (cmd.getSub() == null) continue;
            for (OvenDevicesSubBean sub : cmd.getSub()) {
                OvenFunctionType type = new OvenFunctionType();
                // Each sub type is linked to its group through parent_id, which is the group's own
                // function id.
                type.setParent_id(cmd.getId());
                type.setFunction_id(sub.getId());
                type.setDevice_id(id);
                type.setName(sub.getName());
                type.setSort(sub.getSort());
                type.setIcon(sub.getIcon());
                db.insertOvenFunctionType(type);
            }
        }
        // Called only after every row has been written, so the view can read the functions back
        // from the database.
        mView.onDataLoaded(data);
    }
}
