package com.bravero.iktchen.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;

/**
 * Wi-Fi check: whether the phone is on a Wi-Fi network, and which, before a device is added.
 */
@Route(path = "/com/bravero/SmartHome/activity/TestWifi")
public class TestWifi extends BaseActivity {

    private TextView tvWifiState;

    /** The name of the Wi-Fi network the phone is on, or null when it is on none. */
    static String connectedWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        return info.getSSID().replace("\"", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_wifi;
    }

    @Override
    protected void initView() {
        tvWifiState = findViewById(R.id.tv_wifi_state);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_test_wifi_title));
        findViewById(R.id.btn_test_again).setOnClickListener(v -> showWifiState());
        showWifiState();
    }

    private void showWifiState() {
        String wifi = connectedWifi(this);
        tvWifiState.setText(wifi == null ? getString(R.string.home_wifi_none) : getString(R.string.home_wifi_name, wifi));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
