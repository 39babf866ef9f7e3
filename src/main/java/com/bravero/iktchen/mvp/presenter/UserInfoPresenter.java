/*
 * Loads and edits the member's profile for a RegisterView. loadUserInfo posts the common
 * parameters and hands the returned UserInfo to onResult. The birthday, nickname and sex dialogs
 * each end in modifyInfo, which posts one key/value pair and, on success, calls loadUserInfo again
 * so the view receives the refreshed profile. uploadAvatar posts to the same endpoint with the
 * image attached and routes failures through UserInfoConsumer to handleAvatarError. Successful
 * edits and avatar uploads set RESULT_OK on the activity.
 */
package com.bravero.iktchen.mvp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.view.DatePickerDialog;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.UserInfo;
import com.bravero.iktchen.mvp.view.RegisterView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

public class UserInfoPresenter extends BasePresenter<RegisterView> {

    public UserInfoPresenter(LifecycleOwner owner, RegisterView view) {
        super(owner);
        attachView(view);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttpFormParam request = RxHttp.postForm("member/getMemberInfo");
        request.add("data", requestJson);
        // No loading indicator is shown for this read, and its result reaches the view only
        // through onResult.
        request.asResponse(UserInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(userInfo -> onUserInfoLoaded(userInfo),
                        (OnError) apiException -> handleLoadInfoError(apiException));
    }

    /**
     * 加载用户信息成功后的回调
     *
     * @param userInfo 用户信息
     */
    private void onUserInfoLoaded(UserInfo userInfo) throws Exception {
        mView.onResult(userInfo);
    }

    /**
     * 个人信息加载失败
     *
     * @param e 错误信息
     */
    public void handleLoadInfoError(ApiException e) {
        mView.showToast(e.getErrorMsg());
    }

    /**
     * 展示需要输入的生日弹框
     *
     * @param tvBirthday 要展示的控件
     */
    public void showBirthdayPicker(TextView tvBirthday) {
        // The label is read as year-month-day, e.g. "1985-07-20" gives year position 85, month
        // position 6 and day position 19, since the picker counts years from 1900 and months and
        // days from zero.
        String birthday = tvBirthday.getText().toString();
        int inputYear;
        int inputMonth = 0;
        int inputDay = 0;
        // Text containing a dash must have three numeric parts; a shorter or non-numeric value
        // makes the indexing or parseInt throw.
        if (birthday.contains("-")) {
            String[] split = birthday.split("-");
            inputYear = Integer.parseInt(split[0]);
            // Years before 1900 are raised to 1900 so the year position is never negative, e.g.
            // "1850-01-01" gives position 0.
            inputYear = Math.max(inputYear, 1900);
            inputMonth = Integer.parseInt(split[1]) - 1;
            inputDay = Integer.parseInt(split[2]) - 1;
        } else {
            // Without a dash, such as an empty label, the picker opens at the first month and day
            // of 1990, year position 90.
            inputYear = 1990;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity);
        datePickerDialog.setTitleText(activity.getString(R.string.change_birthday));
        datePickerDialog.setLineSpacing(1.8f);
        datePickerDialog.setYearPosition(inputYear - 1900);
        datePickerDialog.setMonthPosition(inputMonth);
        datePickerDialog.setDayPosition(inputDay);
        int color = activity.getResources().getColor(R.color.blue_499CFD);
        datePickerDialog.setTextColor(color);
        // The listener captures this dialog and the label so the confirmed date can be written
        // back and sent.
        datePickerDialog.setClickConfirmListener(v -> onBirthdaySelected(datePickerDialog, tvBirthday, v));
        datePickerDialog.show();
    }

    /**
     * 要选择的生日后点击确定后的回调
     *
     * @param datePickerDialog 生日选择弹框
     * @param tvBirthday       展示生日控件
     * @param view             点击的控件
     */
    private void onBirthdaySelected(DatePickerDialog datePickerDialog, TextView tvBirthday, View view) {
        String birthday = datePickerDialog.getSelectedDate();
        // The label changes before the server replies; modifyInfo then sends the picked date as
        // the "birthday" field.
        tvBirthday.setText(birthday);
        modifyInfo("birthday", birthday);
    }

    /**
     * 展示修改昵称的弹框
     *
     * @param userName 当前昵称
     */
    public void showNicknameDialog(String userName) {
        // The dialog object is not kept by the presenter; bindContent below wires its layout, and
        // cancel or a successful save dismisses it.
        new BaseDialog(activity, R.layout.dialog_change_nickname, false) {
            @Override
            protected void bindContent(View mView, Dialog dialog) {
                TextView title = mView.findViewById(R.id.tv_title);
                EditText etValue = mView.findViewById(R.id.et_value);
                TextView cancel = mView.findViewById(R.id.tv_cancel);
                TextView save = mView.findViewById(R.id.tv_confirm);
                title.setText(R.string.input_nickname);
                etValue.setText(userName);
                // The cursor is placed after the current nickname, so userName must not be null
                // here.
                etValue.setSelection(userName.length());
                cancel.setOnClickListener(v -> dialog.dismiss());
                save.setOnClickListener(v -> {
                    String nickname = etValue.getText().toString();
                    // An empty entry shows the prompt and leaves the dialog open; only a non-empty
                    // nickname is sent and closes it.
                    if (TextUtils.isEmpty(nickname)) {
                        // The presenter is named explicitly because the bindContent parameter mView
                        // hides the presenter's own view field.
                        UserInfoPresenter.this.mView.showToast(
                                UserInfoPresenter.this.activity.getString(R.string.input_nickname));
                    } else {
                        modifyInfo("nickname", nickname);
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * 展示性别弹框的dialog
     *
     * @param tvSex 展示性别的控件
     */
    public void showSexDialog(TextView tvSex) {
        new BaseDialog(activity, R.layout.dialog_change_sex, true) {
            @Override
            protected void bindContent(View mView, Dialog dialog) {
                RelativeLayout rlMan = mView.findViewById(R.id.rl_man);
                RelativeLayout rlWomen = mView.findViewById(R.id.rl_women);
                TextView tvSave = mView.findViewById(R.id.tv_save);
                ImageView ivCancel = mView.findViewById(R.id.iv_cancel);
                String sex = tvSex.getText().toString();
                // Only a label equal to the man string preselects man; any other text, including
                // an empty label, preselects women, so one option always starts selected.
                if (sex.equals(UserInfoPresenter.this.activity.getString(R.string.man))) {
                    rlMan.setSelected(true);
                } else {
                    rlWomen.setSelected(true);
                }
                // The two click handlers keep exactly one option selected, which saveSex later
                // reads.
                rlMan.setOnClickListener(v -> {
                    rlMan.setSelected(true);
                    rlWomen.setSelected(false);
                });
                rlWomen.setOnClickListener(v -> {
                    rlMan.setSelected(false);
                    rlWomen.setSelected(true);
                });
                ivCancel.setOnClickListener(v -> dialog.dismiss());
                tvSave.setOnClickListener(v -> saveSex(rlMan, dialog, v));
            }

            private void saveSex(RelativeLayout rlMan, Dialog dialog, View v) {
                // Sex is encoded as 0 for man and 1 otherwise and sent as text, e.g. man selected
                // gives modifyInfo("sex", "0").
                int sex = 1;
                if (rlMan.isSelected()) {
                    sex = 0;
                }
                modifyInfo("sex", String.valueOf(sex));
                dialog.dismiss();
            }
        };
    }

    /**
     * 上传头像
     *
     * @param imageFilePath 图片的本地路径
     */
    public void uploadAvatar(String imageFilePath) {
        mView.showLoading();
        String requestJson = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttpFormParam request = RxHttp.postForm("member/modifyMemberInfo");
        request.add("data", requestJson);
        // Only the common parameters go in "data" here; the image is attached as the "avatar" file
        // of the same modifyMemberInfo request.
        request.addFile("avatar", imageFilePath);
        // Errors go through UserInfoConsumer, whose onError calls handleAvatarError below.
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(avatarUrl -> onAvatarUpdated(avatarUrl), new UserInfoConsumer(this));
    }

    /**
     * 头像上传成功后的回调
     *
     * @param avatarUrl 返回结果
     */
    private void onAvatarUpdated(String avatarUrl) throws Exception {
        // If the view is gone when the reply arrives, nothing is updated, including the activity
        // result.
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(activity.getString(R.string.modify_avatar));
        // RESULT_OK lets the activity's caller see that the profile changed; unlike edits, no
        // profile reload follows an avatar upload.
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * 上传头像出现问题的回调
     *
     * @param e 错误信息
     */
    public void handleAvatarError(ApiException e) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    /**
     * 更新信息
     *
     * @param param 要修改的参数
     * @param value 要修改的参数值
     */
    public void modifyInfo(String param, String value) {
        // The key and value are chosen by the caller, e.g. modifyInfo("nickname", "chef") posts
        // the common parameters with "data" set to {"nickname":"chef"}.
        mView.showLoading();
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> mParam = ApiConstants.getParam();
        mParam.put(param, value);
        commParam.put("data", mParam);
        String requestJson = GsonUtils.objectToJson(commParam);
        RxHttpFormParam request = RxHttp.postForm("member/modifyMemberInfo");
        request.add("data", requestJson);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(s -> onInfoUpdated(s),
                        (OnError) apiException -> handleUpdateError(apiException));
    }

    /**
     * 更新信息成功后的回调
     *
     * @param s 更新结果
     */
    private void onInfoUpdated(String s) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        activity.setResult(Activity.RESULT_OK);
        // The reload starts a new request whose UserInfo reaches the view later through onResult,
        // after the toast below is shown.
        loadUserInfo();
        mView.showToast(activity.getString(R.string.modify_success));
    }

    /**
     * 更新信息错误后的回调
     *
     * @param e 错误信息
     */
    public void handleUpdateError(ApiException e) {
        if (mView == null) {
            return;
        }
        // The loading shown by modifyInfo is hidden and the server's message is toasted; no reload
        // follows a failed edit.
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }
}
