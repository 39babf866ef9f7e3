/*
 * Fetches the parameter sets of one oven function and passes them to the view's showDeviceParams.
 * saveDeviceParams then syncs a received list into the OvenParam table for that function, matching
 * rows by function id. showParamChooseDialog shows a list and reports the confirmed pick back
 * through the view's showOvenParam. The dialog field is shared between that method and its dismiss
 * listener, so only one choice dialog exists at a time. Subclasses reuse requestDeviceParams with
 * their own error observers, and those usually end in onDataError.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.integratecooker.adapter.FunctionParamsAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenParamView;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * Loads the parameter sets of one oven function from the server, keeps them as local OvenParam
 * rows and lets the user pick one.
 */
public class OvenParamPresenter extends BasePresenter<OvenParamView> {

    /** The choice dialog while it is open, so a second one is not stacked on it. */
    private Dialog dialog;

    public OvenParamPresenter(LifecycleOwner owner, OvenParamView view) {
        super(owner);
        // The view is attached in the constructor, so mView is set before any request can use it.
        attachView(view);
    }

    public void loadDeviceParams(String functionId, String deviceId, boolean needShow) {
        // The default error observer; subclasses call requestDeviceParams with their own.
        requestDeviceParams(functionId, deviceId, needShow, new OvenParamDataCallback(this));
    }

    /** Asks app/getDevicesCmdList for the sets of functionId; failures go to onError. */
    protected void requestDeviceParams(String functionId, String deviceId, boolean needShow, Observer onError) {
        mView.showLoading();
        Map<String, Object> allParams = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id", functionId);
        param.put("device_id", deviceId);
        // Same envelope as the detail request: the specific map sits under "data", and the whole
        // map is sent as one JSON form field.
        allParams.put("data", param);
        RxHttpFormParam request = RxHttp.postForm("app/getDevicesCmdList");
        request.add("data", GsonUtils.objectToJson(allParams));
        request.asResponseList(OvenDeviceParamData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(list -> {
                    // A response that arrives after the view is detached is dropped.
                    if (mView != null) {
                        mView.hideLoading();
                        // needShow is not read here. It is passed through unchanged so the view
                        // can decide what to do with the list.
                        mView.showDeviceParams(list, functionId, needShow);
                    }
                }, onError);
    }

    /**
     * Replaces the stored sets of one function with the received ones (a row keeps its id when the
     * server still lists it) and returns them in the server's order.
     */
    public List<OvenParam> saveDeviceParams(List<OvenDeviceParamData> beans, int functionId) {
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        QueryBuilder<OvenParam> qb = db.getOvenParamDao().queryBuilder();
        qb.where(OvenParamDao.Properties.Parent_id.eq(functionId));
        // These are all rows whose parent is this function. They are matched below by the server's
        // function id, not by database id.
        List<OvenParam> stored = qb.build().list();
        List<OvenParam> params = new ArrayList<>();
        for (OvenDeviceParamData bean : beans) {
            // A null id means a new row, unless a stored row with the same function id supplies
            // its id below.
            OvenParam param = new OvenParam(null, functionId, bean.getFunctionId(), bean.getSort(), bean.getName(),
                    bean.getIcon(), bean.getIconSel(), bean.getContent());
            // Every stored row is checked, so if two stored rows share a function id, the later
            // one's id wins.
            for (OvenParam old : stored) {
                if (old.getFunction_id() == bean.getFunctionId()) {
                    param.setId(old.getId());
                }
            }
            db.saveOvenParam(param);
            params.add(param);
        }
        // Runs after all saves. Example: stored rows with id 5 (function 101) and id 6 (function
        // 102), and the server sends 102 and 103. Id 6 is reused, so row 5 is not listed and is
        // deleted.
        for (OvenParam old : stored) {
            boolean listed = false;
            for (OvenParam param : params) {
                // The |= keeps listed true once any received set reuses this row's id. A null id
                // on a new set never equals a stored id.
                listed |= old.getId().equals(param.getId());
            }
            if (!listed) {
                // An empty received list deletes every stored row of the function and returns an
                // empty list.
                db.getOvenParamDao().deleteByKey(old.getId());
            }
        }
        return params;
    }

    /** Lets the user pick one of several sets; the pick goes to showOvenParam. */
    public void showParamChooseDialog(List<OvenParam> list, String name) {
        // The field is cleared only by the dismiss listener, so further calls are ignored while
        // the dialog is open.
        if (dialog != null) return;
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                // Stores the dialog for the guard at the top of showParamChooseDialog. The dismiss
                // listener below clears it again.
                OvenParamPresenter.this.dialog = dialog;
                RelativeLayout root = contentView.findViewById(R.id.dl_root);
                ImageView close = contentView.findViewById(R.id.dl_close);
                TextView title = contentView.findViewById(R.id.dl_title_tv);
                RecyclerView rv = contentView.findViewById(R.id.dl_list_rv);
                TextView confirm = contentView.findViewById(R.id.dl_confirm);
                title.setText(name);
                close.setOnClickListener(v -> dialog.dismiss());
                // A tap on the root layout also dismisses, and so does the close icon.
                root.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(d -> OvenParamPresenter.this.dialog = null);
                rv.setLayoutManager(new LinearLayoutManager(activity));
                FunctionParamsAdapter adapter = new FunctionParamsAdapter(list);
                rv.setAdapter(adapter);
                // A tap only moves the highlight; nothing is reported until confirm is pressed.
                adapter.setOnItemClickListener((a, view, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                confirm.setOnClickListener(v -> {
                    // -1 means no item has been tapped yet, so the user gets a toast and the
                    // dialog stays open.
                    if (adapter.getSelectedPosition() == -1) {
                        mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                    } else {
                        // Dismissed first, which clears the dialog field, so the view can open a
                        // new dialog from inside showOvenParam.
                        dialog.dismiss();
                        mView.showOvenParam(list.get(adapter.getSelectedPosition()));
                    }
                });
            }
        };
    }

    /**
     * Always hides the loading indicator when a view is attached. A toast appears only if the
     * exception is non-null and carries a non-empty message.
     */
    public void onDataError(ApiException e) {
        if (mView != null) {
            mView.hideLoading();
            if (e != null && !TextUtils.isEmpty(e.getErrorMsg())) {
                mView.showToast(e.getErrorMsg());
            }
        }
    }
}
