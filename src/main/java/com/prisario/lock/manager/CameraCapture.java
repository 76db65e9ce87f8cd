package com.prisario.lock.manager;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prisario.lock.util.AnonymousPhotoStore;
import com.util.library.Logger;

import java.io.IOException;

/**
 * Takes one photo with the front camera and saves it under the given file name, releasing the
 * camera when the photo arrives.
 */
public class CameraCapture implements Camera.PictureCallback {

    private final SurfaceHolder holder;
    private final int screenWidth;
    private final int screenHeight;

    private Camera camera;

    private String fileName;

    public CameraCapture(Context context, SurfaceView surfaceView) {
        holder = surfaceView.getHolder();
        // 设置类型
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int arg1, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }


    /**
     * Picks the largest supported preview size that fits within width x height; on a 1080x1920
     * screen 1920x1080 is skipped and 1280x720 can win. Returns null if none fit.
     */
    private Size chooseOptimalPreviewSize(int width, int height, Camera.Parameters parameters) {
        Size result = null;

        for (Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;

                    if (newArea > resultArea) result = size;
                }
            }
        }

        return result;
    }

    /**
     * 释放相机和相关资源
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                // 停止预览
                camera.setPreviewDisplay(null);
                camera.stopPreview();

                // 释放相机
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            Logger.debug("ZhangSanLog", "Camera stopPreview");
            Logger.error("ZhangSanLog", e);
        }
    }

    /**
     * Any failure, including no front camera or no fitting preview size, is only logged and no
     * photo is saved.
     */
    public void takePicture(String filename) {
        this.fileName = filename;

        try {
            // 打开前置相机并获取参数
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            Camera.Parameters parameters = camera.getParameters();

            // 选择最优的预览大小
            Size optimalSize = chooseOptimalPreviewSize(screenWidth, screenHeight, parameters);
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);

            // 设置旋转角度
            parameters.setRotation(270);

            // 将参数设置给相机
            camera.setParameters(parameters);

            try {
                // A preview display failure is only printed and the preview still starts.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();

            camera.autoFocus(null);

            // 拍照
            camera.takePicture(null, null, this);
            Logger.debug("ZhangSanLog", "拍照完成");
        } catch (Exception e) {
            Logger.debug("ZhangSanLog", "Camera takePicture");
            Logger.error("ZhangSanLog", e);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // 在回调中处理拍照数据
        AnonymousPhotoStore.saveAnonymousPhoto(data, fileName);
        releaseCamera();
    }
}
