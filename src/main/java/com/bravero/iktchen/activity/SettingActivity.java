/*
 * Drives a settings screen. initView binds the row views and initData then fills in the cache size
 * and the update hint and attaches the click handlers, so initView has to run first. Update state
 * lives in appUpdate: it is first read from the saved "app_config" preference and then replaced
 * when the fetchAppConfig reply arrives. Granting storage permission opens a dialog that downloads
 * and installs the newer package. Logging out and deleting the account both stop push, drop saved
 * login data and route to the login screen; the delete path does this only after the server
 * confirms.
 */
package com.bravero.iktchen.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.AppConfigData;
import com.bravero.iktchen.entity.AppUpdate;
import com.bravero.iktchen.utils.CacheManager;
import com.bravero.iktchen.utils.DownloadTask;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 设置
 */
@Route(path = "/main/smart_home/SettingActivity")
public class SettingActivity extends BaseActivity {

    private RelativeLayout colorModeLayout;
    private TextView colorModeText;
    private RelativeLayout notifySetLayout;
    private RelativeLayout virtualExperienceLayout;
    private RelativeLayout aboutUsLayout;
    private TextView versionHint;
    private RelativeLayout permissionLayout;
    private TextView logoutText;
    private RelativeLayout cacheLayout;
    private RelativeLayout deleteAccountLayout;

    /**
     * Requested with code 10 by the permission row. onPermissionGranted does not check the code,
     * so a grant of any request runs the update check.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Update entry of the latest known config. It is null when no config was saved or the config
     * has no update entry, and every reader checks for that.
     */
    AppUpdate appUpdate;
    private TextView cacheSizeText;
    /**
     * Set when the update dialog binds, to the app-specific "apk" external files folder, and
     * handed to DownloadTask as the download target.
     */
    String apkPath;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_layout;
    }

    @Override
    protected void initData(){
        initTitleBar();
        setTitleText(getString(R.string.setting));
        try {
            // Adds the sizes of two folders, one under the external cache dir and one under the
            // internal cache dir. For example, 1.5 MB plus 0.5 MB is formatted as a single total.
            // Any exception while measuring is printed and leaves the label as laid out.
            long appCacheSize = CacheManager.getInstance().getFolderSize(new File(activity.getExternalCacheDir()+"/luban_disk_cache"));
            long imageCacheSize = CacheManager.getInstance().getFolderSize(new File(getCacheDir()+"/image_manager_disk_cache"));
            String strSize = CacheManager.getFormatSize(appCacheSize+ imageCacheSize);
            cacheSizeText.setText(strSize);
        }catch (Exception e){
            e.printStackTrace();
        }
        //检查更新
        fetchAppConfig();
        // The config request is asynchronous, so the hint first comes from the previously saved
        // config. onAppConfigLoaded re-evaluates it when the reply arrives.
        AppConfigData configData = SPUtils.getParcelable("app_config", AppConfigData.class);
        appUpdate = configData == null ? null : configData.getApp_update();
        // The hint shows only when the server's version code is strictly greater than the
        // installed one. For example, 12 against 11 shows it, while 11 against 11 does not.
        if (appUpdate != null && appUpdate.getVersion_code() > Utils.getVersionCode()){
            versionHint.setText(R.string.new_version);
            // ARGB value for opaque red.
            versionHint.setTextColor(0xFFFF0000);
        }


        colorModeLayout.setOnClickListener(
                (v) -> ARouter.getInstance().build("/main/smart_home/ColorModeActivity").navigation()
        );

        notifySetLayout.setOnClickListener(
                (v) -> ARouter.getInstance().build("/main/smart_home/NotifySetActivity").navigation()
        );

        virtualExperienceLayout.setOnClickListener(
                (v) -> ARouter.getInstance().build("/main/smart_home/VirtualExperienceActivity").navigation()
        );

        // This row opens no page. It requests storage permission, and a grant leads to the update
        // check in onPermissionGranted.
        permissionLayout.setOnClickListener(
                this::onPermissionClick
        );

        aboutUsLayout.setOnClickListener(
                (v) -> ARouter.getInstance().build("/main/smart_home/AboutUsActivity").navigation()
        );

        logoutText.setOnClickListener(
                this::onLogoutClick
        );

        cacheLayout.setOnClickListener(
                this::onCacheClick
        );

        deleteAccountLayout.setOnClickListener(
                this::onDeleteAccountClick
        );

    }

    @Override
    protected void initView() {
        // titleText is not declared here, so it is inherited from BaseActivity. The back and
        // header views are looked up into locals only.
        titleText = findViewById(R.id.actionbar_title);
        TextView backImg = findViewById(R.id.back_img);
        notifySetLayout = findViewById(R.id.notify_set_layout);
        cacheSizeText = findViewById(R.id.cache_size_text);
        cacheLayout = findViewById(R.id.cache_layout);
        aboutUsLayout = findViewById(R.id.about_us_layout);
        versionHint = findViewById(R.id.new_version_hint);
        permissionLayout = findViewById(R.id.permission_layout);
        LinearLayout layout = findViewById(R.id.header_bar);
        virtualExperienceLayout = findViewById(R.id.virtual_layout);
        logoutText = findViewById(R.id.logout_text);
        colorModeLayout = findViewById(R.id.color_mode_layout);
        colorModeText = findViewById(R.id.color_mode_text);
        deleteAccountLayout = findViewById(R.id.delete_account_layout);
    }

    @Override
    public void showData(Object data) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // With no known config there is nothing to offer, so a grant does nothing more.
        if (appUpdate == null){
            return;
        }
        // Repeats the strict version comparison, so the dialog opens only for a newer build.
        if (appUpdate.getVersion_code() > Utils.getVersionCode()){
            showUpdateDialog(appUpdate);
        }
    }

    /**
     * Builds the update dialog with a download task prepared but not yet started. The download
     * begins only when the user confirms, and progress reaches the bar through a handler bound to
     * the main looper.
     */
    public void showUpdateDialog(AppUpdate appUpdate){
        new BaseDialog(activity, R.layout.dialog_update, false){
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView versionText = view.findViewById(R.id.version_text);
                TextView contentText = view.findViewById(R.id.content_text);
                TextView cancelText = view.findViewById(R.id.btn_cancel);
                TextView confText = view.findViewById(R.id.btn_confirm);
                ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                apkPath = getExternalFilesDir("apk").getPath();
                versionText.setText(String.format(getString(R.string.version_text), appUpdate.getVersion()));
                contentText.setText(appUpdate.getContent());
                // Back presses and outside taps cannot close the dialog. It closes only through
                // cancel, a failed download or a finished one.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                Handler handler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        // The progress value travels in msg.what. With max already set to total,
                        // progress 300 of total 1200 fills a quarter of the bar.
                        int progress = msg.what;
                        progressBar.setProgress(progress);
                    }
                };

                DownloadTask downloadTask = new DownloadTask(SettingActivity.this.activity, appUpdate.getDownload_url(),
                        apkPath, appUpdate.getVersion(), new DownloadTask.DownloadListener() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        Log.e("tag","-------下载失败-------------------->"+msg);
                    }

                    @Override
                    public void onProgress(int progress, int total) {
                        // A progress of zero is skipped, so neither max nor the bar changes until
                        // a nonzero value arrives.
                        if (progress == 0){
                            return;
                        }
                        progressBar.setMax(total);
                        handler.sendEmptyMessage(progress);
                    }

                    @Override
                    public void onSuccess(File file) {
                        dialog.dismiss();
                        // The dialog is dismissed first. installApk returns quietly if the file no
                        // longer exists.
                        installApk(file);
                        Log.e("tag","-------下载成功-------------------->"+file.getPath());
                    }
                });

                cancelText.setOnClickListener(v -> {
                    dialog.dismiss();
                    downloadTask.cancel(true);
                });
                confText.setOnClickListener(v -> {
                    // Disabling confirm stops a second tap from starting the same task again.
                    confText.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadTask.start();
                });
            }
        };
    }

    public void fetchAppConfig(){
        // Passes this activity as lifecycle owner, so the reply is handled only while the screen
        // lives. Replies go to onAppConfigLoaded, and errors go to onAppConfigError, which shows a
        // toast.
        fetchAppConfig(this, this::onAppConfigLoaded, this::onAppConfigError);
    }

    /** Asks the server for the app config (update, service centre and help links) while the owner lives. */
    public static void fetchAppConfig(LifecycleOwner owner, Consumer<AppConfigData> onLoaded, OnError onError){
        Map<String, Object> map = ApiConstants.getCommParam();
        // The token is dropped, so the config request is sent without the login token. The
        // remaining common parameters travel as one JSON string in the form field "data".
        map.remove("token");
        String param = GsonUtils.objectToJson(map);
        RxHttpFormParam req = RxHttp.postForm("app/getAppConfig");
        req.add("data",param);
        // Results are delivered on the main thread so the callbacks can touch views. RxLife ties
        // the subscription to the owner's lifecycle.
        req.asResponse(AppConfigData.class).observeOn(
                AndroidSchedulers.mainThread()).as(
                        RxLife.as(owner))
                .subscribe(
                onLoaded,
                onError
        );
    }

    /**
     * Persists the reply under the key that initData reads on the next visit, then re-evaluates
     * the hint. A null reply leaves both the saved config and appUpdate untouched. The hint is
     * only ever set here, never reset.
     */
    private void onAppConfigLoaded(AppConfigData data) throws Exception {
        if (data != null){
            SPUtils.put("app_config", data);
            appUpdate = data.getApp_update();

            if (appUpdate != null && appUpdate.getVersion_code() > Utils.getVersionCode()){
                versionHint.setText(R.string.new_version);
                versionHint.setTextColor(0xFFFF0000);
            }
        }


    }

    private void installApk(File file){
        if (! file.exists()){return;}
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //FileProvider的authority
            String authority = activity.getPackageName()+".fileprovider";
            Uri uri = FileProvider.getUriForFile(activity, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI for the installer.
            intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; this screen issues its requests directly through RxHttp.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the colour mode screen shows the new choice.
        // A stored value other than the three known ones leaves the label unchanged.
        String colorMode = (String) SPUtils.get("color_mode","default");

        if ("default".equals(colorMode)){
            colorModeText.setText(R.string.default_color_mode);
        }else if ("day".equals(colorMode)){
            colorModeText.setText(R.string.day_color_mode);
        }else if ("night".equals(colorMode)){
            colorModeText.setText(R.string.night_color_mode);
        }
    }

    private void onPermissionClick(View view){
        requestPermission(storagePermissions, 10);

    }

    private void onLogoutClick(View view){
        // Closes every activity, stops push and removes only the token and is_login keys before
        // opening login. Other preferences, such as the saved config, are kept, unlike after
        // account deletion, which clears them all.
        mAppManager.killAllActivity();
        JPushInterface.stopPush(activity);
        SPUtils.remove("token");
        SPUtils.remove("is_login");
        ARouter.getInstance().build("/main/smart_home/LoginActivity").navigation();

    }

    private void onCacheClick(View view){
        showClearCacheDialog();
    }

    private void onDeleteAccountClick(View v){
        showDeleteAccountDialog();
    }

    public void showClearCacheDialog(){
        new BaseDialog(activity, R.layout.dialog_hint, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView titleText = view.findViewById(R.id.content_text);
                TextView cancelText = view.findViewById(R.id.cancel_text);
                TextView confText = view.findViewById(R.id.conf_text);
                titleText.setText(R.string.clear_cache_hint);
                confText.setText(R.string.clear_cache);

                cancelText.setOnClickListener(v -> dialog.dismiss());
                confText.setOnClickListener(v -> clearCache(dialog, v));
            }

            private void clearCache(Dialog dialog, View view){
                // Deletes the same two folders that initData measured. The label is then set to
                // "0KB" directly instead of re-measuring.
                CacheManager.getInstance().deleteFolder(getCacheDir()+"/image_manager_disk_cache", true);
                CacheManager.getInstance().deleteFolder(SettingActivity.this.activity.getExternalCacheDir()+"/luban_disk_cache", true);
                showToast(getString(R.string.clear_cache_suc));
                cacheSizeText.setText("0KB");
                dialog.dismiss();
            }
        };
    }

    public void deleteAccount(){
        // Unlike the config request, this one keeps the token from the common parameters. It sends
        // them as JSON in the "data" field.
        String json = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttpFormParam req = RxHttp.postForm("member/deleteAccount");
        req.add("data", json);
        //请求
        req.asResponse(String.class).observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(
                        (result) -> onAccountDeleted(result),
                (OnError) this::handleResultMessage
        );
    }

    /**
     * The reply body is not inspected. Success only opens the notice dialog, and the local logout
     * happens when that dialog is dismissed.
     */
    private void onAccountDeleted(String json)throws Exception{
        hideLoading();
        showLogoutDialog();
    }

    /**
     * Used as the error callback of deleteAccount. It shows the server's error message and keeps
     * the user logged in.
     */
    private void handleResultMessage(ApiException throwable)throws Exception{
        hideLoading();
        showToast(throwable.getErrorMsg());
    }

    private void onAppConfigError(ApiException throwable)throws Exception{
        showToast(throwable.getErrorMsg());
    }

    private void showDeleteAccountDialog(){
        new BaseDialog(activity, R.layout.dialog_hint, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView titleText = view.findViewById(R.id.content_text);
                TextView cancelText = view.findViewById(R.id.cancel_text);
                TextView confText = view.findViewById(R.id.conf_text);
                titleText.setText(R.string.delete_acount_hint);
                confText.setText(R.string.sure);

                cancelText.setOnClickListener(v -> dialog.dismiss());
                confText.setOnClickListener(v -> onConfirm(dialog, v));
            }

            private void onConfirm(Dialog dialog, View view){
                // The confirm dialog closes as soon as the request is sent. The outcome arrives
                // later through onAccountDeleted or handleResultMessage.
                deleteAccount();
                dialog.dismiss();
            }
        };
    }

    private void showLogoutDialog(){
        new BaseDialog(activity, R.layout.dialog_hint, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView titleText = view.findViewById(R.id.content_text);
                TextView cancelText = view.findViewById(R.id.cancel_text);
                TextView confText = view.findViewById(R.id.conf_text);
                titleText.setText(getString(R.string.acount_deleted));
                // With cancel hidden, confirm is the only button. It just dismisses, and the
                // dismiss listener performs the logout, so any way of dismissing this dialog logs
                // the user out.
                cancelText.setVisibility(View.GONE);

                dialog.setOnDismissListener(dialogInterface -> logout(dialogInterface));
                confText.setOnClickListener(v -> dialog.dismiss());
            }

            // Clears every saved preference, not just the login keys. It then closes all
            // activities, opens login and finishes this screen.
            private void logout(DialogInterface dialogInterface){
                JPushInterface.stopPush(SettingActivity.this.activity);
                SPUtils.clear();
                SettingActivity.this.mAppManager.killAllActivity();
                ARouter.getInstance().build("/main/smart_home/LoginActivity").navigation();
                finish();
            }
        };
    }
}
