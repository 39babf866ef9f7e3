/*
 * Lists the member's houses and lets the member apply to join a house with an invite code. House
 * loading posts the common parameters as JSON in a "data" form field and passes the list, or null
 * on error, to the attached CountryView. The invite dialog checks that a code was entered before
 * calling applyToHouse, which wraps the code under "data", shows loading and hides it again in
 * both the success and error handlers.
 */
package com.bravero.iktchen.mvp.presenter;

import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.error.ErrorInfo;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.mvp.view.CountryView;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

public class MyFamilyPresenter extends BasePresenter<CountryView> {

    public MyFamilyPresenter(LifecycleOwner owner, CountryView view) {
        super(owner);
        attachView(view);
    }

    /**
     * Returns on the main thread and is bound to the owner's lifecycle, and both handlers return
     * early when mView is null.
     */
    public void loadHouses() {
        String json = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttp.postForm("member/getMemberHouses")
                .add("data", json)
                .asResponseList(FamilyData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showHouses, e -> handleHousesError(new ErrorInfo(e)));
    }

    private void showHouses(List data) throws Exception {
        if (mView == null) return;
        mView.showData(data);
    }

    private void handleHousesError(ErrorInfo ex) throws Exception {
        if (mView == null) return;
        // Failure clears the list by passing null to showData and then toasts the message.
        mView.showData(null);
        mView.showToast(ex.getErrorMsg());
    }

    public void showInviteDialog() {
        new BaseDialog(activity, R.layout.layout_familyadd_dialog, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView tvTitle = view.findViewById(R.id.tv_family_title);
                EditText etInviteCode = view.findViewById(R.id.et_value);
                TextView tvCancel = view.findViewById(R.id.tv_cancel);
                TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                tvTitle.setText(R.string.add_family);
                // The visible-password variation makes the field show the typed code as plain
                // characters.
                etInviteCode.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etInviteCode.setHint(R.string.invite_code_message);

                tvCancel.setOnClickListener(v -> dialog.dismiss());
                tvConfirm.setOnClickListener(v -> onConfirm(etInviteCode, dialog, v));
            }
        };
    }

    /**
     * An empty code shows a toast and leaves the dialog open for another try; a code is sent only
     * when non-empty, and the dialog closes after the request has started.
     */
    private void onConfirm(EditText editText, Dialog dialog, View v) {
        String invite_code = editText.getText().toString();
        if (TextUtils.isEmpty(invite_code)) {
            mView.showToast(activity.getString(R.string.enter_family_message));
        } else {
            applyToHouse(invite_code);
            dialog.dismiss();
        }
    }

    /**
     * Nests the code as invite_code under "data", so code "AB12" is sent as the common fields plus
     * "data": {…, "invite_code": "AB12"}.
     */
    public void applyToHouse(String invite_code) {
        mView.showLoading();
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("invite_code", invite_code);
        commParam.put("data", param);
        String json = GsonUtils.objectToJson(commParam);
        RxHttp.postForm("member/applyHouseMember")
                .add("data", json)
                .asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(MyFamilyPresenter.this::onApplySuccess, e -> MyFamilyPresenter.this.handleApplyError(new ErrorInfo(e)));
    }

    private void onApplySuccess(String result) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        // Success only toasts; the house list is not reloaded here, so a refresh needs another
        // loadHouses call.
        mView.showToast(activity.getString(R.string.apply_success));
    }

    private void handleApplyError(ErrorInfo ex) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(ex.getErrorMsg());
    }

}
