/*
 * Shows the member's profile and lets each row change part of it. initData wires the rows and asks
 * the presenter for the profile, which arrives in onResult and fills every field. Nickname, sex
 * and birthday editing goes to the presenter along with the current text or view. The avatar row
 * opens the system image picker and the account row opens the account change, both for a result. A
 * picked image is copied to a local file, shown at once, then compressed by Luban and uploaded. An
 * account change reloads the profile and reports RESULT_OK to whoever opened this screen.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.UserInfo;
import com.bravero.iktchen.mvp.presenter.UserInfoPresenter;
import com.bravero.iktchen.mvp.view.RegisterView;
import com.bravero.iktchen.utils.ImageFileUtils;

import java.io.File;
import java.util.Collections;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人信息: avatar (a picked picture, compressed and uploaded), nickname, sex, birthday and the
 * account, which opens the account change.
 */
@Route(path = "/main/smart_home/UserInfoActivity")
public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements RegisterView {

    /**
     * Request code of the system image picker.
     */
    private static final int REQUEST_AVATAR = 1;
    /** The account change finishes with this result code. */
    private static final int REQUEST_ACCOUNT = 2;
    /**
     * Only this result code from the account change reloads the profile; any other result code
     * from it is ignored.
     */
    private static final int RESULT_ACCOUNT_CHANGED = 100;

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView accountText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        avatarImage = findViewById(R.id.iv_avatar);
        nicknameText = findViewById(R.id.tv_nickname);
        sexText = findViewById(R.id.tv_sex);
        birthdayText = findViewById(R.id.tv_birthday);
        accountText = findViewById(R.id.tv_account);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.user_info));
        findViewById(R.id.rl_avatar).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_AVATAR));
        findViewById(R.id.rl_nickname).setOnClickListener(
                v -> presenter.showNicknameDialog(nicknameText.getText().toString()));
        findViewById(R.id.rl_sex).setOnClickListener(v -> presenter.showSexDialog(sexText));
        findViewById(R.id.rl_birthday).setOnClickListener(v -> presenter.showBirthdayPicker(birthdayText));
        findViewById(R.id.rl_account).setOnClickListener(v -> ARouter.getInstance()
                .build("/main/smart_home/ModifyMobileActivity").navigation(this, REQUEST_ACCOUNT));
        presenter.loadUserInfo();
    }

    @Override
    public void onResult(Object data) {
        UserInfo userInfo = (UserInfo) data;
        GlideUtils.loadCircular(this, userInfo.getAvatar(), avatarImage);
        nicknameText.setText(userInfo.getNickname());
        // Sex arrives as a string: "0" shows the man label, "1" the woman label, and any other
        // value, null included, leaves the row blank.
        sexText.setText("0".equals(userInfo.getSex()) ? getString(R.string.man)
                : "1".equals(userInfo.getSex()) ? getString(R.string.me_woman) : "");
        birthdayText.setText(userInfo.getBirthday());
        accountText.setText(userInfo.getAccount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick needs both an intent and a content URI; a cancelled pick or a missing URI
        // changes nothing.
        if (requestCode == REQUEST_AVATAR && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked URI is copied to a cache file so that Luban can be given a file path; a
            // null path means nothing is shown or uploaded.
            String path = ImageFileUtils.copyToCache(this, data.getData());
            if (path != null) {
                // The local image is shown before the upload starts, so the avatar changes on
                // screen whatever the upload's outcome.
                GlideUtils.loadCircular(this, path, avatarImage);
                compressAndUpload(path);
            }
        } else if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_ACCOUNT_CHANGED) {
            // Setting RESULT_OK tells this screen's caller that the account changed, and the
            // reload shows the new account here.
            setResult(Activity.RESULT_OK);
            presenter.loadUserInfo();
        }
    }

    private void compressAndUpload(String path) {
        Luban.with(this)
                .load(Collections.singletonList(path))
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Only the file Luban hands back is uploaded; a compression error shows a
                        // message and uploads nothing.
                        presenter.uploadAvatar(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(getString(R.string.small_img_error));
                    }
                })
                .launch();
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this, this);
    }
}
