/*
 * Fetches an oven device's parameter list and its detail over form POST requests, and shows a
 * single-choice parameter dialog, passing results to the attached view on the main thread. Each
 * request wraps its fields in a nested "data" map, serialises the whole map to JSON and sends it
 * as one form field. Subscriptions are scoped to this presenter through RxLife, and errors go to
 * callback objects built with this presenter. A detail response with more than one command is
 * copied into the local database as function rows and sub-function type rows before the view is
 * told. The dialog field allows one parameter dialog at a time.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenParamSaveView;
import com.bravero.integratecooker.adapter.FunctionParamsAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.integratecooker.entity.OvenDevicesCmdBean;
import com.bravero.integratecooker.entity.OvenDevicesCmdListBean;
import com.bravero.integratecooker.entity.OvenDevicesSubBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FragmentOven48HomePresenter extends BasePresenter<OvenParamSaveView> {
    /**
     * Holds the parameter dialog while it is open, so a second one cannot be stacked on top. It is
     * set in bindContent and cleared on dismiss.
     */
    private Dialog dialog;
    /**
     * Attaches the view right after the base presenter is set up with the lifecycle, so the
     * request methods can call mView straight away.
     */
    public FragmentOven48HomePresenter(LifecycleOwner lifecycle, OvenParamSaveView view) {
        super(lifecycle);
        attachView(view);
    }

    /**
     * parentId, isShowLoading and name are not used to build the request beyond "id"; they are
     * passed unchanged back to the view with the list, so the caller can tell which load a
     * response belongs to.
     */
    public void loadDeviceParams(String parentId, String deviceId, boolean isShowLoading, String name) {
        // A parentId of "-1" sends no request, so no parameter list is delivered and no loading is
        // shown.
        if("-1".equals(parentId)){
            return;
        }
        // Loading is shown only on request, but onParamListLoaded hides it in every case, so a
        // silent reload still ends with hideLoading.
        if (isShowLoading) {
            mView.showLoading();
        }
        // Example: parentId "12" and deviceId "5" send a "data" form field holding the JSON of the
        // common map, whose own "data" entry holds id "12" and device_id "5" plus whatever
        // ApiConstants.getParam already put there.
        Map<String, Object> allParams = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id",parentId);
        param.put("device_id",deviceId);
        allParams.put("data", param);
        String jsonParams = GsonUtils.objectToJson(allParams);
        RxHttpFormParam httpRequest = RxHttp.postForm("app/getDevicesCmdList");
        httpRequest.add("data", jsonParams);
        // The response is parsed as a list of OvenDeviceParamData and observed on the main thread,
        // so every view call below runs on the UI thread.
        httpRequest.asResponseList(OvenDeviceParamData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(paramList -> {
                    onParamListLoaded(parentId, isShowLoading, name, paramList);
                }, new FragmentOven48HomeStatusCallback(FragmentOven48HomePresenter.this));
    }

    private void onParamListLoaded(String id, boolean isShowLoading, String name, List paramList) throws Exception {
        // The view can be detached before a response arrives; in that case the list is dropped and
        // loading is left to the view.
        if (mView != null) {
            mView.hideLoading();

            mView.showDeviceParamList(paramList, id, isShowLoading, name);
        }
    }


    //加载单个设备详情
    public void loadDeviceDetail(String deviceId) {
        // Unlike loadDeviceParams, loading is always shown here.
        mView.showLoading();
        Map<String, Object> allParams = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("device_id", deviceId);
        allParams.put("data", param);
        String jsonParams = GsonUtils.objectToJson(allParams);
        RxHttpFormParam httpRequest = RxHttp.postForm("app/getDevicesDetail");
        httpRequest.add("data", jsonParams);
        //设备详情请求
        httpRequest.asResponse(OvenDevicesCmdListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(data -> {
                    onDeviceDetailLoaded(deviceId, data);
                }, new FragmentOven48HomeDataCallback(FragmentOven48HomePresenter.this));
    }

    /**
     * A null body only hides loading. Only a command list with two or more entries is stored and
     * reported; a list of one, an empty list or null leaves the database alone and onDataLoaded is
     * never called.
     */
    private void onDeviceDetailLoaded(String deviceId, OvenDevicesCmdListBean data) throws Exception {
        if (mView != null) {
            mView.hideLoading();//隐藏loading
            if (data == null) return;
            List<OvenDevicesCmdBean> detailCmd = data.getCmds();
            if (detailCmd != null && detailCmd.size() > 1) {
                // deviceId must be a decimal integer string; anything else throws
                // NumberFormatException here, before any row is inserted.
                int id = Integer.parseInt(deviceId);
                // Example: two commands, the first with three subs and the second with none,
                // insert two OvenFunction rows and three OvenFunctionType rows, all with this
                // device id.
                for (int i = 0; i < detailCmd.size(); i++) {
                    OvenDevicesCmdBean oneCmdDetail = detailCmd.get(i);
                    OvenFunction ovenFunction = new OvenFunction();
                    ovenFunction.setId(null);
                    ovenFunction.setFunction_id(oneCmdDetail.getId());
                    ovenFunction.setDevice_id(id);
                    ovenFunction.setSort(oneCmdDetail.getSort());
                    ovenFunction.setName(oneCmdDetail.getName());
                    ovenFunction.setIcon(oneCmdDetail.getIcon());
                    DatabaseHelper.getInstance(activity).insertOvenFunction(ovenFunction);
                    if (oneCmdDetail.getSub() != null&&oneCmdDetail.getSub().size()>0) {
                        for (int j = 0; j < oneCmdDetail.getSub().size(); j++) {
                            OvenDevicesSubBean subBean = oneCmdDetail.getSub().get(j);
                            OvenFunctionType functionType = new OvenFunctionType();
                            functionType.setId(null);
                            // parent_id holds the command id, which is also the function_id of
                            // that command's OvenFunction row, linking each type row to its
                            // function.
                            functionType.setParent_id(oneCmdDetail.getId());
                            functionType.setFunction_id(subBean.getId());
                            functionType.setDevice_id(id);
                            functionType.setName(subBean.getName());
                            functionType.setSort(subBean.getSort());
                            functionType.setIcon(subBean.getIcon());
                            DatabaseHelper.getInstance(activity).insertOvenFunctionType(functionType);
                        }
                    }
                }
                // The view is notified only after every insert has run.
                mView.onDataLoaded(data);
            }
        }
    }


    public void showParamChooseDialog(List<OvenParam> list, String name) {
        // While a dialog is recorded, further calls do nothing, so two parameter dialogs cannot be
        // open at once.
        if (dialog != null) return;
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                // Records the dialog for the guard above; onDismissed clears it.
                FragmentOven48HomePresenter.this.dialog = dialog;
                RelativeLayout rlRoot = contentView.findViewById(R.id.dl_root);
                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                RecyclerView rv = contentView.findViewById(R.id.dl_list_rv);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                tvTitle.setText(name);
                ivClose.setOnClickListener(v -> dialog.dismiss());
                // Tapping the root layout closes the dialog just as the close icon does.
                rlRoot.setOnClickListener(v -> dialog.dismiss());
                // Every way of closing (close icon, root tap, confirm) goes through this listener,
                // so the guard field is always reset.
                dialog.setOnDismissListener(dialog1 -> onDismissed(dialog1));
                rv.setLayoutManager(new LinearLayoutManager(FragmentOven48HomePresenter.this.activity));
                FunctionParamsAdapter adapter = new FunctionParamsAdapter(list);
                rv.setAdapter(adapter);
                // A click only stores the selected position; the full refresh redraws every row so
                // the previous mark is cleared.
                adapter.setOnItemClickListener((adapter2, view, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                tvConfirm.setOnClickListener(v -> onConfirm(adapter, dialog, list, name, v));
            }
        };
    }

    private void onDismissed(DialogInterface dialogInterface) {
        dialog = null;
    }

    /**
     * A selected position of -1 means nothing was chosen: a toast is shown and the dialog stays
     * open. Otherwise the dialog is dismissed first, which also clears the guard field, and the
     * chosen OvenParam is passed to the view with the dialog title.
     */
    private void onConfirm(FunctionParamsAdapter adapter, Dialog dialog, List<OvenParam> list, String name, View v) {
        if (adapter.getSelectedPosition() == -1) {
            mView.showToast(activity.getString(R.string.txt_ple_choose_function));
        } else {
            dialog.dismiss();
            OvenParam oneParam = list.get(adapter.getSelectedPosition());
            mView.showOvenParam(oneParam, name);
        }
    }


    /**
     * Loading is hidden in every case, but a toast appears only when e is non-null and has a
     * non-empty message. The catch rethrows unchanged, so it has no effect on the result.
     */
    public void onRequestError(ApiException e) {
        try {
            if (mView != null) {
                mView.hideLoading();
                if (e != null && !TextUtils.isEmpty(e.getErrorMsg())) {
                    mView.showToast(e.getErrorMsg());
                }
            }
        } catch (Throwable rethrow) {
            throw rethrow;
        }
    }

    /**
     * Unlike onRequestError, this dereferences e without a check and toasts its message even when
     * empty, so e must be non-null.
     */
    public void onRequestFailure(ApiException e) {
        try {
            if (mView != null) {
                mView.hideLoading();
                mView.showToast(e.getErrorMsg());
            }
        } catch (Throwable rethrow) {
            throw rethrow;
        }
    }
}
