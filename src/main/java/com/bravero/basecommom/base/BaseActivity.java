package com.bravero.basecommom.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;

/**
 * Base of the app's screens. onCreate shows {@link #getLayoutId()}, creates the presenter, runs the
 * view-binding hook {@link #initView()} and then {@link #initData()}. It does not register with EventBus: the
 * screens that listen register themselves. Each screen shows the colour mode saved in the settings.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /** Request code of the settings screens a device screen opens. */
    public static final int REQUEST_CODE = 1001;
    public static final int SETTINGS_REQUEST_CODE = 1002;

    protected P presenter;

    /** This activity. */
    protected AppCompatActivity activity;

    /** The title label; the screen may bind it, or the title bar's is used. */
    protected TextView titleText;

    /** The device the user has opened, shared by every screen. */
    protected DeviceManager deviceManager = DeviceManager.getInstance();

    protected AppManager mAppManager = AppManager.getInstance();

    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initData();

    public abstract P createPresenter();

    protected void initView() {
    }

    /** Sets the saved "color_mode" ("night", "day", "default": the system's) before the screen is built. */
    @Override
    protected void attachBaseContext(Context newBase) {
        String mode = (String) SPUtils.get("color_mode", "default");
        getDelegate().setLocalNightMode("night".equals(mode) ? AppCompatDelegate.MODE_NIGHT_YES
                : "day".equals(mode) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mAppManager.addActivity(this);
        setContentView(getLayoutId());
        presenter = createPresenter();
        initView();
        initData();
    }

    /** Binds the shared title bar: its back button calls {@link #back(View)}. */
    protected void initTitleBar() {
        View back = findViewById(R.id.base_title_back);
        if (back != null) {
            back.setOnClickListener(this::back);
        }
    }

    public void setTitleText(String title) {
        TextView label = titleText;
        if (label == null) {
            label = findViewById(R.id.base_title_tv);
        }
        if (label != null) {
            label.setText(title);
        }
    }

    /** The title bar's back button: closes the screen. */
    public void back(View v) {
        finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.base_loading));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Asks for the permissions; the answer comes to onPermissionGranted or onPermissionDenied. */
    public void requestPermission(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (allGranted(grantResults)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    /** Whether a permission answer grants them all (an empty one, from a cancelled request, does not). */
    static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public void onPermissionGranted(int requestCode) {
    }

    public void onPermissionDenied(int requestCode) {
    }

    /** Screens opened from a fragment are started by this activity, so their results go on to the fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        mAppManager.removeActivity(this);
        super.onDestroy();
    }
}
