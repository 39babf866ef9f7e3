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
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.DeviceNotifyData;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.entity.UnReadMsg;
import com.bravero.iktchen.fragment.FragmentHome;
import com.bravero.iktchen.fragment.FragmentMe;
import com.bravero.iktchen.mvp.presenter.MsgPresenter;
import com.bravero.iktchen.mvp.view.NotifyView;

import java.util.List;

/**
 * 主页: the tab host of the home, message, timer and "me" pages, each obtained from its fragment
 * route. A tab whose page has no route is not shown. Results of the screens a page opens arrive
 * here and go on to the pages (BaseActivity). Each time it shows, the unread message count sets the
 * message badges of the home and "me" pages. It fetches the app config that the "me" page's service
 * centre and help links come from.
 */
@Route(path = "/main/smart_home/MainActivity")
public class MainActivity extends BaseActivity<MsgPresenter> implements NotifyView {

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
        SettingActivity.fetchAppConfig(this, config -> SPUtils.put("app_config", config), e -> showToast(e.getErrorMsg()));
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
    protected void onResume() {
        super.onResume();
        presenter.loadUnReadMessages();
    }

    @Override
    public void showData(Object data) {
        if (!(data instanceof UnReadMsg)) {
            return;
        }
        UnReadMsg unRead = (UnReadMsg) data;
        int count = unRead.getDevice_unread() + unRead.getApply_unread() + unRead.getSystem_unread();
        for (Fragment page : fragments) {
            if (page instanceof FragmentHome && page.getView() != null) {
                ((FragmentHome) page).setDeviceCountVisibility(count);
            } else if (page instanceof FragmentMe && page.getView() != null) {
                ((FragmentMe) page).setBadgeVisible(count);
            }
        }
    }

    @Override
    public void showNotifications(List<DeviceNotifyData> mData) {
    }

    @Override
    public void onFamilySelected(int position) {
    }

    @Override
    public void showFamilies(List<FamilyData> families) {
    }

    @Override
    public MsgPresenter createPresenter() {
        return new MsgPresenter(this, this);
    }
}
