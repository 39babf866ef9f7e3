/*
 * Drives the steam-oven device screen. It fetches the device detail from the server, stores its
 * function tree in the local database, and fetches command lists for single functions. Its dialogs
 * read that stored tree in a chain: the recipe-item dialog opens a recipes dialog, which opens a
 * parameters dialog. Three Dialog fields hold the currently open dialog of each kind; each is set
 * when the dialog binds and cleared when it is dismissed, so each show method opens no second
 * copy. Results reach the OvenDeviceView on the main thread. Errors go through
 * SteamOvenResultHandler or SteamOvenStatusHandler, which receive this presenter, and the public
 * onOptionalMessage and onMessage pass them to the view.
 */
package com.bravero.integratecooker.mvp.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.adapter.FunctionParamsAdapter;
import com.bravero.integratecooker.adapter.RecipesAdapter;
import com.bravero.integratecooker.adapter.SteamOvenRecipeAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.integratecooker.entity.OvenDevicesCmdBean;
import com.bravero.integratecooker.entity.OvenDevicesCmdListBean;
import com.bravero.integratecooker.entity.OvenDevicesSubBean;
import com.bravero.integratecooker.mvp.view.OvenDeviceView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FragmentSteamOvenPresenter extends BasePresenter<OvenDeviceView> {
    /**
     * Non-null from binding until dismissal of the parameters dialog; showParamDialog uses it as
     * its open guard.
     */
    Dialog paramsDialog;
    /**
     * Also read by the parameters dialog to choose its expanded state and to dismiss the recipes
     * dialog on confirm.
     */
    private Dialog recipesDialog;
    private Dialog recipeItemDialog;

    public FragmentSteamOvenPresenter(LifecycleOwner owner, OvenDeviceView view) {
        super(owner);
        attachView(view);
    }

    /**
     * Requests the command list for a function id. The spinner shows only when
     * deviceCmdListLoading is true and a request is sent. An id of "-1" sends no request.
     */
    public void loadDeviceCmdList(String id, String deviceId, String name, boolean deviceCmdListLoading) {
        if (deviceCmdListLoading && !"-1".equals(id)) {
            mView.showLoading();
        }
        if ("-1".equals(id)) {
            return;
        }
        // The request nests id and device_id under "data" in the common parameter map, serialises
        // it to JSON, and posts that string as the form field "data".
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id", id);
        param.put("device_id", deviceId);
        commParam.put("data", param);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam post = RxHttp.postForm("app/getDevicesCmdList");
        post.add("data", json);
        // Results are observed on the main thread because the callback updates the view, and
        // RxLife binds the subscription to this presenter.
        post.asResponseList(OvenDeviceParamData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(oenCmdBeans -> {
                    // The original id, name and flag are passed back so the view can tell which
                    // function the list belongs to.
                    onCmdListLoaded(id, deviceCmdListLoading, name, oenCmdBeans);

                }, new SteamOvenResultHandler(this));
    }

    /**
     * Always shows loading. On success the deviceId string goes on to saveFunctionList, which
     * parses it as an int.
     */
    public void loadDeviceDetail(String deviceId) {
        mView.showLoading();
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("device_id", deviceId);
        commParam.put("data", param);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam post = RxHttp.postForm("app/getDevicesDetail");
        post.add("data", json);
        post.asResponse(OvenDevicesCmdListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(cmds -> {
                    saveFunctionList(deviceId, cmds);
                }, new SteamOvenStatusHandler(this));
    }

    /**
     * Does nothing once the view is detached; otherwise it clears the spinner before delivering
     * the list.
     */
    private void onCmdListLoaded(String id, boolean deviceCmdListLoading, String name, List<OvenDeviceParamData> oenCmdBeans) throws Exception {
        if (mView != null) {
            mView.hideLoading();
            mView.onOvenDeviceListLoaded(oenCmdBeans, id, deviceCmdListLoading, name);
        }
    }

    /**
     * Tolerates a null exception or an empty message: loading is still hidden, but no toast
     * appears.
     */
    private void showOptionalMessage(ApiException e) {
        if (mView != null) {
            mView.hideLoading();
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                mView.showToast(e.getMessage());
            }
        }
    }

    public void showParamDialog(List<OvenParam> params, String name) {
        if (paramsDialog != null) {
            return;
        }
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                // The field is set during binding and cleared by the dismiss listener below.
                paramsDialog = dialog;
                RelativeLayout root = view.findViewById(R.id.dl_root);
                ImageView closeBtn = view.findViewById(R.id.dl_close);
                TextView titleTv = view.findViewById(R.id.dl_title_tv);
                RecyclerView rv = view.findViewById(R.id.dl_list_rv);
                TextView okBtn = view.findViewById(R.id.dl_confirm);
                titleTv.setText(name);
                closeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                // A tap on the root layout, outside the dialog's content, closes the dialog the
                // same way as the close button.
                root.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearParamsDialog(dialog1);
                });
                rv.setLayoutManager(new LinearLayoutManager(activity));
                FunctionParamsAdapter adapter = new FunctionParamsAdapter(params);
                // The list starts expanded when this dialog was opened from an open recipes
                // dialog. That state is handed to the view on confirm.
                adapter.setExpanded(recipesDialog != null);
                rv.setAdapter(adapter);
                // Single selection: the adapter keeps the chosen position and every row is redrawn
                // to show it.
                adapter.setOnItemClickListener((adapter1, view1, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                okBtn.setOnClickListener(v -> {
                    onConfirm(adapter, dialog, params, name, v);
                });
            }

            private void clearParamsDialog(DialogInterface dialogInterface) {
                paramsDialog = null;
            }

            // A position of -1 means nothing is selected: a toast appears and the dialog stays
            // open. Otherwise the recipes dialog closes first, then this dialog, and the chosen
            // OvenParam goes to the view.
            private void onConfirm(FunctionParamsAdapter adapter, Dialog dialog, List<OvenParam> params, String name, View v) {
                if (adapter.getSelectedPosition() == -1) {
                    FragmentSteamOvenPresenter.this.mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                    return;
                }
                if (recipesDialog != null) {
                    recipesDialog.dismiss();
                }
                dialog.dismiss();
                OvenParam param = params.get(adapter.getSelectedPosition());
                // isExpanded is read from the adapter, not from recipesDialog, which the dismissal
                // above has already cleared to null.
                FragmentSteamOvenPresenter.this.mView.onOvenParamLoaded(param, name, adapter.isExpanded());
            }
        };
    }

    /**
     * Shows the given function types in a two-column grid. A tap looks up that function's
     * parameters in the local database.
     */
    public void showRecipesDialog(List<OvenFunctionType> functionTypes, String name) {
        if (recipesDialog != null) {
            return;
        }
        new BaseDialog(activity, R.layout.dialog_recipes_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                recipesDialog = dialog;
                RelativeLayout root = view.findViewById(R.id.dl_root);
                ImageView closeBtn = view.findViewById(R.id.dl_close);
                TextView titleTv = view.findViewById(R.id.dl_title_tv);
                RecyclerView rv = view.findViewById(R.id.dl_list_rv);
                titleTv.setText(name);
                closeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                root.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearRecipesDialog(dialog1);
                });
                rv.setLayoutManager(new GridLayoutManager(activity, 2));
                RecipesAdapter adapter = new RecipesAdapter(functionTypes);
                rv.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view1, position) -> {
                    onRecipeClicked(functionTypes, adapter1, view1, position);
                });

            }

            private void clearRecipesDialog(DialogInterface dialogInterface) {
                recipesDialog = null;
            }

            // Loads the OvenParam rows whose Parent_id equals the tapped function id, sorted by
            // Sort and then Id. With rows present, the parameters dialog opens at once and the
            // command list is fetched without a spinner. With none, the fetch shows the spinner.
            // For example, a function with 3 stored params opens a 3-row dialog and calls
            // loadDeviceCmdList with false.
            private void onRecipeClicked(List<OvenFunctionType> functionTypes, BaseQuickAdapter adapter1, View view1, int position) {
                OvenFunctionType functionType = functionTypes.get(position);
                QueryBuilder<OvenParam> queryBuilder = DatabaseHelper.getInstance(activity).getOvenParamDao().queryBuilder();
                queryBuilder.where(OvenParamDao.Properties.Parent_id.eq(functionType.getFunction_id()));
                queryBuilder.orderAsc(OvenParamDao.Properties.Sort, OvenParamDao.Properties.Id);
                List<OvenParam> params = queryBuilder.build().list();
                boolean deviceCmdListLoading = false;
                if (params != null && params.size() > 0) {
                    showParamDialog(params, functionType.getName());
                } else {
                    deviceCmdListLoading = true;
                }
                // The fetch runs in both cases; the flag tells the view whether local parameters
                // were missing.
                loadDeviceCmdList(String.valueOf(functionType.getFunction_id()), String.valueOf(functionType.getDevice_id()), functionType.getName(), deviceCmdListLoading);
            }
        };
    }

    /**
     * Lists the given function types with single selection. Confirm opens the recipes dialog for
     * the chosen type and deviceId.
     */
    public void showRecipeItemDialog(List<OvenFunctionType> functionTypes, int deviceId) {
        if (recipeItemDialog != null) {
            return;
        }
        new BaseDialog(activity, R.layout.dialog_choose_recipe_item_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                recipeItemDialog = dialog;
                ImageView closeBtn = view.findViewById(R.id.dl_close);
                RecyclerView rv = view.findViewById(R.id.dl_list_rv);
                TextView okBtn = view.findViewById(R.id.dl_confirm);

                closeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                dialog.setOnDismissListener(dialog1 -> {
                    clearRecipeItemDialog(dialog1);
                });

                rv.setLayoutManager(new LinearLayoutManager(activity));
                SteamOvenRecipeAdapter adapter = new SteamOvenRecipeAdapter(functionTypes);
                rv.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view1, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                okBtn.setOnClickListener(v -> {
                    onRecipeItemConfirm(adapter, functionTypes, deviceId, dialog, v);
                });

            }

            private void clearRecipeItemDialog(DialogInterface dialogInterface) {
                recipeItemDialog = null;
            }

            // With no selection this only closes the dialog. Otherwise the types for the chosen
            // function id and deviceId open in a recipes dialog. That dialog's own guard skips it if
            // one is already open.
            private void onRecipeItemConfirm(SteamOvenRecipeAdapter adapter, List<OvenFunctionType> functionTypes, int deviceId, Dialog dialog, View v) {
                int position = adapter.getSelectedPosition();
                if (position != -1) {
                    List<OvenFunctionType> functionTypeList = DatabaseHelper.getInstance(activity).getFunctionTypes(functionTypes.get(position).getFunction_id(), deviceId);
                    showRecipesDialog(functionTypeList, functionTypes.get(position).getName());
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Unlike showOptionalMessage, this toasts the exception message without checking the exception
     * or its text.
     */
    private void showMessage(ApiException e) {
        if (mView != null) {
            mView.hideLoading();
            mView.showToast(e.getMessage());
        }
    }

    /**
     * Writes the device's function tree to the database in three levels. Each command becomes an
     * OvenFunction. Each of its subs becomes an OvenFunctionType whose parent_id is the command
     * id. Each of their subs becomes an OvenFunctionType whose parent_id is the sub's id. Levels
     * below the third are not read, and ids are left null for the insert helpers.
     */
    private void saveFunctionList(String fId, OvenDevicesCmdListBean data) throws Exception {
        if (mView != null) {
            mView.hideLoading();
            // A null body only hides loading; the view gets no saved callback.
            if (data == null) {
                return;
            }
            List<OvenDevicesCmdBean> cmds = data.getCmds();
            // A list of 0 or 1 commands is not stored, and the view is not told. For example, a
            // single command returns here without onOvenDevicesCmdListSaved.
            if (cmds == null || cmds.size() <= 1) {
                return;
            }
            // Parsed once before any insert, so a non-numeric id throws before any row is written.
            int deviceId = Integer.parseInt(fId);
            for (int i = 0; i < cmds.size(); i++) {
                OvenDevicesCmdBean cmdsBean = cmds.get(i);
                OvenFunction fun = new OvenFunction();
                fun.setId(null);
                fun.setFunction_id(cmdsBean.getId());
                fun.setDevice_id(deviceId);
                fun.setSort(cmdsBean.getSort());
                fun.setName(cmdsBean.getName());
                fun.setIcon(cmdsBean.getIcon());
                DatabaseHelper.getInstance(activity).insertOvenFunction(fun);
                if (cmdsBean.getSub() != null && cmdsBean.getSub().size() > 0) {
                    for (int j = 0; j < cmdsBean.getSub().size(); j++) {
                        OvenDevicesSubBean oTypeSubBean = cmdsBean.getSub().get(j);
                        OvenFunctionType fTypes = new OvenFunctionType();
                        fTypes.setId(null);
                        fTypes.setParent_id(cmdsBean.getId());
                        fTypes.setFunction_id(oTypeSubBean.getId());
                        fTypes.setDevice_id(deviceId);
                        fTypes.setName(oTypeSubBean.getName());
                        fTypes.setSort(oTypeSubBean.getSort());
                        fTypes.setIcon(oTypeSubBean.getIcon());
                        DatabaseHelper.getInstance(activity).insertOvenFunctionType(fTypes);
                        if (oTypeSubBean.getSub() != null && oTypeSubBean.getSub().size() > 0) {
                            for (int k = 0; k < oTypeSubBean.getSub().size(); k++) {
                                OvenDevicesSubBean subBean = oTypeSubBean.getSub().get(k);
                                OvenFunctionType subTypes = new OvenFunctionType();
                                subTypes.setId(null);
                                subTypes.setParent_id(oTypeSubBean.getId());
                                subTypes.setFunction_id(subBean.getId());
                                subTypes.setDevice_id(deviceId);
                                subTypes.setName(subBean.getName());
                                subTypes.setSort(subBean.getSort());
                                subTypes.setIcon(subBean.getIcon());
                                DatabaseHelper.getInstance(activity).insertOvenFunctionType(subTypes);
                            }
                        }
                    }
                }
            }
            // The view is notified only after every level has been inserted.
            mView.onOvenDevicesCmdListSaved(data);
        }
    }

    /**
     * Public entry for the result handler's errors; a missing message only hides loading.
     */
    public void onOptionalMessage(ApiException e) {
        showOptionalMessage(e);
    }

    /**
     * Public entry that always tries to toast the exception's message.
     */
    public void onMessage(ApiException e) {
        showMessage(e);
    }
}
