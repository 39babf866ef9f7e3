/*
 * Runs the settings page for a device that has both oven and hood tasks, where the user renames
 * it, switches the temperature unit, toggles child lock and push notifications, starts hood
 * cleaning, opens the notification log or unbinds it. initData uses the views that initView finds,
 * so initView has to run first. With the is_virtual extra, the switches only flip their own tags
 * and images and confirming an unbind does nothing. Otherwise the page registers on EventBus,
 * fills itself from the tasks DatabaseHelper stores, and re-reads them in OvenStatusUpdate when
 * string events arrive. Dialogs and the notify flag go through CookerSettingPresenter, while
 * unbinding posts to the server and, on success, deletes the device locally and returns to the
 * main screen.
 */
package com.bravero.integratecooker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.presenter.CookerSettingPresenter;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import org.greenrobot.eventbus.EventBus;

/**
 * 烤箱界面设置界面
 */
@Route(path = "/integrate/activity/CookerSettingActivity")
public class CookerSettingActivity extends BaseActivity<CookerSettingPresenter> {

    private TextView nameText;                  //设备名称
    /**
     * Its tag holds an Integer, 0 for unlocked and 1 for locked, which every click handler casts
     * back, so it must be set before any tap.
     */
    private ImageView childLockSwitch;

    /**
     * Key for stored tasks: the oven tasks use it with "_left" or "_right" appended, the hood task
     * uses it bare. It stays null on a virtual device.
     */
    String deviceSn;
    /**
     * Decides whether unbindDevice sends deviceSn as "component_mac" or "device_sn". It is also
     * passed on to the presenter and to the notification list.
     */
    private boolean isMac;
    /**
     * Its tag holds a Boolean for Celsius. initData sets it to true and updateOvenState replaces
     * it once the left oven has reported.
     */
    private TextView tempUnitText;
    /**
     * Its tag is only set and read on a virtual device. On a real device, the image alone reflects
     * the allow_notify flag.
     */
    private ImageView pushSwitch;

    /**
     * Assigned only on a real device, so the handlers that read it are wired only in that branch.
     */
    DatabaseHelper storage;
    /**
     * Comes from deviceManager; the rename watcher and onNotifyStateUpdated write their changes
     * back into it.
     */
    DeviceParamData deviceParam;
    private RelativeLayout nameLayout;
    private RelativeLayout logLayout;
    private TextView removeDeviceText;
    private RelativeLayout tempUnitLayout;
    private RelativeLayout deviceOffLayout;
    private RelativeLayout hoodCleanLayout;
    private TextView hoodCleanText;
    boolean isVirtual;

    public CookerSettingActivity() {
        new SimpleDateFormat("yyyy/MM/dd aa HH:mm");
    }

    /**
     * Runs 700 ms after a tap and lets the hood-clean row take taps again.
     */
    private void enableHoodCleanButton() {
        hoodCleanLayout.setEnabled(true);
    }

    /**
     * Disabling the row until the delayed re-enable stops repeated taps from opening several
     * dialogs. The tip dialog opens only when a hood task is stored and its mode is not 3, the
     * mode for which the row shows the cleaning text. With no stored task the tap does nothing.
     */
    private void onHoodCleanClick(View view) {
        hoodCleanLayout.setEnabled(false);
        hoodCleanLayout.postDelayed(this::enableHoodCleanButton,700);
        VentilatorTask ventilatorTask = storage.getVentilatorTask(deviceSn);
        if(ventilatorTask!=null && ventilatorTask.getMode()!=3){
            presenter.showCleanTipDialog();
        }
    }

    /**
     * A global_allow_notify of "0" blocks the per-device flag, so only a toast appears. Otherwise
     * the presenter is asked for the opposite of allow_notify, for example "1" → "0". The image is
     * left alone here; onNotifyStateUpdated updates it along with the stored flag.
     */
    private void onPushSwitchClick(View view) {
        if(deviceParam.getGlobal_allow_notify().equals("0")){
            showToast(getString(R.string.txt_oven_app_set_enabled));
        }else {
            if (deviceParam.getAllow_notify().equals("1")) {
                presenter.updateAllowNotify("0", deviceSn, isMac);
            } else {
                presenter.updateAllowNotify("1", deviceSn, isMac);
            }
        }
    }

    /**
     * The response code is ignored. The local record is deleted before the home refresh broadcast,
     * so the refreshed list no longer has the device, and the page finishes after navigating to
     * the main screen.
     */
    private void onUnbindSuccess(String code) throws Exception {
        hideLoading();
        DatabaseHelper.getInstance(activity).deleteDevice(deviceSn);
        showToast(getString(R.string.txt_unbind_device_ok));
        sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
        ARouter.getInstance().build("/main/smart_home/MainActivity").navigation();
        finish();
    }

    private void showUnbindError(ApiException e) {
        hideLoading();
        showToast(e.getErrorMsg());
    }

    /**
     * Reads only the left oven's task. The tag holds the isUnitC boolean that onTempUnitClick
     * casts back. Error codes "1", "2" and "4" map to fixed strings, any other code uses
     * msg_notify, and an empty result shows no dialog. No error code closes any open dialog.
     * Nothing changes until the left oven has reported.
     */
    private void updateOvenState() {
        OvenTask ovenTask=storage.getOvenTask(deviceSn+"_left");
        if(ovenTask==null){
            return;
        }
        tempUnitText.setTag(ovenTask.getIsUnitC());
        if(ovenTask.getIsUnitC()){
            tempUnitText.setText(R.string.txt_degree_centigrade);
        }else{
            tempUnitText.setText(R.string.txt_oven_fahrenheit);
        }
        if(!TextUtils.isEmpty(ovenTask.getError_notify())){
            String errorMsg="";
            if("1".equals(ovenTask.getError_notify())){
                errorMsg=getString(R.string.txt_oven_temp_error);
            }else if("2".equals(ovenTask.getError_notify())){
                errorMsg=getString(R.string.txt_oven_probe_error);
            }
            else if("4".equals(ovenTask.getError_notify())){
                errorMsg=getString(R.string.txt_device_serialport_error);
            }else{
                errorMsg=ovenTask.getMsg_notify();
            }
            if(!TextUtils.isEmpty(errorMsg)){
                DialogUtils.showErrorNotifyDialog(activity,errorMsg);
            }
        }else{
            DialogUtils.closeDialog();
        }
    }

    /**
     * Virtual device only: flips the tag between 0 and 1 and swaps the image to match, and nothing
     * is sent. For example, tag 0 becomes 1 with the open icon.
     */
    private void onChildSwitchClick(View view) {
        if((Integer) childLockSwitch.getTag()==0){
            childLockSwitch.setTag(1);
            childLockSwitch.setImageResource(R.drawable.ic_sw_open);
        }else{
            childLockSwitch.setTag(0);
            childLockSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * Virtual device only: the same local flip as the child switch, with no request to the
     * presenter or server.
     */
    private void onPushSwitchToggle(View view) {
        if((Integer) pushSwitch.getTag()==0){
            pushSwitch.setTag(1);
            pushSwitch.setImageResource(R.drawable.ic_sw_open);
        }else{
            pushSwitch.setTag(0);
            pushSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * Opens the notification log with the same serial and isMac flag that this page uses.
     */
    private void onNotifyListClick(View view) {
        ARouter.getInstance()
                .build("/main/smart_home/DeviceNotifyListActivty")
                .withString("device_sn", deviceSn)
                .withBoolean("is_mac", isMac)
                .navigation();
    }

    /**
     * Only a house admin ("1") reaches the unbind dialog; any other value shows a no-permission
     * toast.
     */
    private void onRemoveDeviceClick(View view) {
        if(deviceParam.getIs_house_admin().equals("1")) {
            showUnbindDialog();
        }else{
            showToast(getString(R.string.txt_not_permission));
        }
    }

    /**
     * Skips the admin check. Confirming still sends nothing, because the dialog tests isVirtual.
     */
    private void onRemoveDeviceVirtualClick(View view) {
        showUnbindDialog();
    }

    /**
     * Admin only. The presenter gets nameText itself, and the watcher added in initData copies any
     * new text into deviceParam.
     */
    private void onNameClick(View view) {
        if(deviceParam.getIs_house_admin().equals("1")) {
            presenter.showRenameDialog(nameText, deviceSn, isMac);
        }else{
            showToast(getString(R.string.txt_not_permission));
        }
    }

    private void enableChildSwitch(){
        childLockSwitch.setEnabled(true);
    }

    /**
     * The switch stays disabled for 1500 ms after a tap. The command asks for the opposite of the
     * tag, so tag 0 sends true. The tag and image are not changed here; they follow the stored
     * hood state when the next ventilator_update event arrives.
     */
    private void onChildLockClick(View view) {
        childLockSwitch.setEnabled(false);
        childLockSwitch.postDelayed(this::enableChildSwitch,1500);
        if((int)childLockSwitch.getTag()==0){

            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.child_lock_id, CmdDataType.Bool, true));
        }else{
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.child_lock_id, CmdDataType.Bool, false));
        }
    }

    /**
     * The unit may change only while neither the left nor the right oven is running. The row is
     * disabled here and this class never re-enables it. The layout is handed to the presenter
     * along with the current unit. An oven that has not reported yet counts as not running.
     */
    private void onTempUnitClick(View view) {
        OvenTask leftTask=storage.getOvenTask(deviceSn+"_left");
        OvenTask rightTask=storage.getOvenTask(deviceSn+"_right");
        if((leftTask==null || !leftTask.getStart()) && (rightTask==null || !rightTask.getStart())){
            tempUnitLayout.setEnabled(false);
            // Until the left oven has reported, this is the true that initData set.
            boolean isC = (boolean) tempUnitText.getTag();
            presenter.showTempUnitDialog(tempUnitLayout, isC);
        }else {
            showToast(getString(R.string.txt_oven_not_modify_temp_unit));
        }
    }

    /**
     * Confirm dismisses the dialog before starting the request, and unbinds only a real device.
     * Cancel just dismisses.
     */
    public void showUnbindDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View rootView, final Dialog baseDialog) {
                //初始化控件
                TextView content = rootView.findViewById(R.id.dl_content);
                TextView cancel = rootView.findViewById(R.id.dl_cancel);
                TextView confirm = rootView.findViewById(R.id.db_confirm);
                content.setText(R.string.txt_is_unbind_device);
                cancel.setOnClickListener(v -> baseDialog.dismiss());
                confirm.setOnClickListener(v -> {
                    baseDialog.dismiss();
                    if(!isVirtual){
                        unbindDevice();
                    }
                });
            }
        };
    }

    @Override
    public void onNotifyStateUpdated(Object value) {
        String flag=value.toString();
        deviceParam.setAllow_notify(flag);
        if(flag.equals("1")){
            pushSwitch.setImageResource(R.drawable.ic_sw_open);
        }else{
            pushSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * Builds the common parameters, puts the request map under "data", serializes the whole map to
     * JSON and posts it as the form field "data". The result is observed on the main thread and
     * tied to this activity's lifecycle through RxLife. Success goes to onUnbindSuccess; errors go
     * to SettingActivityObserver.
     */
    public void unbindDevice() {
        showLoading();
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> params = ApiConstants.getParam();
        if(isMac) {
            params.put("component_mac", deviceSn);
        }else{
            params.put("device_sn", deviceSn);
        }
        commParam.put("data",params);
        String data= GsonUtils.objectToJson(commParam);
        RxHttpFormParam request = RxHttp.postForm("member/unbindDevice");
        request.add("data",data);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(
                        this::onUnbindSuccess,
                   new SettingActivityObserver(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String str) {
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(str)) {
            updateOvenState();
        }
        else if ("com.alsmai.ventilator.eventbus.ventilator_update".equals(str)){
            VentilatorTask ventilatorTask = storage.getVentilatorTask(deviceSn);
            if(ventilatorTask!=null){
                if(ventilatorTask.getMode()==3){
                    hoodCleanText.setText(R.string.txt_hood_cleaning_2);
                }else{
                    hoodCleanText.setText("");
                }
                if(ventilatorTask.getChild_lock()){
                    childLockSwitch.setTag(1);
                    childLockSwitch.setImageResource(R.drawable.ic_sw_open);
                }else{
                    childLockSwitch.setTag(0);
                    childLockSwitch.setImageResource(R.mipmap.ic_oven_close);
                }
            }
        }
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.txt_device_setting));
        // Set before anything else so that onTempUnitClick's Boolean cast has a value even before
        // any oven report.
        tempUnitText.setTag(true);
        deviceParam = deviceManager.getDeviceData();
        isMac = deviceParam.isMac();
        Intent intent = getIntent();
        isVirtual = intent.getBooleanExtra("is_virtual", false);
        // A virtual device gets only local toggles and a removal dialog, with no EventBus
        // registration or storage, so deviceSn and storage stay null.
        if(isVirtual) {
            childLockSwitch.setTag(0);
            pushSwitch.setTag(0);
            childLockSwitch.setOnClickListener(this::onChildSwitchClick);
            pushSwitch.setOnClickListener(this::onPushSwitchToggle);
            removeDeviceText.setOnClickListener(this::onRemoveDeviceVirtualClick);
        }else {
            // Offline devices still get every handler; only the banner is added.
            if (!deviceParam.isOnLine()) {
                deviceOffLayout.setVisibility(View.VISIBLE);
            }
            // Registration comes before the stored state is read, so an event fired during setup
            // is still handled.
            EventBus.getDefault().register(this);
            deviceSn = deviceParam.getDevice_sn();

            storage = DatabaseHelper.getInstance(activity);
            // A stored name, when present, replaces the one that came with deviceParam.
            DeviceSNId id = storage.getDeviceSNId(deviceSn);
            if (id != null) {
                nameText.setText(id.getName());
                deviceParam.setDevice_name(id.getName());
            }
            nameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    deviceParam.setDevice_name(s.toString());
                }
            });
            nameLayout.setOnClickListener(this::onNameClick);

            // Unlocked until the stored hood state says otherwise, so a tap before any report has a tag.
            childLockSwitch.setTag(0);
            childLockSwitch.setOnClickListener(this::onChildLockClick);
            tempUnitLayout.setOnClickListener(this::onTempUnitClick);
            hoodCleanLayout.setOnClickListener(this::onHoodCleanClick);
            // A global flag of "0" forces the closed image whatever the per-device flag says,
            // matching the toast in onPushSwitchClick.
            if(deviceParam.getGlobal_allow_notify().equals("0")){
                pushSwitch.setImageResource(R.mipmap.ic_oven_close);
            }else {
                if (deviceParam.getAllow_notify().equals("1")) {
                    pushSwitch.setImageResource(R.drawable.ic_sw_open);
                } else {
                    pushSwitch.setImageResource(R.mipmap.ic_oven_close);
                }
            }
            pushSwitch.setOnClickListener(this::onPushSwitchClick);
            logLayout.setOnClickListener(this::onNotifyListClick);
            removeDeviceText.setOnClickListener(this::onRemoveDeviceClick);
            // Applies the stored left-oven state right away instead of waiting for an event.
            updateOvenState();
            VentilatorTask ventilatorTask = storage.getVentilatorTask(deviceSn);
            if(ventilatorTask!=null){
                if(ventilatorTask.getMode()==3){
                    hoodCleanText.setText(R.string.txt_hood_cleaning_2);
                }else{
                    hoodCleanText.setText("");
                }
            }
            // Calling the handler directly applies the stored child lock, and the cleaning text
            // again, as if a hood event had arrived.
            OvenStatusUpdate("com.alsmai.ventilator.eventbus.ventilator_update");
        }
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        nameLayout = findViewById(R.id.oven_set_name_rl);
        nameText = findViewById(R.id.oven_set_name_tv);
        logLayout = findViewById(R.id.oven_set_log_rl);
        tempUnitLayout = findViewById(R.id.oven_set_temp_unit_rl);
        tempUnitText = findViewById(R.id.oven_set_temp_unit_tv);
        childLockSwitch = findViewById(R.id.oven_set_child_sw);
        pushSwitch = findViewById(R.id.oven_set_push_sw);
        removeDeviceText = findViewById(R.id.oven_set_remove_device);
        RelativeLayout childLockLayout = findViewById(R.id.oven_set_child_rl);
        deviceOffLayout = findViewById(R.id.device_off_rl);
        TextView deviceOffTextView = findViewById(R.id.device_notify_tv);
        hoodCleanLayout = findViewById(R.id.oven_hood_clean_rl);
        hoodCleanText= findViewById(R.id.oven_hood_clean_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cooker_setting;
    }

    @Override
    public CookerSettingPresenter createPresenter() {
        return new CookerSettingPresenter(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Public entry point that sends an unbind failure to showUnbindError, which hides the loading
     * state before showing the server's message.
     */
    public void onUnbindError(ApiException e) {
        showUnbindError(e);
    }

}
