package com.bravero.iktchen.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;

/**
 * 主页: the tab host of the home, message, timer and "me" pages, each obtained from its fragment
 * route. A tab whose page has no route is not shown. Results of the screens a page opens arrive
 * here and go on to the pages (BaseActivity).
 */
@Route(path = "/main/smart_home/MainActivity")
public class MainActivity extends BaseActivity {

    private static final String[] PAGES = {"/main/smart_home/FragmentHome", "/main/smart_home/FragmentMsg",
            "/main/smart_home/FragmentTimer", "/main/smart_home/FragmentMe"};

    private final Fragment[] fragments = new Fragment[PAGES.length];
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_tabs;
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_msg),
                findViewById(R.id.tab_timer), findViewById(R.id.tab_me)};
    }

    @Override
    protected void initData() {
        // A logout stops the push client; whoever reaches this screen is logged in again.
        JPushInterface.resumePush(getApplicationContext());
        int first = -1;
        for (int i = 0; i < PAGES.length; i++) {
            Object page = ARouter.getInstance().build(PAGES[i]).navigation(this);
            if (page instanceof Fragment) {
                fragments[i] = (Fragment) page;
                int index = i;
                tabs[i].setOnClickListener(v -> showPage(index));
                if (first < 0) {
                    first = i;
                }
            } else {
                tabs[i].setVisibility(View.GONE);
            }
        }
        if (first >= 0) {
            showPage(first);
        }
    }

    private void showPage(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(ContextCompat.getColor(this, R.color.tab_text));
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index], PAGES[index]);
        }
        transaction.commit();
        tabs[index].setTextColor(ContextCompat.getColor(this, R.color.tab_text_selected));
        current = index;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
