/*
 * Shows the signed-in user's avatar, nickname and device count, plus entries that open profile,
 * device, household, feedback, settings, message and web help screens. presenter.getUserInfo
 * delivers its result to showData, which fills the header and stores the "isOpenDeviceMsg"
 * preference. getUserInfo runs again whenever a screen started for a result returns RESULT_OK. The
 * service center and help pages take their URLs from the "app_config" parcelable stored in
 * SPUtils, with a dark-mode flag added when the night UI mode is on.
 */
package com.bravero.iktchen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.AppConfigData;
import com.bravero.iktchen.entity.UserInfo;
import com.bravero.iktchen.mvp.presenter.FragmentMePresenter;

@Route(path = "/main/smart_home/FragmentMe")
public class FragmentMe extends BaseLazyFragment<FragmentMePresenter> {
    private RelativeLayout rlPersonInfo;

    private RelativeLayout rlMyFamily;
    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvDeviceNums;
    private RelativeLayout rlServiceCenter;
    private RelativeLayout rlHelp;
    private RelativeLayout rlSetting;
    private RelativeLayout rlMyDevice;
    private RelativeLayout rlFeedBack;
    private View messageStatusBar;
    private ImageView ivMsg;

    /**
     * Started with REQUEST_CODE, so RESULT_OK from the profile screen reloads user info in
     * onActivityResult.
     */
    private void onUserInfoClick(View v) {
        ARouter.getInstance().build("/main/smart_home/UserInfoActivity").navigation(activity, BaseLazyFragment.REQUEST_CODE);
    }


    private void onServiceCenterClick(View v) {
        // Nothing opens when no app_config has been stored.
        AppConfigData config = SPUtils.getParcelable("app_config", AppConfigData.class);
        if (config != null) {
            String serviceCenterUrl = config.getService_center_url();
            // Masking uiMode with UI_MODE_NIGHT_YES leaves a non-zero value only in night mode.
            // The flag is then added as a new query string on the stored URL.
            int nightModeFlags = getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_YES;
            boolean isNight = nightModeFlags != 0;
            if (isNight) {
                serviceCenterUrl = serviceCenterUrl + "?colormode=dark";
            }


            ARouter.getInstance().build("/main/smart_home/H5Activity")
                    .withString("h5_title", getString(R.string.string_daa4f4f))
                    .withString("h5_link", serviceCenterUrl)
                    .navigation();
        }

    }

    /**
     * Works like onServiceCenterClick but uses help_url and the help title.
     */
    private void onHelpClick(View v) {
        AppConfigData config = SPUtils.getParcelable("app_config", AppConfigData.class);
        if (config != null) {
            String helpUrl = config.getHelp_url();
            int nightModeFlags = getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_YES;
            boolean isNight = nightModeFlags != 0;
            if (isNight) {
                helpUrl = helpUrl + "?colormode=dark";
            }
            ARouter.getInstance().build("/main/smart_home/H5Activity")
                    .withString("h5_title", getString(R.string.string_a5d8214))
                    .withString("h5_link", helpUrl)
                    .navigation();
        }

    }

    @Override
    public void showData(Object data) {
        if (data != null) {
            UserInfo userInfo = (UserInfo) data;
            GlideUtils.loadCircular(activity, userInfo.getAvatar(), ivHead);
            tvNickname.setText(userInfo.getNickname());
            tvDeviceNums.setText(getString(R.string.string_b44b1a8, userInfo.getDevice_number()));

            // With no app settings in the response, device messages default to on. Otherwise they
            // are on only when device_notify is "1".
            if(userInfo.getApp_set_config() == null){
                //默认开启
                SPUtils.put("isOpenDeviceMsg", true);
            }else{
                SPUtils.put("isOpenDeviceMsg", userInfo.getApp_set_config().getDevice_notify().equals("1"));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }


    @Override
    protected void initData() {
        L.e("tag", "----------------FragmentMe------------>");
        // Sets the title background's height from the status bar height. onHiddenChanged does the
        // same again.
        Utils.getStatusHeight(activity, findView(R.id.ll_fragment_me_title_bg));
        presenter.getUserInfo();
        rlFeedBack.setOnClickListener(v -> {
            ARouter.getInstance().build("/main/smart_home/FeedBackActivity").navigation();
        });
        rlSetting.setOnClickListener(v -> {
            ARouter.getInstance().build("/main/smart_home/SettingActivity").navigation();
        });
        rlPersonInfo.setOnClickListener(v -> onUserInfoClick(v));
        rlMyDevice.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/MyDeviceActivity").navigation());
        rlMyFamily.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/MyFamilyActivity").navigation());
        rlServiceCenter.setOnClickListener(v -> onServiceCenterClick(v));
        rlHelp.setOnClickListener(v -> onHelpClick(v));
        ivMsg.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/MsgActivity").navigation());
    }


    @Override
    protected void initView() {
        // titleView is a field inherited from the base fragment.
        titleView = findView(R.id.tv_fragment_me_title);
        rlPersonInfo = findView(R.id.rl_me_personInfo);
        rlFeedBack = findView(R.id.rl_me_feedBack);
        rlSetting = findView(R.id.rl_me_settting);
        ivMsg = findView(R.id.iv_me_msg);
        ivHead = findView(R.id.iv_me_head);
        tvNickname = findView(R.id.tv_me_nickname);
        tvDeviceNums = findView(R.id.tv_me_devices_nums);
        rlPersonInfo = findView(R.id.rl_me_personInfo);
        rlMyDevice = findView(R.id.rl_me_myDevice);
        rlMyFamily = findView(R.id.rl_me_myFamily);
        rlServiceCenter = findView(R.id.rl_me_serviceCenter);
        rlHelp = findView(R.id.rl_me_help);
        rlSetting = findView(R.id.rl_me_settting);
        messageStatusBar = findView(R.id.device_message_status_bar);
    }

    @Override
    public FragmentMePresenter createPresenter() {
        return new FragmentMePresenter(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("tag", "------me----onActivityResult------------>" + requestCode + "------------->" + resultCode);
        // Any request code qualifies. Only the result code decides whether user info is fetched
        // again.
        if (resultCode == Activity.RESULT_OK) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every show or hide, so the title background height is set again each time the
        // fragment changes visibility.
        Utils.getStatusHeight(activity, findView(R.id.ll_fragment_me_title_bg));
    }


    /**
     * The dot shows for any count above 0. INVISIBLE keeps its layout space.
     */
    public void setBadgeVisible(int count) {
        if (count > 0) {
            messageStatusBar.setVisibility(View.VISIBLE);
        } else {
            messageStatusBar.setVisibility(View.INVISIBLE);
        }
    }


}
