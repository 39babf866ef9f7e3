package com.bravero.basecommom.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.iktchen.R;

/**
 * Base of the app's pages. onCreateView inflates {@link #getLayoutId()}, creates the presenter and
 * runs the view-binding hook; {@link #initData()} runs once, the first time the page is shown, followed
 * by {@link #onLazyLoad()}. {@link #onFragmentShow()} runs each time the page comes into view. It does
 * not register with EventBus.
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends Fragment implements BaseView {

    /** Request code of the screens a page opens through its activity; the result comes back here. */
    public static final int REQUEST_CODE = 2001;

    protected P presenter;
    protected FragmentActivity activity;
    protected MqttManager mqttManager = MqttManager.getInstance();

    /** The device the user has opened, shared by every screen. */
    protected DeviceManager deviceManager = DeviceManager.getInstance();

    protected TextView titleView;

    private View rootView;
    private boolean loaded;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initData();

    public abstract P createPresenter();

    protected void initView() {
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded && !isHidden()) {
            loaded = true;
            initData();
            onLazyLoad();
            onFragmentShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden || !isResumed()) {
            return;
        }
        if (!loaded) {
            loaded = true;
            initData();
            onLazyLoad();
        }
        onFragmentShow();
    }

    /** Runs once, right after the first {@link #initData()}. */
    public void onLazyLoad() {
    }

    /** Runs each time the page comes into view. */
    public void onFragmentShow() {
    }

    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /** The page's own back handling; the host activity calls it. */
    public void onBackPressed() {
    }

    @Override
    public void showToast(String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.base_loading));
    }

    public void showLoading(String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Asks for the permissions; the answer comes to onPermissionGranted or onPermissionDenied. */
    public void checkPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BaseActivity.allGranted(grantResults)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
    }

    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
