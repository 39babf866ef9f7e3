/*
 * Shows the function-type grid and the popular-recipe grid for one cavity of a two-cavity oven,
 * and moves to other pages by posting FragmentIntent events. initData reads the arguments and
 * loads the cached function groups, types and popular items from DatabaseHelper. It also asks the
 * presenter for the device detail, which comes back through onDataLoaded. Clicking a type serves
 * its cached parameters and has the presenter fetch fresh ones, which showDeviceParamList merges
 * into the database. Status events, also replayed once in initData, mirror the light and error
 * state and jump to a cooking page, guarded by isIntent.
 */
package com.bravero.ovenmain.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenParamSaveView;
import com.bravero.integratecooker.adapter.FunctionTypeAdapter;
import com.bravero.integratecooker.adapter.PopularAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.ovenmain.mvp.persenter.FragmentOven48HomePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class FragmentOven48Home extends BaseLazyFragment<FragmentOven48HomePresenter> implements OvenParamSaveView {

    private ImageView ovenImage;
    private RecyclerView functionList;
    private RecyclerView popularList;
    private ImageView lightButton;
    /**
     * True for the left cavity, read from the "is_left" argument; it picks the function group, the
     * popular key suffix, the stored task row and every intent number this page posts.
     */
    boolean isLeft;
    private String deviceSn;
    private String deviceId;
    private FunctionTypeAdapter functionTypeAdapter;
    private PopularAdapter popularAdapter;
    private DeviceParamData deviceData;
    private List<OvenFunctionType> functionTypes = new ArrayList<>();
    /**
     * Parameters of the last clicked function type, or of the last reread in showDeviceParamList;
     * stale rows are deleted by comparing against this list, so it must belong to the type being
     * merged.
     */
    private List<OvenParam> params;
    /**
     * Function groups of this device; loadFunctions only fills the type grid when exactly two
     * groups are returned.
     */
    private List<OvenFunction> functions;
    private List<PopularFunction> popularFunctions = new ArrayList<>();
    DatabaseHelper dataManager;

    // Set once this page has navigated away, so status updates do not navigate again
    boolean isIntent;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_48_home;
    }

    @Override
    protected void initView() {
        ovenImage = findView(R.id.oven_img_iv);
        TextView flag = findView(R.id.oven_flag);
        functionList = findView(R.id.function_list_rv);
        TextView popular = findView(R.id.oven_flag_2);
        popularList = findView(R.id.popular_list_rv);
        RelativeLayout bottomRl = findView(R.id.bottom_rl);
        lightButton = findView(R.id.bottom_light_iv);
        TextView lookRecipe = findView(R.id.oven_look_recipe);
    }

    @Override
    public void onDataLoaded(Object data) {
        // Called with the presenter's device detail result; the database is read again only if the
        // load in initData found no function groups.
        if (functions == null || functions.size() == 0) {
            loadFunctions();
        }
    }

    @Override
    protected void initData() {
        dataManager = DatabaseHelper.getInstance(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isLeft = bundle.getBoolean("is_left");
            deviceData = bundle.getParcelable("device_data");
        }
        // deviceData is read from the arguments and used right away, so the fragment must be
        // created with a "device_data" parcelable.
        deviceId = deviceData.getDevice_id();
        deviceSn = deviceData.getDevice_sn();

        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            String thumb = deviceSNId.getThumb();
            // In night mode the dark thumbnail replaces the normal one; with no DeviceSNId row the
            // image keeps its layout default.
            if (ScreenUtils.isNightMode(activity)) {
                thumb = deviceSNId.getThumb_dark();
            }
            GlideUtils.loadImage(activity, thumb, ovenImage);
        }

        presenter.loadDeviceDetail(deviceId);

        // Both grids are bound to the field lists themselves, so loadFunctions refreshes them by
        // changing those lists in place and notifying the adapters.
        functionList.setLayoutManager(new GridLayoutManager(activity, 4));
        functionTypeAdapter = new FunctionTypeAdapter(functionTypes);
        functionList.setAdapter(functionTypeAdapter);
        functionTypeAdapter.setOnItemClickListener((adapter, view, position) -> onFunctionTypeClick(adapter, view, position));

        popularList.setLayoutManager(new GridLayoutManager(activity, 4));
        popularAdapter = new PopularAdapter(popularFunctions);
        popularList.setAdapter(popularAdapter);
        popularAdapter.setOnItemClickListener((adapter, view, position) -> onPopularClick(adapter, view, position));

        // Loaded before the presenter's answer arrives; onDataLoaded retries only if this found no
        // groups.
        loadFunctions();
        EventBus.getDefault().register(this);

        lightButton.setOnClickListener(v -> {
            onLightClick(v);
        });

        // Applies the stored task state at once instead of waiting for the next event; the
        // registration just above makes later events arrive too.
        if (isLeft) {
            OvenStatusUpdate("com.alsmai.ovenmain.eventbus.left_oven_update");
        } else {
            OvenStatusUpdate("com.alsmai.ovenmain.eventbus.right_oven_update");
        }

    }


    private void loadFunctions() {

        // deviceId must parse as a decimal int; the same id filters both the function groups and
        // their types.
        int id = Integer.parseInt(deviceId);
        functions = dataManager.getFunctions(id);
        // The first function group belongs to the left cavity, the second to the right one
        if (functions != null && functions.size() > 0 && functions.size() == 2) {
            functionTypes.clear();
            if (isLeft) {
                functionTypes.addAll(dataManager.getFunctionTypes(functions.get(0).getFunction_id(), id));
            } else {
                functionTypes.addAll(dataManager.getFunctionTypes(functions.get(1).getFunction_id(), id));
            }
            functionTypeAdapter.notifyDataSetChanged();
        }
        // The popular key is the serial number followed by "_left" or "_right", so each cavity
        // keeps its own list.
        String suffix = "";
        if (isLeft) {
            suffix = "_left";
        } else {
            suffix = "_right";
        }

        List<PopularFunction> popular = dataManager.getPopularFunctions(deviceId, deviceSn + suffix);
        // The list is replaced, since this runs again once the server's functions arrive; an
        // empty result leaves the grid unchanged.
        if (popular.size() > 0) {
            popularFunctions.clear();
            popularFunctions.addAll(popular);
            popularAdapter.notifyDataSetChanged();
        }
    }


    private void onFunctionTypeClick(BaseQuickAdapter adapter, View view, int position) {
        // Cached parameters under this type are read ordered by sort ascending, then by newest id
        // first.
        OvenFunctionType item = functionTypes.get(position);
        functionTypeAdapter.setSelectedPosition(position);
        QueryBuilder<OvenParam> qb = dataManager.getOvenParamDao().queryBuilder();
        qb.where(OvenParamDao.Properties.Parent_id.eq(item.getFunction_id()));
        qb.orderAsc(OvenParamDao.Properties.Sort);
        qb.orderDesc(OvenParamDao.Properties.Id);
        params = qb.build().list();

        // One parameter opens the setting page directly, several open the presenter's chooser, and
        // none sets isEmpty; in all three cases the presenter is then asked for the server's list.
        boolean isEmpty = false;
        if (params != null && params.size() > 0) {
            if (params.size() < 2) {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getName());
                bundle.putParcelable("oven_param", params.get(0));
                if (isLeft) {
                    // The left page posts 5 and the right page 6, the same pair used by the
                    // popular click and showOvenParam.
                    EventBus.getDefault().post(new FragmentIntent(5, bundle));
                } else {
                    EventBus.getDefault().post(new FragmentIntent(6, bundle));
                }
            } else {
                presenter.showParamChooseDialog(params, item.getName());
            }
        } else {
            isEmpty = true;
        }
        // isEmpty tells the presenter that nothing was shown from the cache; the function and
        // device ids go as decimal strings.
        presenter.loadDeviceParams(String.valueOf(item.getFunction_id()), String.valueOf(item.getDevice_id()), isEmpty, item.getName());

    }


    private void onPopularClick(BaseQuickAdapter adapter, View view, int position) {

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.txt_oven_popular));
        bundle.putBoolean("oven_is_popular", true);
        // The popular item itself is passed as "oven_param", with oven_is_popular set so the
        // receiving page can tell it from an OvenParam.
        bundle.putParcelable("oven_param", popularFunctions.get(position));
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(5, bundle));
        } else {
            EventBus.getDefault().post(new FragmentIntent(6, bundle));
        }
    }


    private void onLightClick(View v) {
        // Sends the opposite of the button's selected state; the button itself only changes when a
        // status update copies the task's light flag.
        if (lightButton.isSelected()) {
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }

    }

    @Override
    public void showOvenParam(OvenParam param, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("oven_param", param);
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(5, bundle));
        } else {
            EventBus.getDefault().post(new FragmentIntent(6, bundle));
        }
    }

    @Override
    public void showDeviceParamList(List<OvenDeviceParamData> beans, String functionId, boolean needShow, String title) {
        // Drop cached params that are no longer in the received list
        if (params != null && params.size() > 0) {

            // Runs whatever the counts: a set replaced by another leaves the count as it was.
            for (OvenParam param : params) {
                boolean isSame = false;
                for (OvenDeviceParamData bean : beans) {
                    // A cached row survives when any received bean has its function id; for
                    // example, cached ids 11 and 12 against received 12 and 13 delete only 11.
                    if (bean.getFunctionId() == param.getFunction_id()) {
                        isSame = true;
                        break;
                    }
                }
                if (!isSame) {
                    dataManager.getOvenParamDao().deleteByKey(param.getId());
                }
            }
        }
        for (int i = 0; i < beans.size(); i++) {
            OvenDeviceParamData item = beans.get(i);

            // Each bean becomes a row whose parent is the clicked type's function id, so
            // functionId must be a decimal int string.
            OvenParam param = new OvenParam();
            param.setParent_id(Integer.parseInt(functionId));
            param.setFunction_id(item.getFunctionId());
            param.setSort(item.getSort());
            param.setName(item.getName());
            param.setIcon(item.getIcon());
            param.setIcon_sel(item.getIconSel());
            param.setContent(item.getContent());

            // Reuse the id of an existing row so the save replaces it
            QueryBuilder<OvenParam> paramQb = dataManager.getOvenParamDao().queryBuilder();
            paramQb.where(OvenParamDao.Properties.Function_id.
                    eq(param.getFunction_id()), OvenParamDao.Properties.Parent_id.eq(param.getParent_id()));
            // greenDAO's unique() returns null when no row matches and throws when more than one
            // does, so function id and parent id must identify at most one row.
            OvenParam p = paramQb.build().unique();
            if (p != null) {
                param.setId(p.getId());
            }
            dataManager.saveOvenParam(param);
        }
        // When needShow is set, the merged rows are read again, ordered by sort and then ascending
        // id, and the chooser opens only if any exist; params is replaced, so the next merge
        // compares against this list.
        if (needShow) {
            QueryBuilder<OvenParam> qb = dataManager.getOvenParamDao().queryBuilder();
            qb.where(OvenParamDao.Properties.Parent_id.eq(Integer.parseInt(functionId)));
            qb.orderAsc(OvenParamDao.Properties.Sort, OvenParamDao.Properties.Id);
            params = qb.build().list();
            if (params != null && params.size() > 0) {
                presenter.showParamChooseDialog(params, title);
            }
        }
    }


    @Override
    public FragmentOven48HomePresenter createPresenter() {
        return new FragmentOven48HomePresenter(this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        L.e("tag", isLeft + "----------OvenStatusUpdate------------isIntent-" + isIntent + "------------->" + action);
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(action)) {
            if (isLeft) {
                onLeftOvenUpdate();
            }
        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(action)) {
            if (!isLeft) {
                onRightOvenUpdate();
            }
        }

    }

    public void onLeftOvenUpdate() {
        // Reads the left cavity's stored task for this serial number; with no task the page is
        // left unchanged.
        OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_left");
        if (task != null) {
            lightButton.setSelected(task.getLight());
            L.e("tag", "----------握手-------------------------->" + task);
            // A started task with cook type 3, 2 or 1 posts intent 7, 9 or 11 once; isIntent then
            // blocks further posts until the page is shown or resumed again, and other cook types
            // never navigate.
            if (task.getStart() && task.getCookType() == 3 && !isIntent) {
                isIntent = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(7));
            } else if (task.getStart() && task.getCookType() == 2 && !isIntent) {
                isIntent = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(9));
            } else if (task.getStart() && task.getCookType() == 1 && !isIntent) {
                isIntent = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(11));
            }
            // Error codes "1", "2" and "4" use fixed string resources, any other non-empty code
            // shows the task's own message, and an empty code closes the dialog.
            if (!TextUtils.isEmpty(task.getError_notify())) {
                String msg = "";
                if ("1".equals(task.getError_notify())) {
                    msg = getString(R.string.txt_oven_temp_error);
                } else if ("2".equals(task.getError_notify())) {
                    msg = getString(R.string.txt_oven_probe_error);
                } else if ("4".equals(task.getError_notify())) {
                    msg = getString(R.string.txt_device_serialport_error);
                } else {
                    msg = task.getMsg_notify();
                }
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtils.showErrorNotifyDialog(activity, msg);
                }
            } else {
                DialogUtils.closeDialog();
            }
        }
    }

    public void onRightOvenUpdate() {
        // Mirrors onLeftOvenUpdate for the right cavity, posting 8, 10 or 12 instead.
        OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_right");

        if (task != null) {
            lightButton.setSelected(task.getLight());
            L.e("tag", "----------握手-------------------------->" + task);
            if (task.getStart() && task.getCookType() == 3 && !isIntent) {
                isIntent = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(8));
            } else if (task.getStart() && task.getCookType() == 2 && !isIntent) {
                isIntent = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(10));
            } else if (task.getStart() && task.getCookType() == 1 && !isIntent) {
                isIntent = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(12));
            }
            if (!TextUtils.isEmpty(task.getError_notify())) {
                String msg = "";
                if ("1".equals(task.getError_notify())) {
                    msg = getString(R.string.txt_oven_temp_error);
                } else if ("2".equals(task.getError_notify())) {
                    msg = getString(R.string.txt_oven_probe_error);
                } else if ("4".equals(task.getError_notify())) {
                    msg = getString(R.string.txt_device_serialport_error);
                } else {
                    msg = task.getMsg_notify();
                }
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtils.showErrorNotifyDialog(activity, msg);
                }
            } else {
                DialogUtils.closeDialog();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData, so no status event reaches a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.e("tag", "-------------------onHiddenChanged--------------------------------------------------" + hidden);
        // Hiding the page blocks navigation from status updates; showing it allows navigation
        // again.
        if (!hidden) {
            isIntent = false;
        } else {
            isIntent = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing blocks navigation; onResume clears the flag only while the page is not hidden,
        // so a page that is hidden when paused stays blocked.
        isIntent = true;
        L.e("tag", "-------------------onPause--------------------------------------------------" + isHidden());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            isIntent = false;
        }
        L.e("tag", "-------------------onResume--------------------------------------------------" + isHidden());
    }
}
