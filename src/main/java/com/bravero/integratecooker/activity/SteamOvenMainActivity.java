/*
 * Hosts a two-tab screen for one cooker device: the oven tab drives the left cavity and the steam
 * tab drives the right cavity, and each tab keeps its own stack of fragments with a root page at
 * the bottom. Navigation is driven by FragmentIntent events received over EventBus and by direct
 * intentFragment calls, where each code pushes, pops or shows a page on one side. Every fragment
 * is added to the same container with its code as its tag, and showFragment hides all of them
 * before showing one. Back presses are handed to the current page while its stack holds more than
 * the root, and otherwise close the activity.
 */
package com.bravero.integratecooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.L;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.fragment.FragmentOvenMain;
import com.bravero.integratecooker.fragment.FragmentOvenOrder;
import com.bravero.integratecooker.fragment.FragmentOvenParam;
import com.bravero.integratecooker.fragment.FragmentOvenPreheat;
import com.bravero.integratecooker.fragment.FragmentOvenWork;
import com.bravero.integratecooker.fragment.FragmentSteamOven;

import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/integrate/activity/SteamOvenMainActivity")
public class SteamOvenMainActivity extends BaseActivity {

    private TextView ovenTabText, steamTabText;
    private View ovenTabIndicator, steamTabIndicator;
    private ImageView moreIcon;
    private LinearLayout ovenTabLayout, steamTabLayout;
    /**
     * Navigation history per cavity; index 0 is the root page (tag "15" on the left, "16" on the
     * right) and the top is the page on screen.
     */
    Stack<Fragment> leftStack = new Stack<>(), rightStack = new Stack<>();
    /**
     * The current non-root page of each side, or null while that side shows its root; case 15/16
     * shows this instead of the root, so each tab reopens on its last page.
     */
    Fragment leftFragment, rightFragment;
    FragmentOvenMain ovenMainFragment;
    FragmentSteamOven steamOvenFragment;
    /**
     * startedOnLeft comes from the launching intent, while leftSelected tracks the tab in view and
     * decides which stack the back handlers look at.
     */
    boolean startedOnLeft, leftSelected;
    String deviceSn;
    private DeviceParamData deviceData;
    DatabaseHelper snRepository;

    /**
     * Linear scan from the bottom of the stack for a fragment whose tag equals tag; returns the
     * first match, or null when the stack is empty or nothing matches.
     */
    private Fragment findLeftFragment(String tag) {
        if (leftStack.size() > 0) {
            for (int i = 0; i < leftStack.size(); i++) {
                Fragment f = leftStack.get(i);
                String ftag = f.getTag();
                if (ftag.equals(tag))
                    return f;
            }
        }

        return null;
    }

    /**
     * Same lookup as findLeftFragment, applied to the right stack.
     */
    private Fragment findRightFragment(String tag) {
        if (rightStack.size() > 0) {
            for (int i = 0; i < rightStack.size(); i++) {
                Fragment f = rightStack.get(i);
                String ftag = f.getTag();
                if (ftag.equals(tag))
                    return f;
            }
        }

        return null;
    }

    /**
     * Started with SETTINGS_REQUEST_CODE so that the result comes back through onActivityResult,
     * where a renamed device updates the title.
     */
    private void openSettings(View v) {
        ARouter.getInstance().build("/integrate/activity/CookerSettingActivity")
                .navigation(activity, BaseActivity.SETTINGS_REQUEST_CODE);
    }

    /**
     * Marks the left tab as selected before dispatching code 15, so a later back press is routed
     * to the left stack.
     */
    private void showOvenTab(View v) {
        leftSelected = true;
        selectTab(ovenTabText, ovenTabIndicator);
        intentFragment(new FragmentIntent(15));
    }

    private void showSteamTab(View v) {
        leftSelected = false;
        selectTab(steamTabText, steamTabIndicator);
        intentFragment(new FragmentIntent(16));
    }

    // Pops the top of the left stack; the root fragment (tag "15") is never removed from the manager
    private Fragment popLeftFragment() {
        if (leftStack.size() > 0) {
            Fragment fragment = leftStack.pop();
            // The root is only dropped from the stack here; it stays in the fragment manager and
            // is returned as is.
            if (fragment.getTag().equals("15")) {
                return fragment;
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Tags were set in addFragment from the event code, so the page can be found in
                // the manager by its stack tag.
                Fragment oldf = fragmentManager.findFragmentByTag(fragment.getTag());
                L.e("tag","------------11------------tag---->" + oldf);
                if (oldf != null) {
                    if (!String.valueOf(15).equals(oldf.getTag())) {
                        boolean removed = fragmentManager.getFragments().remove(oldf);
                        transaction.remove(oldf);
                        // Clearing the current left page makes a later code 15 fall back to
                        // showing the root.
                        if (leftFragment.getClass().equals(oldf.getClass())) {
                            leftFragment = null;
                        }
                        L.e("tag","------------removeFragment----->" + removed + "------->" + oldf.getClass());

                    }
                }
                transaction.commitAllowingStateLoss();
                leftStack.remove(fragment);
            }
        }
        // The new top of the stack is the page to show next; null when the stack is now empty.
        if (leftStack.size() == 0)
            return null;
        else
            return leftStack.peek();
    }


    // Pops the top of the right stack; the root fragment (tag "16") is never removed from the manager
    private Fragment popRightFragment() {
        if (rightStack.size() > 0) {
            Fragment fragment = rightStack.pop();
            if (fragment.getTag().equals("16")) {
                return fragment;
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment oldf = fragmentManager.findFragmentByTag(fragment.getTag());
                L.e("tag","------------11------------tag---->" + oldf);
                if (oldf != null) {
                    if (!String.valueOf(16).equals(oldf.getTag())) {
                        boolean removed = fragmentManager.getFragments().remove(oldf);
                        transaction.remove(oldf);
                        if (rightFragment.getClass().equals(oldf.getClass())) {
                            rightFragment = null;
                        }
                        L.e("tag","------------removeFragment----->" + removed + "------->" + oldf.getClass());

                    }
                }
                transaction.commitAllowingStateLoss();
                rightStack.remove(fragment);
            }
        }
        if (rightStack.size() == 0)
            return null;
        else
            return rightStack.peek();
    }


    /**
     * Reads the device from the "device_data" extra and its serial number, which onActivityResult
     * later uses to reload the name from the database.
     */
    @Override
    protected void initData() {
        initTitleBar();
        // Registration must happen here so posted FragmentIntent events reach intentFragment;
        // onDestroy removes it.
        EventBus.getDefault().register(this);
        deviceData = getIntent().getParcelableExtra("device_data");
        snRepository = DatabaseHelper.getInstance(activity);
        deviceSn = deviceData.getDevice_sn();
        setTitleText(deviceData.getDevice_name());
        moreIcon.setImageResource(R.drawable.ic_tl_more);
        moreIcon.setOnClickListener(this::openSettings);
        // Chooses the tab and root page shown first; leftSelected is set to match so back presses
        // go to the right stack.
        startedOnLeft = getIntent().getBooleanExtra("is_left", false);
        if (startedOnLeft) {
            selectTab(ovenTabText, ovenTabIndicator);
            intentFragment(new FragmentIntent(15));
            leftSelected = true;
        } else {
            selectTab(steamTabText, steamTabIndicator);
            intentFragment(new FragmentIntent(16));
            leftSelected = false;
        }
        ovenTabLayout.setOnClickListener(this::showOvenTab);
        steamTabLayout.setOnClickListener(this::showSteamTab);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        moreIcon = findViewById(R.id.base_title_right_iv);
        ovenTabLayout = findViewById(R.id.cooker_oven_ll);
        ovenTabText = findViewById(R.id.cooker_oven_tv);
        ovenTabIndicator = findViewById(R.id.cooker_oven_v);
        steamTabLayout = findViewById(R.id.cooker_steam_ll);
        steamTabText = findViewById(R.id.cooker_steam_tv);
        steamTabIndicator = findViewById(R.id.cooker_steam_v);
        RelativeLayout bodyLayout = findViewById(R.id.cooker_body_rl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_steam_oven_main;
    }

    /**
     * A stack of two or more means a page sits above the root, so the press goes to that page;
     * with only the root left, the activity's default back runs.
     */
    @Override
    public void back(View v) {
        if (leftSelected) {
            if (leftStack.size() >= 2) {
                ((BaseLazyFragment)leftFragment).onBackPressed();
            } else {
                super.back(v);
            }
        } else {
            if (rightStack.size() >= 2) {
                ((BaseLazyFragment)rightFragment).onBackPressed();
            } else {
                super.back(v);
            }
        }
    }

    /**
     * No presenter is used by this screen.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The event code is used as the tag, which findLeftFragment, findRightFragment and
     * popLeftFragment/popRightFragment rely on to find the page again.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.cooker_body_rl, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    // Odd codes (from 19) belong to the left cavity, even codes to the right one
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intentFragment(FragmentIntent intent) {
        // Every branch ends by showing one fragment, so only the chosen page is visible
        // afterwards. Example: on the left, the stack starts as [root "15"]; code 19 adds a
        // FragmentOvenParam tagged "19", sets it as leftFragment and pushes it, giving [root,
        // param]; code 17 then pops it, removes it from the manager, clears leftFragment and shows
        // the root again.
        L.i("tag", "--------------页面跳转-------->" + intent.getIntent_url());
        int eventType = intent.getIntent_url();
        Bundle args = intent.getBundle();
        // Events may carry no bundle; a fresh one is made so the "is_left" and "device_data"
        // entries can always be added.
        if (args == null) {
            args = new Bundle();
        }

        switch (eventType) {
            case 15:
                if (leftFragment != null) {
                    showFragment(leftFragment);
                } else {
                    // The root page is created, added and pushed only once; later code 15 events
                    // reuse it and just refresh its arguments.
                    if (ovenMainFragment == null) {
                        ovenMainFragment = new FragmentOvenMain();
                        addFragment(ovenMainFragment, String.valueOf(eventType));
                        leftStack.push(ovenMainFragment);
                    }
                    args.putBoolean("is_left", true);
                    args.putParcelable("device_data", deviceData);
                    ovenMainFragment.setArguments(args);
                    showFragment(ovenMainFragment);
                }
                break;
            case 16:
                if (rightFragment != null) {
                    showFragment(rightFragment);
                } else {
                    if (steamOvenFragment == null) {
                        steamOvenFragment = new FragmentSteamOven();
                        addFragment(steamOvenFragment, String.valueOf(eventType));
                        rightStack.push(steamOvenFragment);
                    }
                    args.putBoolean("is_left", false);
                    args.putParcelable("device_data", deviceData);
                    steamOvenFragment.setArguments(args);
                    showFragment(steamOvenFragment);
                }
                break;

            // Braces scope the local leftFragment, which shadows the field; the field is updated
            // only when the new top is not the root.
            case 17: {
                Fragment leftFragment = popLeftFragment();
                L.e("tag","------------左胆返回-------->" + leftFragment);
                if (leftFragment != null) {

                    // The root (tag "15") is shown without becoming the current page.
                    if (!leftFragment.getTag().equals("15"))
                        this.leftFragment = leftFragment;
                    showFragment(leftFragment);
                }
                break;
            }
            case 18: {
                Fragment rightFragment = popRightFragment();
                L.e("tag","------------右胆返回-------->" + rightFragment);
                if (rightFragment != null) {
                    if (!rightFragment.getTag().equals("16"))
                        this.rightFragment = rightFragment;
                    showFragment(rightFragment);
                }
                break;
            }
            // Codes 19, 21, 23 and 25 open the parameter, order, preheat and work pages on the
            // left; an existing page with the same tag is reused, otherwise a new one is created,
            // added and made the current left page.
            case 19:
                leftFragment = findLeftFragment(String.valueOf(eventType));
                if (leftFragment == null)
                    addFragment(this.leftFragment = new FragmentOvenParam(), String.valueOf(eventType));
                args.putBoolean("is_left", true);
                // Passes "is_left" true so the page knows which cavity it serves.
                leftFragment.setArguments(args);
                this.leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;
            // Codes 20, 22, 24 and 26 mirror the left cases for the right cavity and pass
            // "is_left" false.
            case 20:
                rightFragment = findRightFragment(String.valueOf(eventType));
                if (rightFragment == null)
                    addFragment(this.rightFragment = new FragmentOvenParam(), String.valueOf(eventType));
                args.putBoolean("is_left", false);
                rightFragment.setArguments(args);
                this.rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;
            case 21:
                leftFragment = findLeftFragment(String.valueOf(eventType));
                if (leftFragment == null)
                    addFragment(this.leftFragment = new FragmentOvenOrder(), String.valueOf(eventType));
                args.putBoolean("is_left", true);
                leftFragment.setArguments(args);
                this.leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;
            case 23:
                leftFragment = findLeftFragment(String.valueOf(eventType));
                if (leftFragment == null)
                    addFragment(this.leftFragment = new FragmentOvenPreheat(), String.valueOf(eventType));
                args.putBoolean("is_left", true);
                leftFragment.setArguments(args);
                this.leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;
            case 25:
                leftFragment = findLeftFragment(String.valueOf(eventType));
                if (leftFragment == null)
                    addFragment(this.leftFragment = new FragmentOvenWork(), String.valueOf(eventType));
                args.putBoolean("is_left", true);
                leftFragment.setArguments(args);
                this.leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;
            case 22:
                rightFragment = findRightFragment(String.valueOf(eventType));
                if (rightFragment == null)
                    addFragment(this.rightFragment = new FragmentOvenOrder(), String.valueOf(eventType));
                args.putBoolean("is_left", false);
                rightFragment.setArguments(args);
                this.rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;
            case 24:
                rightFragment = findRightFragment(String.valueOf(eventType));
                if (rightFragment == null)
                    addFragment(this.rightFragment = new FragmentOvenPreheat(), String.valueOf(eventType));
                args.putBoolean("is_left", false);
                rightFragment.setArguments(args);
                this.rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;
            case 26:
                rightFragment = findRightFragment(String.valueOf(eventType));
                if (rightFragment == null)
                    addFragment(this.rightFragment = new FragmentOvenWork(), String.valueOf(eventType));
                args.putBoolean("is_left", false);
                rightFragment.setArguments(args);
                this.rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;
        }
    }

    /**
     * Clears both tabs first, so exactly one text is selected and one indicator is visible
     * whichever pair is passed.
     */
    public void selectTab(View tab, View indicator) {
        ovenTabText.setSelected(false);
        ovenTabIndicator.setVisibility(View.INVISIBLE);

        steamTabText.setSelected(false);
        steamTabIndicator.setVisibility(View.INVISIBLE);

        tab.setSelected(true);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: the settings screen changed the device name
        if (1000 == resultCode) {
            // The name is read from the local database by serial number; if no record is found,
            // the title is left unchanged.
            DeviceSNId device = snRepository.getDeviceSNId(deviceSn);
            if (device != null) {
                setTitleText(device.getName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as back(View): the selected tab's current page gets the press while its
        // stack holds more than the root.
        if (leftSelected) {
            if (leftStack.size() >= 2) {
                ((BaseLazyFragment)leftFragment).onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            if (rightStack.size() >= 2) {
                ((BaseLazyFragment)rightFragment).onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initData so no more events are delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onEvent(Object event) {

    }

    /**
     * Hides every fragment held by the manager, from both tabs, then shows the target in the same
     * transaction, so there is no moment with two pages visible.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                transaction.hide(f);
            }
        }
        transaction.show(fragment);
        // Committing with state loss allowed lets navigation events arriving after the state is
        // saved still run instead of throwing.
        transaction.commitAllowingStateLoss();
    }
}
