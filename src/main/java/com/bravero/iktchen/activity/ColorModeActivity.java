package com.bravero.iktchen.activity;

import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;

/**
 * 颜色模式: follow the system, always day or always night. The choice is saved as "color_mode"
 * ("default", "day" or "night"), which the settings screen shows and every screen opened afterwards
 * applies (BaseActivity).
 */
@Route(path = "/main/smart_home/ColorModeActivity")
public class ColorModeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_color_mode;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_color_mode));
        RadioGroup group = findViewById(R.id.rg_color_mode);
        String colorMode = (String) SPUtils.get("color_mode", "default");
        group.check("day".equals(colorMode) ? R.id.rb_day : "night".equals(colorMode) ? R.id.rb_night : R.id.rb_default);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            String mode = checkedId == R.id.rb_day ? "day" : checkedId == R.id.rb_night ? "night" : "default";
            SPUtils.put("color_mode", mode);
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
