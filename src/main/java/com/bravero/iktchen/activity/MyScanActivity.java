/*
 * Scans a code from the live camera. Once the preview surface exists, surfaceCreated opens the
 * camera and registers this activity for preview frames. Each frame goes through the zxing reader
 * until one decodes; finishWithResult then releases the camera and returns the text. The camera is
 * released from three places: surface destruction, finishing and onDestroy. releaseCamera sets the
 * field to null, so any later call does nothing.
 */
package com.bravero.iktchen.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码: shows the camera preview and decodes its frames until one holds a code. The result goes
 * back as extras "result_type" (1 decoded, 2 failed) and "result_string" (the code's text).
 */
@Route(path = "/main/smart_home/MyScanActivity")
public class MyScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * One reader serves every frame; after a frame without a code, reset clears its state before
     * the next attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_scan;
    }

    @Override
    protected void initView() {
        surfaceView = findViewById(R.id.scan_preview);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_scan_title));
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure while opening or starting the camera, including the null Camera.open()
            // gives when there is no back-facing camera, ends in the catch below.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // No camera, or it is in use elsewhere.
            finishWithResult(2, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * A preview frame is NV21, whose first width x height bytes are the luminance the reader needs;
     * a frame without a code is passed over.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame from (0, 0); for a 640x480 preview the reader uses the
        // first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // finishWithResult clears the preview callback, so later frames are not delivered here
            // after a code is found.
            finishWithResult(1, text);
        } catch (ReaderException e) {
            reader.reset();
        }
    }

    private void finishWithResult(int type, String text) {
        releaseCamera();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        bundle.putString("result_string", text);
        // RESULT_OK is sent for the failure case too; the caller tells the cases apart by
        // "result_type".
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops and the camera is released, so no
            // frame reaches onPreviewFrame with a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
