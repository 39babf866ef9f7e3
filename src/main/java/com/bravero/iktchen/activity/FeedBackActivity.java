/*
 * Builds a feedback form whose category choices come from the presenter: loadFeedbackCategories
 * answers through setData, which turns each category into a radio button tagged with its id.
 * Photos are picked one at a time with the system picker, copied to the cache by ImageFileUtils
 * and shown as thumbnails placed before the add button. Submit checks the category and the text,
 * then hands the category id, the text and the photo paths to submitFeedback.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FeedbackCategory;
import com.bravero.iktchen.mvp.presenter.FeedBackPresenter;
import com.bravero.iktchen.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: a category, the text and up to three photos, which the presenter compresses and sends.
 */
@Route(path = "/main/smart_home/FeedBackActivity")
public class FeedBackActivity extends BaseActivity<FeedBackPresenter> {

    /**
     * Request code that tells the picker's result apart in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int MAX_PHOTOS = 3;

    private RadioGroup categoryGroup;
    private EditText contentEdit;
    private LinearLayout photosLayout;
    private View addPhotoView;
    /**
     * Cache file paths of the picked photos in pick order; submitted as null when the list is
     * empty.
     */
    private final List<String> photos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        categoryGroup = findViewById(R.id.rg_category);
        contentEdit = findViewById(R.id.et_content);
        photosLayout = findViewById(R.id.ll_photos);
        addPhotoView = findViewById(R.id.tv_add_photo);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_feedback));
        addPhotoView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PHOTO));
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        presenter.loadFeedbackCategories();
    }

    /** The categories, one choice each; null when they could not be loaded. */
    @Override
    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        if (data == null) {
            return;
        }
        // Clears any earlier buttons so a second load does not duplicate the categories.
        categoryGroup.removeAllViews();
        for (FeedbackCategory category : (List<FeedbackCategory>) data) {
            RadioButton button = new RadioButton(this);
            // Generated ids let getCheckedRadioButtonId find the chosen button, while the category
            // id travels in the tag.
            button.setId(View.generateViewId());
            button.setText(category.getName());
            button.setTag(category.getId());
            categoryGroup.addView(button);
        }
    }

    private void submit() {
        // With nothing checked the id is -1, and findViewById returns null for it, which is the
        // no-category case below.
        View checked = categoryGroup.findViewById(categoryGroup.getCheckedRadioButtonId());
        String content = contentEdit.getText().toString().trim();
        if (checked == null) {
            showToast(getString(R.string.me_choose_category));
        } else if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.me_input_feedback));
        } else {
            // The tag is cast to String, so category ids must arrive as strings.
            presenter.submitFeedback((String) checked.getTag(), content, photos.isEmpty() ? null : photos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results that carry no content Uri.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = ImageFileUtils.copyToCache(this, data.getData());
        // A failed copy adds nothing, so the photo list and the thumbnails stay in step.
        if (path == null) {
            return;
        }
        photos.add(path);
        ImageView photo = new ImageView(this);
        // Each thumbnail is a square the width of the add button's layout, with an end margin of
        // one eighth of that width: a width of 160 px gives 160 by 160 and a 20 px margin.
        // Inserting at the add button's index keeps the button last.
        int size = addPhotoView.getLayoutParams().width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMarginEnd(size / 8);
        photosLayout.addView(photo, photosLayout.indexOfChild(addPhotoView), params);
        GlideUtils.loadImage(this, path, photo);
        // After the third photo the add button is hidden, so at most MAX_PHOTOS can be picked.
        if (photos.size() >= MAX_PHOTOS) {
            addPhotoView.setVisibility(View.GONE);
        }
    }

    @Override
    public FeedBackPresenter createPresenter() {
        return new FeedBackPresenter(this, this);
    }
}
