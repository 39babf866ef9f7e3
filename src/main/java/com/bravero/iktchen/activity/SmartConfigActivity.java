/*
 * Shows the Wi-Fi network the phone is on, chooses the family a new device will join, and adds the
 * device whose code is scanned. initData asks the presenter for the member's houses. onResult then
 * picks one and stores its id in houseId, which is later sent with the scanned text to addDevice.
 * The scan button first requests the camera permission, and the scan screen opens only when it is
 * granted. onResume refreshes the network name every time the screen returns, for example from the
 * Wi-Fi check screen, and a successful add closes the screen.
 */
package com.bravero.iktchen.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.mvp.presenter.AddDeviceStockPresenter;

import java.util.List;

/**
 * 配网: shows the Wi-Fi network the device is to join and the family it goes to, then scans the
 * code on the ready device and adds it to that family.
 */
@Route(path = "/main/smart_home/SmartConfigActivity")
public class SmartConfigActivity extends BaseActivity<AddDeviceStockPresenter> {

    /**
     * Used both as the camera permission request code and as the scan screen's request code, so
     * onActivityResult checks against this one value.
     */
    private static final int SCAN_REQUEST = 100;

    private TextView tvWifiName;
    private TextView tvFamilyName;
    /**
     * Stays empty until the house list arrives; a scan finished before then sends an empty house
     * id to addDevice.
     */
    private String houseId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_config;
    }

    @Override
    protected void initView() {
        tvWifiName = findViewById(R.id.tv_wifi_name);
        tvFamilyName = findViewById(R.id.tv_family_name);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_smart_config_title));
        findViewById(R.id.tv_check_wifi).setOnClickListener(v ->
                ARouter.getInstance().build("/com/bravero/SmartHome/activity/TestWifi").navigation());
        findViewById(R.id.btn_scan_device).setOnClickListener(v ->
                requestPermission(new String[]{Manifest.permission.CAMERA}, SCAN_REQUEST));
        presenter.loadHouses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the name is current after the user changes
        // network elsewhere and comes back.
        String wifi = TestWifi.connectedWifi(this);
        tvWifiName.setText(wifi == null ? getString(R.string.home_wifi_none) : getString(R.string.home_wifi_name, wifi));
    }

    /** The families: the device goes to the one the home tab shows, or to the first. */
    @Override
    public void onResult(Object data) {
        // A null or empty list leaves houseId and the family label as they were.
        if (data == null || ((List<FamilyData>) data).isEmpty()) {
            return;
        }
        List<FamilyData> families = (List<FamilyData>) data;
        // The first family is the fallback when no id matches the saved family_id; for example,
        // with families A and B and a saved id of B, B is chosen.
        FamilyData family = families.get(0);
        String savedId = (String) SPUtils.get("family_id", "");
        // The loop runs over the whole list without stopping at a match, so if several families
        // had the saved id the last of them would win.
        for (FamilyData one : families) {
            if (one.getId().equals(savedId)) {
                family = one;
            }
        }
        houseId = family.getId();
        tvFamilyName.setText(getString(R.string.home_add_to_family, family.getName()));
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        ARouter.getInstance().build("/main/smart_home/MyScanActivity").navigation(this, SCAN_REQUEST);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        showToast(getString(R.string.string_651c9d4));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN_REQUEST || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Result type 1 sends result_string together with houseId to addDevice, type 2 only shows
        // a message, and any other type is ignored.
        if (bundle.getInt("result_type") == 1) {
            presenter.addDevice(bundle.getString("result_string"), houseId);
        } else if (bundle.getInt("result_type") == 2) {
            showToast(getString(R.string.string_50cf39d));
        }
    }

    /** The device was added. */
    @Override
    public void onSuccess(Object data) {
        finish();
    }

    @Override
    public AddDeviceStockPresenter createPresenter() {
        return new AddDeviceStockPresenter(this, this);
    }
}
