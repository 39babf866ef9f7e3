/*
 * Hosts the two cavities of an oven as two page histories, left and right, inside one shared
 * fragment container. Every page change goes through intentFragment, either called from the side
 * tabs or posted on EventBus as a FragmentIntent whose integer code picks the action. Codes 1 and
 * 2 show a side's current page. Codes 3 and 4 go back one page on a side. Codes 5 to 12 open a
 * page, odd codes on the left and even codes on the right. Each side keeps a Stack of visited
 * fragments with its home page at the bottom, plus a field for its current non-home page, and the
 * key back handlers use the active side's stack depth to decide who handles back.
 */
package com.bravero.ovenmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.L;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.fragment.FragmentOven48Home;
import com.bravero.ovenmain.fragment.FragmentOven48Order;
import com.bravero.ovenmain.fragment.FragmentOven48Param;
import com.bravero.ovenmain.fragment.FragmentOven48Preheat;
import com.bravero.ovenmain.fragment.FragmentOven48Work;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Registered with ARouter under this path. Oven48MainActivity opens it with the "device_data"
 * parcelable and the "is_left" flag.
 */
@Route(path = "/oven/activity/Oven48HomeActivity")
public class Oven48HomeActivity extends BaseActivity {

    private ImageView titleRightIcon;
    private LinearLayout leftChooseLayout, rightChooseLayout;
    private View leftLine, rightLine;
    private DeviceParamData deviceParam;
    /**
     * Current non-home page of each side, or null. When it is set, codes 1 and 2 show it instead
     * of the home page.
     */
    Fragment leftFragment, rightFragment;
    /**
     * Home page of each side, created once on the first visit and kept at the bottom of its stack
     * under tag "1" or "2".
     */
    FragmentOven48Home leftHomeFragment, rightHomeFragment;
    /**
     * leftSelected records which tab is active and steers back handling. isLeftFirst is the side
     * requested by the launching intent.
     */
    boolean leftSelected, isLeftFirst;
    /**
     * Visit history of each side; the top is the page that side shows, and one instance can appear
     * more than once.
     */
    Stack<Fragment> leftStack = new Stack<>();
    Stack<Fragment> rightStack = new Stack<>();


    /**
     * Scans from the bottom for the first fragment whose tag equals the given code, so a page
     * still in the history is reused instead of added again. Returns null on an empty stack or
     * when nothing matches.
     */
    private Fragment findInLeftStack(String tag) {

        if (leftStack.size() > 0) {
            for (int i = 0; i < leftStack.size(); i++) {
                Fragment fragment = leftStack.get(i);
                if (fragment.getTag().equals(tag))
                    return fragment;
            }
        }


        return null;
    }

    /**
     * Same search as findInLeftStack, over the right history.
     */
    private Fragment findInRightStack(String tag) {
        if (rightStack.size() > 0) {
            for (int i = 0; i < rightStack.size(); i++) {
                Fragment fragment = rightStack.get(i);
                if (fragment.getTag().equals(tag))
                    return fragment;
            }
        }

        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_48_home;
    }


    /**
     * <p>View画面初始化到界面上<p/>
     */
    @Override
    protected void initView() {
        // titleText is not declared here, so it comes from BaseActivity.
        titleText = findViewById(R.id.base_title_tv);
        titleRightIcon = findViewById(R.id.base_title_right_iv);
        RelativeLayout fraBodyRL = findViewById(R.id.oven_fragment_body);
        leftChooseLayout = findViewById(R.id.oven_left_choose_ll);
        leftLine = findViewById(R.id.oven_left_line);
        rightChooseLayout = findViewById(R.id.oven_right_choose_ll);
        rightLine = findViewById(R.id.oven_right_line);
    }

    @Override
    protected void initData() {
        initTitleBar();
        // Registration lets pages post FragmentIntent events to intentFragment; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The launching intent must carry "device_data": its name becomes the title and the same
        // object is handed to each home page.
        deviceParam = getIntent().getParcelableExtra("device_data");
        DatabaseHelper.getInstance(activity);
        setTitleText(deviceParam.getDevice_name());
        titleRightIcon.setImageResource(R.drawable.ic_tl_more);
        titleRightIcon.setOnClickListener(this::onSettingClick);
        isLeftFirst = getIntent().getBooleanExtra("is_left", false);

        // Opens the side requested by the launcher: code 1 builds and shows the left home page,
        // code 2 the right one.
        if (isLeftFirst) {

            selectSide(leftChooseLayout, leftLine);
            intentFragment(new FragmentIntent(1));
            leftSelected = true;

        } else {

            selectSide(rightChooseLayout, rightLine);
            intentFragment(new FragmentIntent(2));
            leftSelected = false;
        }
        // Tab handlers are set after the first page is shown, so the initial page is in place
        // before a tab can switch sides.
        leftChooseLayout.setOnClickListener(this::onLeftChooseClick);
        rightChooseLayout.setOnClickListener(this::onRightChooseClick);
    }

    /**
     * Opened for a result so that onActivityResult can refresh the title when the settings screen
     * returns 1000.
     */
    private void onSettingClick(View view) {

        ARouter.getInstance().build("/oven/activity/OvenSettingActivity").navigation(activity, BaseActivity.REQUEST_CODE);

    }

    /**
     * Sets the active side first so back handling targets it, then highlights the tab and shows
     * that side's page through code 1.
     */
    private void onLeftChooseClick(View view) {
        leftSelected = true;
        selectSide(leftChooseLayout, leftLine);
        intentFragment(new FragmentIntent(1));
    }

    private void onRightChooseClick(View view) {
        leftSelected = false;
        selectSide(rightChooseLayout, rightLine);
        intentFragment(new FragmentIntent(2));
    }

    /**
     * Pops the top of the left history and returns the fragment left on top, or null when the
     * stack is then empty. If the popped page is the home page (tag "1"), it is returned directly
     * and not removed from the fragment manager. Any other page is removed, and leftFragment is
     * cleared when it has the same class. Example: with [home, 5, 7], page 7 is removed and page 5
     * is returned.
     */
    private Fragment popLeftFragment() {

        if (leftStack.size() > 0) {
            Fragment fragment = leftStack.pop();
            if (fragment.getTag().equals("1"))
                return fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment found = fm.findFragmentByTag(fragment.getTag());
            L.e("tag", "------------11------------tag---->" + found);
            if (found != null && !String.valueOf(1).equals(found.getTag())) {
                boolean removed = fm.getFragments().remove(found);
                ft.remove(found);
                if (leftFragment.getClass().equals(found.getClass()))
                    leftFragment = null;

                L.e("tag", "------------removeFragment----->" + removed + "------->" + String.valueOf(found.getClass()));
            }
            // commitAllowingStateLoss lets this commit run even after the activity's state is
            // saved; the standard commit throws there.
            ft.commitAllowingStateLoss();

            // Every other occurrence of the same instance is dropped too. Such duplicates exist
            // because cases 5 to 12 push a page again even when it was found in the stack.
            leftStack.removeAll(Collections.singleton(fragment));
        }
        // The new top is only peeked, not popped; code 3 makes it the current page.
        if (leftStack.size() == 0)
            return null;
        else return leftStack.peek();

    }

    /**
     * Mirror of popLeftFragment for the right history, with tag "2" as its home page.
     */
    private Fragment popRightFragment() {

        if (rightStack.size() > 0) {
            Fragment fragment = rightStack.pop();
            if (fragment.getTag().equals("2"))
                return fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment found = fm.findFragmentByTag(fragment.getTag());
            L.e("tag", "------------11------------tag---->" + found);
            if (found != null && !String.valueOf(2).equals(found.getTag())) {
                boolean removed = fm.getFragments().remove(found);
                ft.remove(found);
                if (rightFragment.getClass().equals(found.getClass()))
                    rightFragment = null;

                L.e("tag", "------------removeFragment----->" + removed + "------->" + String.valueOf(found.getClass()));
            }
            ft.commitAllowingStateLoss();

            rightStack.removeAll(Collections.singleton(fragment));
        }
        if (rightStack.size() == 0)
            return null;
        else return rightStack.peek();

    }

    /**
     * <p>加载Fragment<p/>
     */
    public void addFragment(Fragment fragment, String tag) {

        // Adds the fragment to the shared container under its numeric code as tag;
        // findFragmentByTag and the stack searches match on this tag. It is only added here, so
        // callers follow with showFragment.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.oven_fragment_body, fragment, tag);
        ft.commitAllowingStateLoss();

    }

    /**
     * Hides every fragment the manager holds, then shows the target, all in one transaction, so
     * only the target stays visible among them whichever side it belongs to.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0)
            for (int i = 0; i < fragments.size(); i++) {
                ft.hide(fragments.get(i));

            }

        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Gives a page its navigation arguments. A page found in the stack is already added and keeps
     * its bundle, whose values are replaced: setArguments throws on it once the activity's state is
     * saved.
     */
    private void setPageArguments(Fragment page, Bundle bundle) {
        if (page.getArguments() == null) {
            page.setArguments(bundle);
        } else {
            page.getArguments().clear();
            page.getArguments().putAll(bundle);
        }
    }

    /**
     * <p>Fragment跳转<p/>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intentFragment(FragmentIntent fragmentIntent) {
        L.i("tag", "--------------页面跳转-------->" + fragmentIntent.getIntent_url());
        int url = fragmentIntent.getIntent_url();
        Bundle bundle = fragmentIntent.getBundle();
        // A missing bundle is replaced so the side flag and device data can always be put in.
        if (null == bundle)
            bundle = new Bundle();
        switch (url) {
            case 1:
                // A non-home page left open on this side is brought back unchanged. Only when
                // there is none is the home page shown with fresh arguments.
                if (leftFragment != null) {
                    showFragment(leftFragment);
                } else {

                    // The home page is created, added and pushed only once, which keeps it at the
                    // bottom of the left stack.
                    if (leftHomeFragment == null) {
                        leftHomeFragment = new FragmentOven48Home();
                        addFragment(leftHomeFragment, String.valueOf(url));
                        leftStack.push(leftHomeFragment);
                    }
                    // Each visit passes the home page the side flag and the device data.
                    bundle.putBoolean("is_left", true);
                    bundle.putParcelable("device_data", deviceParam);
                    leftHomeFragment.setArguments(bundle);

                    showFragment(leftHomeFragment);
                }

                break;

            case 2:
                if (rightFragment != null) {
                    showFragment(rightFragment);
                } else {
                    if (rightHomeFragment == null) {
                        rightHomeFragment = new FragmentOven48Home();
                        addFragment(rightHomeFragment, String.valueOf(url));
                        rightStack.push(rightHomeFragment);
                    }
                    bundle.putBoolean("is_left", false);
                    bundle.putParcelable("device_data", deviceParam);
                    rightHomeFragment.setArguments(bundle);

                    showFragment(rightHomeFragment);
                }

                break;

            case 3:
                // Going back on the left: the returned page becomes current unless it is the home
                // page, in which case leftFragment keeps whatever popLeftFragment left there.
                Fragment returnLeftFragment = popLeftFragment();
                L.e("tag", "------------左胆返回-------->" + returnLeftFragment);
                if (returnLeftFragment != null) {
                    if (!returnLeftFragment.getTag().equals("1"))
                        leftFragment = returnLeftFragment;

                    // isNotShow lets a caller update the history without switching the visible
                    // page.
                    if (fragmentIntent.isNotShow())
                        break;
                    showFragment(returnLeftFragment);
                }
                break;

            case 4:
                // Same as code 3, for the right history and rightFragment.
                Fragment returnRightFragment = popRightFragment();
                L.e("tag", "------------右胆返回-------->" + returnRightFragment);
                if (returnRightFragment != null) {
                    if (!returnRightFragment.getTag().equals("2"))
                        rightFragment = returnRightFragment;
                    if (fragmentIntent.isNotShow())
                        break;
                    showFragment(returnRightFragment);
                }
                break;


            case 5:

                // Reuses the parameter page found in the left stack, or adds a new one under tag
                // "5". It is pushed even when found. Example: opening 5, then 7, then 5 gives
                // [home, 5, 7, 5], with one instance twice.
                leftFragment = findInLeftStack(String.valueOf(url));
                if (leftFragment == null) {
                    leftFragment = new FragmentOven48Param();
                    addFragment(leftFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", true);
                // is_left tells the shared page class which cavity it serves.
                setPageArguments(leftFragment, bundle);
                leftStack.push(leftFragment);
                showFragment(leftFragment);

                break;

            // Codes 6 to 12 repeat the pattern of code 5 with one page class per pair of codes;
            // even codes use the right stack and rightFragment.
            case 6:
                rightFragment = findInRightStack(String.valueOf(url));

                if (rightFragment == null) {
                    rightFragment = new FragmentOven48Param();
                    addFragment(rightFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", false);
                setPageArguments(rightFragment, bundle);
                rightStack.push(rightFragment);
                showFragment(rightFragment);

                break;

            case 7:
                leftFragment = findInLeftStack(String.valueOf(url));

                if (leftFragment == null) {
                    leftFragment = new FragmentOven48Order();
                    addFragment(leftFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", true);
                setPageArguments(leftFragment, bundle);
                leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;

            case 8:
                rightFragment = findInRightStack(String.valueOf(url));

                if (rightFragment == null) {
                    rightFragment = new FragmentOven48Order();
                    addFragment(rightFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", false);
                setPageArguments(rightFragment, bundle);
                rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;

            case 9:
                leftFragment = findInLeftStack(String.valueOf(url));

                if (leftFragment == null) {
                    leftFragment = new FragmentOven48Preheat();
                    addFragment(leftFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", true);
                setPageArguments(leftFragment, bundle);
                leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;

            case 10:
                rightFragment = findInRightStack(String.valueOf(url));

                if (rightFragment == null) {
                    rightFragment = new FragmentOven48Preheat();
                    addFragment(rightFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", false);
                setPageArguments(rightFragment, bundle);
                rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;

            case 11:
                leftFragment = findInLeftStack(String.valueOf(url));

                if (leftFragment == null) {
                    leftFragment = new FragmentOven48Work();
                    addFragment(leftFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", true);
                setPageArguments(leftFragment, bundle);
                leftStack.push(leftFragment);
                showFragment(leftFragment);
                break;

            case 12:
                rightFragment = findInRightStack(String.valueOf(url));

                if (rightFragment == null) {
                    rightFragment = new FragmentOven48Work();
                    addFragment(rightFragment, String.valueOf(url));
                }
                bundle.putBoolean("is_left", false);
                setPageArguments(rightFragment, bundle);
                rightStack.push(rightFragment);
                showFragment(rightFragment);
                break;
        }
    }

    /**
     * Clears the selected state and underline of both tabs before marking the given pair, so only
     * one tab is highlighted. Callers pass a tab together with its own line.
     */
    public void selectSide(View selectedChoose, View selectedLine) {

        leftChooseLayout.setSelected(false);
        leftLine.setVisibility(View.INVISIBLE);

        rightChooseLayout.setSelected(false);
        rightLine.setVisibility(View.INVISIBLE);

        selectedChoose.setSelected(true);
        selectedLine.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResult(Object data) {

    }


    /**
     * This screen uses no presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Title-bar back: while the active stack holds the home page plus at least one more page, the
     * current page's own onBackPressed handles it. With only the home page left, or an empty
     * stack, the activity's default back runs.
     */
    @Override
    public void back(View view) {

        if (leftSelected) {
            if (leftStack.size() >= 2) {
                ((BaseLazyFragment) leftFragment).onBackPressed();
            } else {
                super.back(view);
            }


        } else {

            if (rightStack.size() >= 2) {
                ((BaseLazyFragment) rightFragment).onBackPressed();
            } else {
                super.back(view);
            }
        }
    }

    /**
     * Same rule as back(View), applied to the system back key.
     */
    @Override
    public void onBackPressed() {
        if (leftSelected) {
            if (leftStack.size() >= 2) {
                ((BaseLazyFragment) leftFragment).onBackPressed();
            } else {
                super.onBackPressed();
            }


        } else {

            if (rightStack.size() >= 2) {
                ((BaseLazyFragment) rightFragment).onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so FragmentIntent events stop reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: the settings screen renamed the device
        if (1000 == resultCode) {
            // Reads the stored name by serial number; the title stays as it is when no record
            // exists.
            DeviceSNId device = DatabaseHelper.getInstance(activity).getDeviceSNId(deviceParam.getDevice_sn());
            if (device != null) {
                setTitleText(device.getName());
            }
        }
    }
}
