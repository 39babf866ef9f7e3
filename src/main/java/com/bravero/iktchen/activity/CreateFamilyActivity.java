/*
 * Collects a home name and location and posts them to member/addHouseInfo. The body is the common
 * parameters with a nested "data" map that holds the fields, serialized to JSON and sent as one
 * form field also named "data". On success the screen finishes with RESULT_OK so the caller can
 * refresh. On error the server message is shown and the form stays open.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.rxjava.rxlife.RxLife;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

/**
 * A new home with a name and a location; the member becomes its owner.
 */
@Route(path = "/main/smart_home/CreateFamilyActivity")
public class CreateFamilyActivity extends BaseActivity {

    private EditText etName;
    private EditText etLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_family;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_family_name);
        etLocation = findViewById(R.id.et_family_location);
        findViewById(R.id.tv_create).setOnClickListener(v -> createHouse());
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.create_family));
    }

    private void createHouse() {
        String name = etName.getText().toString().trim();
        // Only the name is required, and trim makes an all-spaces name count as empty. The
        // location may be blank and is then sent as an empty string.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.name_input_house));
            return;
        }
        showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("name", name);
        param.put("location", etLocation.getText().toString().trim());
        params.put("data", param);
        // RxLife ties the subscription to this activity's lifecycle, so the callbacks do not run
        // after it is destroyed. The id the server returns is not used.
        RxHttp.postForm("member/addHouseInfo")
                .add("data", GsonUtils.objectToJson(params))
                .asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(id -> {
                    hideLoading();
                    showToast(getString(R.string.create_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                }, (OnError) e -> {
                    hideLoading();
                    showToast(e.getErrorMsg());
                });
    }
}
