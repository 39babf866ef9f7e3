/*
 * Drives a message list screen with three paged feeds (device, application and system messages),
 * message deletion behind a confirmation dialog, and answering an application with a status. Every
 * request wraps its fields in the nested "data" parameters, posts the JSON as one form field, and
 * handles the reply on the main thread, bound to this presenter's lifecycle. The list loaders
 * report through showInviteMessages, while delete and status changes use showLoading, hideLoading
 * and onSuccess(null). The public handle… methods toast the server message after hiding loading or
 * clearing the list; most forward to a private twin, and every handler returns early when the view
 * is detached.
 */
package com.bravero.iktchen.mvp.presenter;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.entity.PageList;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.InviteMsgView;
import com.bravero.iktchen.entity.InviteMsgData;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 管理消息列表
 */
public class MsgListPresenter extends BasePresenter<InviteMsgView> {
    public MsgListPresenter(LifecycleOwner owner, InviteMsgView view){
        super(owner);
        attachView(view);
    }

    /**
     * 弹出消息删除确认框
     */
    public void confirmDelete(String id,boolean isSystem){
        // The positive button dismisses the dialog and only then sends the delete; the negative
        // button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.message);
        builder.setMessage(R.string.ensure_delete_msg);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onDeleteConfirmed(id,isSystem,dialog,which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onDeleteConfirmed(String id,boolean isSystem,DialogInterface dialog, int which){
        dialog.dismiss();
        deleteMsg(id,isSystem);
    }

    /**
     * 删除消息
     */
    public void deleteMsg(String id,boolean isSystem){
        mView.showLoading();
        Map<String,Object> params = ApiConstants.getCommParam();
        Map<String,Object> data = ApiConstants.getParam();
        data.put("id",id);
        params.put("data",data);
        String json = GsonUtils.objectToJson(params);
        // isSystem picks the endpoint: true deletes a system notification and false deletes an
        // application record. The id is sent under the same key either way.
        RxHttpFormParam hr = RxHttp.postForm(isSystem?"member/delSystemNotifyInfo":"member/delApplyHouseMemberInfo");
        hr.add("data",json);
        // The reply body is ignored; the view gets onSuccess(null) once the server accepts the
        // delete.
        hr.asResponse(Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(resp -> {
            if(mView == null){
                return;
            }
            mView.hideLoading();
            mView.onSuccess(null);
        }, new MsgListPresenterAltCallback(this));
    }

    public void handleDelError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }

    public void updateApplyStatus(String id,String status){
        mView.showLoading();
        Map<String,Object> params = ApiConstants.getCommParam();
        Map<String,Object> data = ApiConstants.getParam();
        data.put("id",id);
        data.put("status",status);
        params.put("data",data);
        String json = GsonUtils.objectToJson(params);
        // Same endpoint and fields as checkInviteApply in InviteMemberInfoPresenter, so the server
        // gets the same request from either screen.
        RxHttpFormParam hr = RxHttp.postForm("member/checkMemberApplyHouse");
        hr.add("data",json);
        hr.asResponse(Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
        .subscribe(resp -> {
            if(mView == null){
                return;
            }
            mView.hideLoading();
            mView.onSuccess(null);
        }, new MsgListPresenterThirdCallback(this));
    }

    /**
     * Public entry that only forwards to the private status handler.
     */
    public void handleStatusErrorPublic(ApiException exception){
        handleStatusError(exception);
    }

    private void handleStatusError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }

    /**
     * 加载设备消息
     */
    public void loadDeviceNotifyList(int page){
        // Page loads show no loading indicator, and the page number is sent as given, with no
        // range check here.
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("page",page);
        commParam.put("data",params);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr = RxHttp.postForm("member/getDeviceNotifyList");
        hr.add("data",json);
        // asResponsePageList parses the reply into a PageList of InviteMsgData rather than a
        // single object.
        hr.asResponsePageList(InviteMsgData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(resp -> {
            onDeviceNotifyLoaded(resp);
        } , new MsgListConsumer(this));
    }

    /**
     * Declared to throw Exception, which the subscribe Consumer allows, so the lambda can call it
     * directly.
     */
    private void onDeviceNotifyLoaded(PageList list) throws Exception{
        if(mView == null){
            return;
        }
        mView.showInviteMessages(list);
    }

    public void handleDeviceError(ApiException exception){
        onDeviceNotifyError(exception);
    }


    /**
     * On failure the view still gets showInviteMessages, with null, so implementations of
     * showInviteMessages must accept a null list.
     */
    private void onDeviceNotifyError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.showToast(exception.getErrorMsg());
        mView.showInviteMessages(null);
    }

    /**
     * 加载请求消息
     */
    public void loadApplyList(int page){
        // Same flow as loadDeviceNotifyList; only the endpoint differs, and this feed lists
        // application records.
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("page",page);
        commParam.put("data",params);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr = RxHttp.postForm("member/getApplyHouseMemberList");
        hr.add("data",json);
        hr.asResponsePageList(InviteMsgData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(resp -> {
                    onApplyListLoaded(resp);
        }, new MsgListErrorConsumer(this));
    }

    private void onApplyListLoaded(PageList list) throws Exception{
        if(mView == null){
            return;
        }
        mView.showInviteMessages(list);
    }

    public void handleApplyListError(ApiException exception){
        onApplyListError(exception);
    }

    /**
     * Like the device feed, an error toasts the message and then sends a null list to the view.
     */
    private void onApplyListError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.showToast(exception.getErrorMsg());
        mView.showInviteMessages(null);
    }

    /**
     * 加载系统消息
     */
    public void loadSystemList(int page){
        // Third feed with the same paging flow, reading system notifications.
        Map<String,Object> commParam = ApiConstants.getCommParam();
        Map<String,Object> params = ApiConstants.getParam();
        params.put("page",page);
        commParam.put("data",params);
        String json = GsonUtils.objectToJson(commParam);
        RxHttpFormParam hr = RxHttp.postForm("member/getSystemNotifyList");
        hr.add("data",json);
        hr.asResponsePageList(InviteMsgData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)).subscribe(resp -> {
                    onSystemListLoaded(resp);
        } , new MsgListPresenterCallback(this));
    }

    private void onSystemListLoaded(PageList list) throws Exception{
        if(mView == null){
            return;
        }
        mView.showInviteMessages(list);
    }

    public void handleSystemListError(ApiException exception){
        onSystemListError(exception);
    }

    /**
     * Same failure handling as the other feeds: toast first, then a null list.
     */
    private void onSystemListError(ApiException exception){
        if(mView == null){
            return;
        }
        mView.showToast(exception.getErrorMsg());
        mView.showInviteMessages(null);
    }

}
