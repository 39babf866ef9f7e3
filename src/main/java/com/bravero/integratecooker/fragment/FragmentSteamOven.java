/*
 * Shows one oven's main page: the oven picture, a grid of function types and a grid of popular
 * functions, all built from the "device_data" argument and the local database. initData reads the
 * device id and serial, wires both grids to lists the fragment owns, and asks the presenter for
 * device detail. loadFunctions and onOvenDeviceListLoaded are OvenDeviceView callbacks that refill
 * those lists or sync cached params against a remote list. Clicks and task updates lead to other
 * pages by posting FragmentIntent events on EventBus. The fragment also subscribes to string
 * events, between initData and onDestroyView, to follow the right oven's task.
 */
package com.bravero.integratecooker.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.CollectParam;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.OvenDeviceView;
import com.bravero.integratecooker.adapter.FunctionTypeAdapter;
import com.bravero.integratecooker.adapter.PopularAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.integratecooker.mvp.presenter.FragmentSteamOvenPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSteamOven extends BaseLazyFragment<FragmentSteamOvenPresenter> implements OvenDeviceView {


    private RecyclerView functionList;
    private RecyclerView popularList;
    private ImageView ovenImage;

    /**
     * Set once a cook screen intent has been sent and reset when the page is shown again, so later
     * updates with the task started navigate no further while it stays in view.
     */
    private boolean cookStarted;

    /** Each time the page is shown again, a running task may open its page once more. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            cookStarted = false;
        }
    }

    /**
     * Set in initData. Every database read and write below goes through it, so none of them may
     * run before initData.
     */
    DatabaseHelper dataManager;

    private DeviceParamData deviceData;
    private String deviceId;
    private String deviceSn;
    /**
     * Params of the last clicked function type. onOvenDeviceListLoaded deletes the rows in it that
     * are missing remotely, and with the dialog flag set it replaces the list with the refreshed
     * rows.
     */
    private List<OvenParam> params;

    /**
     * The grid adapter wraps this exact instance, so an adapter position is an index into this
     * list.
     */
    private List<OvenFunctionType> functionTypes = new ArrayList<>();
    private FunctionTypeAdapter functionAdapter;


    private List<PopularFunction> popularFunctions = new ArrayList<>();
    PopularAdapter popularAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_main;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroyView; OvenStatusUpdate only receives events
        // between the two.
        EventBus.getDefault().register(this);
        dataManager = DatabaseHelper.getInstance(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceData = bundle.getParcelable("device_data");
        }
        // deviceId must hold an integer string, because several methods below pass it to
        // Integer.parseInt.
        deviceId = deviceData.getDevice_id();
        deviceSn = deviceData.getDevice_sn();
        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            // Night mode picks the dark thumbnail; without a stored DeviceSNId the picture is left
            // unset.
            String url = ScreenUtils.isNightMode(activity) ? deviceSNId.getThumb_dark() : deviceSNId.getThumb();
            GlideUtils.loadImage(activity, url, ovenImage);
        }
        presenter.loadDeviceDetail(deviceId);
        // Any default language code containing "zh" gives a four-column grid; all others get two
        // columns.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            functionList.setLayoutManager(new GridLayoutManager(activity, 4));
        } else {
            functionList.setLayoutManager(new GridLayoutManager(activity, 2));
        }
        // The adapters wrap the same list instances that loadFunctions fills later, so a notify
        // is enough to show new data.
        functionAdapter = new FunctionTypeAdapter(functionTypes);
        functionList.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(this::onFunctionTypeClick);
        popularList.setLayoutManager(new GridLayoutManager(activity, 4));
        popularAdapter = new PopularAdapter(popularFunctions);
        popularList.setAdapter(popularAdapter);
        popularAdapter.setOnItemClickListener(this::onPopularClick);
    }

    /**
     * The collect entry (id -1) that loadFunctions inserts opens the saved sets. An entry whose
     * parent id is 113 opens the recipe dialog. Any other entry loads its local params and asks for
     * the remote command list with the dialog flag set.
     */
    private void onFunctionTypeClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        OvenFunctionType oft = functionTypes.get(position);
        L.e("tag", "------------->" + oft);
        if (oft.getId() == -1) {
            openCollection();
            return;
        }
        if (oft.getParent_id() == 113) {//recipe集合
            // The recipe entry from loadFunctions carries the fourth function's function id as its
            // parent id. It reaches this branch only when that id is 113. An empty list opens
            // nothing.
            List<OvenFunctionType> recipeList = dataManager.getFunctionTypes(oft.getParent_id(), Integer.parseInt(deviceId));
            if (recipeList != null && recipeList.size() > 0) {
                presenter.showRecipeItemDialog(recipeList, Integer.parseInt(deviceId));
            }
        } else {//参数对话框
            // Rows are sorted by Sort ascending, and ties by Id descending. The dialog path in
            // onOvenDeviceListLoaded re-reads them by Id ascending.
            QueryBuilder<OvenParam> builder = dataManager.getOvenParamDao().queryBuilder();
            builder.where(OvenParamDao.Properties.Parent_id.eq(oft.getFunction_id()));
            builder.orderAsc(OvenParamDao.Properties.Sort);
            builder.orderDesc(OvenParamDao.Properties.Id);
            params = builder.build().list();
            presenter.loadDeviceCmdList(String.valueOf(oft.getFunction_id()), String.valueOf(oft.getDevice_id()), oft.getName(), true);
        }
    }

    /**
     * The collect entry: opens the parameter page on the device's saved parameter sets, at the
     * first one. Nothing opens while none are saved.
     */
    private void openCollection() {
        CollectParam collect = dataManager.queryCollectParam(deviceSn);
        // The saved sets are stored as one JSON list of ParamData. A missing row gives null, so
        // nothing opens.
        List<ParamData> sets = collect == null ? null : GsonUtils.jsonToObject(collect.getData(), new TypeToken<List<ParamData>>() {
        }.getType());
        if (sets != null && !sets.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("oven_is_collect", true);
            bundle.putString("title", getString(R.string.txt_oven_collection));
            // Only the first saved set goes to the page, under the same "oven_param" key that the
            // popular and param paths use.
            bundle.putParcelable("oven_param", sets.get(0));
            // Code 20 is shared with onPopularClick and onOvenParamLoaded. The boolean key in the
            // bundle tells the page which source sent it.
            EventBus.getDefault().post(new FragmentIntent(20, bundle));
        }
    }

    /**
     * The position indexes popularFunctions directly, because popularAdapter wraps that list.
     */
    private void onPopularClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("oven_is_popular", true);//参数是否流行功能
        bundle.putString("title", getString(R.string.txt_oven_popular));
        bundle.putParcelable("oven_param", popularFunctions.get(position));
        EventBus.getDefault().post(new FragmentIntent(20, bundle));
    }

    @Override
    public void loadFunctions(Object obj) {
        // A null obj leaves both grids untouched. Its contents are never read.
        if (obj != null) {
            int did = Integer.parseInt(deviceId);
            List<OvenFunction> functions = dataManager.getFunctions(did);
            // With fewer than four stored functions the function grid keeps its old entries.
            if (functions != null && functions.size() > 0 && functions.size() >= 4) {
                functionTypes.clear();
                // The grid holds the types under the second function, with two entries inserted.
                // For example, types [A, B, C] become [A, Recipe, Collect, B, C].
                functionTypes.addAll(dataManager.getFunctionTypes(functions.get(1).getFunction_id(), did));
                OvenFunction ovenFunction = functions.get(3);
                L.e("tag", "---------------rep-->" + ovenFunction);
                OvenFunctionType oft = new OvenFunctionType();
                oft.setName(getString(R.string.txt_recipe));
                // The recipe entry takes the fourth function's id, icon and function id. The
                // function id is stored as parent id, which onFunctionTypeClick uses to route it.
                oft.setId(ovenFunction.getId());
                oft.setParent_id(ovenFunction.getFunction_id());
                oft.setIcon(ovenFunction.getIcon());
                functionTypes.add(1, oft);
                OvenFunctionType collect = new OvenFunctionType();
                collect.setName(getString(R.string.txt_collect));
                // The id -1 is what onFunctionTypeClick checks to open the saved sets. This entry
                // gets no icon.
                collect.setId((long) -1);
                functionTypes.add(2, collect);
                functionAdapter.notifyDataSetChanged();
            }
            // Popular functions are stored per oven under the key deviceSn + "_right".
            List<PopularFunction> functionList = dataManager.getPopularFunctions(deviceId, deviceSn + "_right");
            // An empty result keeps the popular grid from before.
            if (functionList.size() > 0) {
                popularFunctions.clear();
                popularFunctions.addAll(functionList);
                popularAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every cached local param whose function id is missing from the remote list is deleted.
     */
    @Override
    public void onOvenDeviceListLoaded(List<OvenDeviceParamData> list, String parentId, boolean isShowDialog, String title) {
        // Each cached param is checked against every remote entry by function id. This runs before
        // the upsert below, so freshly saved rows are never deleted here.
        if (params != null && params.size() > 0) {
            for (OvenParam param : params) {
                boolean have = false;
                for (OvenDeviceParamData data : list) {
                    if (data.getFunctionId() == param.getFunction_id()) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    //本地多保存的deviceParam的数据需要删除
                    dataManager.getOvenParamDao().deleteByKey(param.getId());
                }
            }
        }
        // Each remote entry becomes an OvenParam keyed by its function id and parentId. When a
        // cached row matches that pair, its id is reused, so the save lands on that row.
        for (int i = 0; i < list.size(); i++) {
            OvenDeviceParamData data = list.get(i);
            OvenParam param = new OvenParam();
            // parentId must be an integer string.
            param.setParent_id(Integer.parseInt(parentId));
            param.setFunction_id(data.getFunctionId());
            param.setSort(data.getSort());
            param.setName(data.getName());
            param.setIcon(data.getIcon());
            param.setIcon_sel(data.getIconSel());
            param.setContent(data.getContent());
            QueryBuilder<OvenParam> builder = dataManager.getOvenParamDao().queryBuilder();
            builder.where(OvenParamDao.Properties.Function_id.eq(param.getFunction_id()),
                    OvenParamDao.Properties.Parent_id.eq(param.getParent_id()));
            // unique() expects at most one row per function id and parent id pair. greenDAO throws
            // if it finds more.
            OvenParam saveRes = builder.build().unique();
            if (saveRes != null) {
                param.setId(saveRes.getId());
            }
            dataManager.saveOvenParam(param);
        }
        // With the dialog flag set, the params are re-read for the parent, sorted by Sort and then
        // Id, and stored back in the field. If none are found, no dialog opens.
        if (isShowDialog) {
            QueryBuilder<OvenParam> builder = dataManager.getOvenParamDao().queryBuilder();
            builder.where(OvenParamDao.Properties.Parent_id.eq(Integer.parseInt(parentId)));
            builder.orderAsc(OvenParamDao.Properties.Sort, OvenParamDao.Properties.Id);
            params = builder.build().list();
            if (params != null && params.size() > 0) {
                presenter.showParamDialog(params, title);
            }
        }
    }

    @Override
    public FragmentSteamOvenPresenter createPresenter() {
        return new FragmentSteamOvenPresenter(this, this);
    }

    @Override
    public void onOvenParamLoaded(OvenParam param, String title, boolean isRecipe) {
        // Opens the parameter page for one param. isRecipe tells that page whether the param is a
        // recipe item.
        Bundle bundle = new Bundle();
        bundle.putBoolean("oven_is_recipe", isRecipe);//参数是否Recipe明细
        bundle.putString("title", title);
        bundle.putParcelable("oven_param", param);
        EventBus.getDefault().post(new FragmentIntent(20, bundle));
    }

    /**
     * MAIN delivery lets checkTaskStatus show and close dialogs. Every String event arrives here,
     * but only the right oven's update message is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String msg) {
        if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(msg)) {
            checkTaskStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the right oven's task, stored under deviceSn + "_right". Nothing happens while the
     * fragment is hidden or the task isn't started.
     */
    public void checkTaskStatus() {
        if (isHidden()) return;
        OvenTask task = dataManager.getOvenTask(deviceSn + "_right");
        if (task.getStart()) {
            // Cook types 3, 2 and 1 post codes 22, 24 and 26. cookStarted lets only the first
            // matching update post, until the page is shown again. Other cook types post nothing.
            if (task.getStart() && task.getCookType() == 3 && !cookStarted) {
                cookStarted = true;
                EventBus.getDefault().post(new FragmentIntent(22));
            } else if (task.getStart() && task.getCookType() == 2 && !cookStarted) {
                cookStarted = true;
                EventBus.getDefault().post(new FragmentIntent(24));
            } else if (task.getStart() && task.getCookType() == 1 && !cookStarted) {
                cookStarted = true;
                EventBus.getDefault().post(new FragmentIntent(26));
            }
            // Errors are checked on every started update, whether or not a page was opened. For
            // example, code "2" shows the probe error text, and an unknown code shows the task's
            // own message.
            if (!TextUtils.isEmpty(task.getError_notify())) {
                String msg;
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
                // An empty error code closes any dialog DialogUtils has open.
                DialogUtils.closeDialog();
            }
        }
    }

    /**
     * initData uses these views, so they must be bound before it runs.
     */
    @Override
    protected void initView() {
        ovenImage = findView(R.id.oven_img_iv);
        functionList = findView(R.id.function_list_rv);
        TextView ovenFlag2 = findView(R.id.oven_flag_2);
        popularList = findView(R.id.popular_list_rv);
    }

}
