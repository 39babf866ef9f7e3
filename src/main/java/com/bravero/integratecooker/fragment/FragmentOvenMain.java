/*
 * Shows the left oven's main page: a device image, a grid of function types and a grid of popular
 * functions. Taps on these become page changes, posted on EventBus as FragmentIntent. initData
 * registers on the bus, reads the device from the fragment arguments and asks the presenter for
 * device details. loadFunctions, called through OvenDeviceView, fills both grids from the local
 * database. Tapping a function type caches its local OvenParam rows in ovenParams and asks the
 * presenter for the command list; onOvenDeviceListLoaded then syncs the database with that list
 * and opens one parameter or a selection dialog. String events on the bus drive updateTaskStatus,
 * which opens a cooking page and shows or closes error dialogs.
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
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class FragmentOvenMain extends BaseLazyFragment<FragmentSteamOvenPresenter> implements OvenDeviceView {
    private ImageView ovenImage;
    private RecyclerView functionList;
    private RecyclerView popularList;

    /**
     * Backing list of functionTypeAdapter; it is edited in place and then notifyDataSetChanged is
     * called, so the adapter must keep this same instance.
     */
    private List<OvenFunctionType> functionTypes = new ArrayList<>();
    /**
     * Backing list of popularAdapter, edited in place in the same way; click positions index it
     * directly.
     */
    private List<PopularFunction> popularFunctions = new ArrayList<>();

    private FunctionTypeAdapter functionTypeAdapter;
    DatabaseHelper dataManager;
    PopularAdapter popularAdapter;

    /**
     * Kept as a string but parsed with Integer.parseInt wherever the database needs an int, so it
     * must be numeric.
     */
    private String deviceId;
    private String deviceSn;
    /**
     * Taken from the "device_data" argument and dereferenced right after, so the fragment needs
     * that argument before initData runs.
     */
    private DeviceParamData deviceData;
    /**
     * 从数据库中读取的，用于删除服务器端与本地不一致的数据
     *
     */
    private List<OvenParam> ovenParams;

    @Override
    protected void initData() {
        // Paired with unregister in onDestroyView, so OvenStatusUpdate receives events only
        // between these two calls.
        EventBus.getDefault().register(this);
        dataManager = DatabaseHelper.getInstance(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceData = bundle.getParcelable("device_data");
        }
        deviceId = deviceData.getDevice_id();
        deviceSn = deviceData.getDevice_sn();
        // The serial-number record supplies the thumbnail; when there is no record the image view
        // is left unchanged.
        DeviceSNId snmsg = dataManager.getDeviceSNId(deviceSn);
        if (snmsg != null) {
            String url = snmsg.getThumb();
            // In night mode the dark thumbnail replaces the normal one.
            if (ScreenUtils.isNightMode(activity)) {
                url = snmsg.getThumb_dark();
            }

            GlideUtils.loadImage(activity, url, ovenImage);
        }
        presenter.loadDeviceDetail(deviceId);
        // Any locale whose language code contains "zh" gets four columns; all others get two.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            functionList.setLayoutManager(new GridLayoutManager(activity, 4));
        } else {
            functionList.setLayoutManager(new GridLayoutManager(activity, 2));
        }

        functionTypeAdapter = new FunctionTypeAdapter(functionTypes);
        functionList.setAdapter(functionTypeAdapter);
        functionTypeAdapter.setOnItemClickListener((adapter, view, position) -> onFunctionItemClick(adapter, view, position));


        popularList.setLayoutManager(new GridLayoutManager(activity, 4));
        popularAdapter = new PopularAdapter(popularFunctions);
        popularList.setAdapter(popularAdapter);
        popularAdapter.setOnItemClickListener((adapter, view, position) -> onPopularItemClick(adapter, view, position));
    }

    private void onFunctionItemClick(BaseQuickAdapter adapter, View view, int position) {
        OvenFunctionType functionType = functionTypes.get(position);
        L.e("tag", "------------->" + functionType);
        // Id -1 is the collect entry added in loadFunctions, which opens the saved parameter sets.
        if (functionType.getId() == -1) {
            openCollection();
        } else {
            // Types under parent id 112 are listed from the local database in a dialog instead of
            // being fetched; an empty list does nothing.
            if (functionType.getParent_id() == 112) {
                List<OvenFunctionType> fun_list = dataManager.getFunctionTypes(functionType.getParent_id(), Integer.parseInt(deviceId));
                if (fun_list != null && fun_list.size() > 0) {
                    presenter.showRecipeItemDialog(fun_list, Integer.parseInt(deviceId));
                }
            } else {
                // Caches the local rows for this function before the fetch, so
                // onOvenDeviceListLoaded can delete the ones missing from the fetched list.
                QueryBuilder<OvenParam> qBuilder = dataManager.getOvenParamDao().queryBuilder();
                qBuilder.where(OvenParamDao.Properties.Parent_id.eq(functionType.getFunction_id()));
                qBuilder.orderAsc(OvenParamDao.Properties.Sort);
                // Combined with the line above this orders by sort ascending, and by newest id
                // first within equal sort values.
                qBuilder.orderDesc(OvenParamDao.Properties.Id);
                ovenParams = qBuilder.build().list();
                presenter.loadDeviceCmdList(String.valueOf(functionType.getFunction_id()), String.valueOf(functionType.getDevice_id()), functionType.getName(), true);
            }
        }

    }

    /**
     * The collect entry: opens the parameter page on the device's saved parameter sets, at the
     * first one. Nothing opens while none are saved.
     */
    private void openCollection() {
        CollectParam collect = dataManager.queryCollectParam(deviceSn);
        // The collect record stores its sets as a JSON array of ParamData; a missing record yields
        // null and skips navigation.
        List<ParamData> sets = collect == null ? null : GsonUtils.jsonToObject(collect.getData(), new TypeToken<List<ParamData>>() {
        }.getType());
        if (sets != null && !sets.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("oven_is_collect", true);
            bundle.putString("title", getString(R.string.txt_oven_collection));
            bundle.putParcelable("oven_param", sets.get(0));
            EventBus.getDefault().post(new FragmentIntent(19, bundle));
        }
    }

    /**
     * Opens the same parameter page, FragmentIntent 19, as the other entries, flagged as popular
     * and given the tapped PopularFunction.
     */
    private void onPopularItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("oven_is_popular", true);
        bundle.putString("title", getString(R.string.txt_oven_popular));
        bundle.putParcelable("oven_param", popularFunctions.get(position));
        EventBus.getDefault().post(new FragmentIntent(19, bundle));

    }

    @Override
    protected void initView() {
        ovenImage = findView(R.id.oven_img_iv);
        functionList = findView(R.id.function_list_rv);
        popularList = findView(R.id.popular_list_rv);
        TextView textView = findView(R.id.oven_flag_2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_main;
    }

    @Override
    public void loadFunctions(Object object) {
        if (object != null) {
            int deviceId_int = Integer.parseInt(deviceId);
            List<OvenFunction> fun1_list = dataManager.getFunctions(deviceId_int);
            if (fun1_list != null && fun1_list.size() > 0) {
                if (fun1_list.size() >= 4) {
                    functionTypes.clear();
                    List<OvenFunctionType> fun_list = dataManager.getFunctionTypes(fun1_list.get(0).getFunction_id(), deviceId_int);
                    functionTypes.addAll(fun_list);
                    //添加食谱按钮
                    OvenFunction recipeFunction = fun1_list.get(2);
                    L.e("tag", "---------------rep-->" + recipeFunction);
                    OvenFunctionType recipeType = new OvenFunctionType();
                    recipeType.setName(getString(R.string.txt_recipe));
                    recipeType.setId(recipeFunction.getId());
                    // The recipe entry's parent id is the third function's function id, and
                    // onFunctionItemClick compares parent ids with 112.
                    recipeType.setParent_id(recipeFunction.getFunction_id());
                    recipeType.setIcon(recipeFunction.getIcon());
                    functionTypes.add(1, recipeType);
                    //添加收藏按钮
                    OvenFunctionType collectType = new OvenFunctionType();
                    collectType.setName(getString(R.string.txt_collect));
                    collectType.setId(-1L);
                    functionTypes.add(2, collectType);
                    functionTypeAdapter.notifyDataSetChanged();
                }
            }
            // Popular functions are keyed by the left-side serial; an empty result keeps the
            // previous list on screen.
            List<PopularFunction> pList = dataManager.getPopularFunctions(deviceId, deviceSn + "_left");
            if (pList.size() > 0) {
                popularFunctions.clear();
                popularFunctions.addAll(pList);
                popularAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String update_msg) {
        // Only this one update string triggers a refresh; other String events on the bus are
        // ignored.
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(update_msg)) {
            updateTaskStatus();
        }
    }

    @Override
    public FragmentSteamOvenPresenter createPresenter() {
        return new FragmentSteamOvenPresenter(this, this);
    }

    @Override
    public void onOvenDeviceListLoaded(List<OvenDeviceParamData> functions, String parent_id, boolean showResult, String title) {
        /**
         *
         * 服务器端删除的新品或食谱，本地也要删除
         */
        if (ovenParams != null && ovenParams.size() > 0) {
            // A cached row is kept only if a fetched item has the same function id; each row is
            // checked by a linear scan of the fetched list.
            for (OvenParam param : ovenParams) {
                boolean containServerParam = false;
                for (OvenDeviceParamData function : functions) {
                    if (function.getFunctionId() == param.getFunction_id()) {
                        containServerParam = true;
                        break;
                    }
                }
                if (!containServerParam) {
                    dataManager.getOvenParamDao().deleteByKey(param.getId());
                }
            }
        }
        // Each fetched item is saved with the key of any existing row that has the same function
        // id and parent id; greenDAO's unique() throws if more than one such row exists.
        for (int i = 0; i < functions.size(); i++) {
            OvenDeviceParamData function = functions.get(i);
            OvenParam param = new OvenParam();
            // parent_id must be numeric, since it is parsed here and again when re-reading below.
            param.setParent_id(Integer.parseInt(parent_id));
            param.setFunction_id(function.getFunctionId());
            param.setSort(function.getSort());
            param.setName(function.getName());
            param.setIcon(function.getIcon());
            param.setIcon_sel(function.getIconSel());
            param.setContent(function.getContent());
            QueryBuilder<OvenParam> qBuilder = dataManager.getOvenParamDao().queryBuilder();
            qBuilder.where(
                    OvenParamDao.Properties.Function_id.eq(param.getFunction_id()),
                    OvenParamDao.Properties.Parent_id.eq(param.getParent_id())
            );
            OvenParam paramMsg = qBuilder.build().unique();
            if (paramMsg != null) {
                param.setId(paramMsg.getId());
            }
            dataManager.saveOvenParam(param);
        }
        // When the result is shown, the list is re-read after saving so it reflects both the
        // deletions and the upserts above.
        if (showResult) {
            QueryBuilder<OvenParam> qBuilder = dataManager.getOvenParamDao().queryBuilder();
            qBuilder.where(OvenParamDao.Properties.Parent_id.eq(Integer.parseInt(parent_id)));
            // Sorted by sort, then by id, both ascending, unlike the sort-then-newest order used
            // when caching in onFunctionItemClick.
            qBuilder.orderAsc(OvenParamDao.Properties.Sort, OvenParamDao.Properties.Id);
            List<OvenParam> params = qBuilder.build().list();
            // The cache now holds the rows as stored after this sync.
            ovenParams = params;
            if (params != null && params.size() > 0) {
                // One parameter opens its page directly; two or more go to the presenter's
                // selection dialog; none opens nothing.
                if (params.size() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("oven_is_recipe", false);
                    bundle.putString("title", title);
                    bundle.putParcelable("oven_param", params.get(0));
                    EventBus.getDefault().post(new FragmentIntent(19, bundle));
                } else {
                    presenter.showParamDialog(params, title);
                }
            }
        }
    }

    @Override
    public void onOvenParamLoaded(OvenParam param, String title, boolean isRecipe) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("oven_is_recipe", isRecipe);
        bundle.putString("title", title);
        bundle.putParcelable("oven_param", param);
        EventBus.getDefault().post(new FragmentIntent(19, bundle));
    }

    /**
     * Reset when the page is shown again, so each showing posts at most one cooking navigation.
     */
    boolean cookStarted = false;

    /** Each time the page is shown again, a running task may open its page once more. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            cookStarted = false;
        }
    }

    /**
     * Reads the left-side task from the database and, while the task is started, opens the page
     * for its cook type. Cook types 3, 2 and 1 post intents 21, 23 and 25, and any other type
     * posts nothing. Only one such post is made until onHiddenChanged resets cookStarted. Nothing
     * happens while the task is not started.
     */
    public void updateTaskStatus() {
        // Skipped while hidden, so status events for a hidden page neither navigate nor touch
        // dialogs.
        if (isHidden()) return;
        OvenTask task_msg = dataManager.getOvenTask(deviceSn + "_left");
        if (task_msg.getStart()) {
            if (task_msg.getStart() && task_msg.getCookType() == 3) {
                if (!cookStarted) {
                    cookStarted = true;
                    EventBus.getDefault().post(new FragmentIntent(21));
                }
            } else if (task_msg.getStart() && task_msg.getCookType() == 2) {
                if (!cookStarted) {
                    cookStarted = true;
                    EventBus.getDefault().post(new FragmentIntent(23));
                }
            } else if (task_msg.getStart() && task_msg.getCookType() == 1) {
                if (!cookStarted) {
                    cookStarted = true;
                    EventBus.getDefault().post(new FragmentIntent(25));
                }
            }

            // An empty error code closes the dialog. Codes "1", "2" and "4" show fixed messages,
            // and any other code shows the task's own message text.
            if (TextUtils.isEmpty(task_msg.getError_notify())) {
                DialogUtils.closeDialog();
            } else {
                String msg_notify = "";
                if (("1").equals(task_msg.getError_notify())) {
                    msg_notify = getString(R.string.txt_oven_temp_error);
                } else if (("2").equals(task_msg.getError_notify())) {
                    msg_notify = getString(R.string.txt_oven_probe_error);
                } else if (("4").equals(task_msg.getError_notify())) {
                    msg_notify = getString(R.string.txt_device_serialport_error);
                } else {
                    msg_notify = task_msg.getMsg_notify();
                }

                // A code with no message text shows nothing and leaves any open dialog as it is.
                if (!TextUtils.isEmpty(msg_notify)) {
                    DialogUtils.showErrorNotifyDialog(activity, msg_notify);
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initData, so the bus drops this fragment once its view is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
