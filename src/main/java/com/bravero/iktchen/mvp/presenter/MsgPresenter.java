/*
 * Drives a message screen: it fetches one house's device notifications, the member's houses and an
 * unread-message summary, and shows a popup list for switching houses. Each request wraps a
 * parameter map under a "data" key inside the common parameters, serializes it to JSON and posts
 * it as a form field; results come back on the main thread and go to the attached NotifyView. The
 * RxLife binding ties each request to the owner's lifecycle, and every callback also returns early
 * when mView is null. The popup path shares selectedIndex between showHousePopup and
 * onPopupItemClick, so showHousePopup must set it before any item tap is handled.
 */
package com.bravero.iktchen.mvp.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.error.ErrorInfo;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.CheckFamilyAdapter;
import com.bravero.iktchen.entity.DeviceNotifyData;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.entity.UnReadMsg;
import com.bravero.iktchen.mvp.view.NotifyView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;
import com.zyyoona7.popup.EasyPopup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

public class MsgPresenter extends BasePresenter<NotifyView> {

    /**
     * Index of the house that is current when the popup opens; showHousePopup sets it and
     * onPopupItemClick compares taps against it to decide whether anything changed.
     */
    int selectedIndex;

    public MsgPresenter(LifecycleOwner owner, NotifyView view) {
        super(owner);
        attachView(view);
    }

    /**
     * Nests house_id inside the common parameters, so houseId "5" is sent as the common fields
     * plus "data": {…, "house_id": "5"}, all in one form field named "data".
     */
    public void loadHouseDevices(String houseId) {
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("house_id", houseId);
        commParam.put("data", param);
        String json = GsonUtils.objectToJson(commParam);
        RxHttp.postForm("member/getHouseAllDeviceNotify")
                .add("data", json)
                .asResponseList(DeviceNotifyData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showMessages, e -> handleNotificationsError(new ErrorInfo(e)));
    }

    /**
     * Forwards the raw notification list unchanged; the list is typed by asResponseList as
     * DeviceNotifyData.
     */
    private void showMessages(List datas) throws Exception {
        if (mView == null) return;
        mView.showNotifications(datas);
    }

    private void handleNotificationsError(ErrorInfo ex) throws Exception {
        if (mView == null) return;
        // On failure the view is cleared through showData(null), and then the error message is
        // shown as a toast.
        mView.showData(null);
        mView.showToast(ex.getErrorMsg());
    }

    public void loadFamilies() {
        String json = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttp.postForm("member/getMemberHouses")
                .add("data", json)
                .asResponseList(FamilyData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showFamilies, e -> handleFamiliesError(new ErrorInfo(e)));
    }

    private void showFamilies(List datas) throws Exception {
        if (mView == null) return;
        mView.showFamilies(datas);
    }

    private void handleFamiliesError(ErrorInfo ex) throws Exception {
        if (mView == null) return;
        mView.showData(null);
        mView.showToast(ex.getErrorMsg());
    }


    /**
     * Posts only the common parameters and passes the single UnReadMsg result to the view's
     * showData.
     */
    public void loadUnReadMessages() {
        String json = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttp.postForm("member/getNotifyIndex")
                .add("data", json)
                .asResponse(UnReadMsg.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showUnReadMsg);
    }

    private void showUnReadMsg(UnReadMsg data) throws Exception {
        if (mView == null) return;
        mView.showData(data);
    }

    public void showHousePopup(final TextView tvHome, final ImageView ivArrow, final String[] items) {
        // Reset on each open so a stale index from an earlier popup is not reused; if no item
        // matches the label, the first item stays selected.
        selectedIndex = 0;
        EasyPopup mPopup= new EasyPopup(activity);
        mPopup.setContentView(R.layout.popup_checked_family_list).setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.4f);
        final String home_text = tvHome.getText().toString();
        // Picks the first item whose text equals the current label, so with items {"Home",
        // "Office"} and label "Office" the index becomes 1.
        for (int i = 0; i < items.length; i++) {
            if (home_text.equals(items[i])) {
                selectedIndex = i;
                break;
            }
        }

        // Dismissing the popup by any route sets the arrow's rotation back to 0.
        mPopup.showAsDropDown(tvHome).setOnDismissListener(() -> ivArrow.setRotation(0));

        // The adapter gets a list backed by a copy of the array, so changes made through that list
        // do not write back into the caller's items array.
        List snap = Arrays.asList(items.clone());
        RecyclerView recyclerView = mPopup.findViewById(R.id.recycler_view);
        CheckFamilyAdapter listAdapter = new CheckFamilyAdapter(snap);
        listAdapter.setSelectedPosition(selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener((adapter, view, position) ->
                onPopupItemClick(mPopup, listAdapter, tvHome, items, adapter, view, position));

        // The confirm button is hidden because a tap on an item applies the choice at once.
        mPopup.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
    }

    private void onPopupItemClick(EasyPopup mPopup, CheckFamilyAdapter listAdapter, TextView tvHome, String[] items, BaseQuickAdapter adapter, View view, int position) {
        // Tapping the already selected house only closes the popup, with no label change or view
        // callback.
        if (selectedIndex == position) {
            mPopup.dismiss();
            return;
        }
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetChanged();
        tvHome.setText(items[position]);
        mView.onFamilySelected(position);
        // The dismiss is posted 150 ms later, after the new highlight and label have been set and
        // the adapter has been told to redraw.
        tvHome.postDelayed(() -> mPopup.dismiss(), 150);
    }
}
