/*
 * Backs a feedback screen. It loads the feedback categories into the view, and submits a feedback
 * text with optional images. Before upload, the images are compressed one by one with Luban. The
 * shared field compressedCount counts finished files, and the request goes out once that count
 * reaches the number of paths given. If no images are given, the request is sent right away.
 * Results arrive on the main thread, tied to the lifecycle, and a successful submit closes the
 * activity.
 */
package com.bravero.iktchen.mvp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FeedbackCategory;
import com.rxjava.rxlife.RxLife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import rxhttp.wrapper.entity.UpFile;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FeedBackPresenter extends BasePresenter<BaseView> {
    /**
     * Attaches the view at construction, since submitFeedback calls mView.showLoading before any
     * check.
     */
    public FeedBackPresenter(LifecycleOwner lifecycleOwner, BaseView view) {
        super(lifecycleOwner);
        attachView(view);
    }

    /**
     * Posts only the common params as "data", with no nested request map. No loading indicator is
     * shown for this call.
     */
    public void loadFeedbackCategories() {
        Map<String, Object> baseParam = ApiConstants.getCommParam();
        String jsonString = GsonUtils.objectToJson(baseParam);
        RxHttpFormParam request = RxHttp.postForm("app/getFeedbackCategorys");
        request.add("data", jsonString);
        request.asResponseList(FeedbackCategory.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showFeedbackCategories, new FeedbackCategoryConsumer(this));
    }

    /**
     * The view gets the raw category list through setData.
     */
    private void showFeedbackCategories(List<FeedbackCategory> categoryList) throws Exception {
        if (mView == null) {
            return;
        }
        mView.setData(categoryList);
    }

    /**
     * imagePaths is read again inside the compress callback to know when all files are done, so
     * the list must not change while compression runs.
     */
    public void submitFeedback(String category, String content, List<String> imagePaths) {
        mView.showLoading();
        List<UpFile> imgFiles = new ArrayList<>();
        // The counter is shared across calls, so it is reset here before a new round of
        // compression starts.
        compressedCount = 0;
        // A null or empty path list sends immediately with no images.
        if (null != imagePaths && !imagePaths.isEmpty()) {
            Luban.Builder builder = Luban.with(activity);
            builder.load(imagePaths);
            // Luban leaves files under the 100 KB threshold uncompressed, and still reports them
            // through onSuccess.
            builder.ignoreBy(100);
            // Empty paths and .gif files (checked case-insensitively) are not compressed.
            builder.filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"));
            builder.setCompressListener(new OnCompressListener() {
                @Override
                public void onSuccess(File file) {
                    // Each finished file raises the count and is added as a part named from the
                    // new count. With three paths, the parts are named "file2", "file3" and
                    // "file4", and the request goes out after the third onSuccess.
                    compressedCount++;
                    L.i("tag", "---------图片压缩--file->" + compressedCount + "------path->" + file.getPath());
                    imgFiles.add(new UpFile("file" + (compressedCount + 1), file));
                    if (compressedCount == imagePaths.size()) {
                        sendFeedback(category, content, imgFiles);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // 当压缩过程出现问题时调用
                    mView.hideLoading();
                    mView.showToast(activity.getString(R.string.small_img_error));
                }

                @Override
                public void onStart() {
                }
            });
            builder.launch();
        } else {
            sendFeedback(category, content, imgFiles);
        }
    }

    /**
     * Counts compressed files for the submit in progress.
     */
    int compressedCount = 0;

    /**
     * Category and content go in the JSON "data" field, and the images are added as file parts of
     * the same form request.
     */
    private void sendFeedback(String category, String content, List<UpFile> imgFiles) {
        L.i("tag", "---------提交意见反馈--file->");
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("category", category);
        param.put("content", content);
        params.put("data", param);
        String jsonString = GsonUtils.objectToJson(params);
        RxHttpFormParam request = RxHttp.postForm("member/sendFeedback");
        request.add("data", jsonString);
        request.addFiles(imgFiles);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::onFeedbackSent, new FeedbackAltConsumer(this));
    }

    /**
     * A successful submit shows report_success and closes the activity.
     */
    private void onFeedbackSent(String response) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(activity.getString(R.string.report_success));
        activity.finish();
    }

    /**
     * setData(null) gives the view a null list in place of categories, then the server's error
     * message is shown.
     */
    private void showCategoriesError(ApiException e) throws Exception {
        if (mView == null) {
            return;
        }
        mView.setData(null);
        mView.showToast(e.getErrorMsg());
    }

    private void showFeedbackError(ApiException e) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    /**
     * Public entry points for the error paths. They rethrow anything the private handlers throw,
     * without declaring checked exceptions.
     */
    public void onCategoriesError(ApiException e) {
        try {
            showCategoriesError(e);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void onFeedbackError(ApiException e) {
        try {
            showFeedbackError(e);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original Throwable is thrown as it
        // is, and the method never returns normally.
        throw (T) thrown;
    }
}
