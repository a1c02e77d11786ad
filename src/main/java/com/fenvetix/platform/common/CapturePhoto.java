package com.fenvetix.platform.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 取一张照片: 让用户选拍照或相册, 结果缩放到不超过 width x height (ratio 为宽高比, 大于 0 时按它裁成这个比例),
 * 以 JPEG 存在应用文件目录的 photo/ 下. handleResult 给出 {data: 调用时的 extra, path: 文件路径}.
 */
public class CapturePhoto {

    private final CordovaInterface cordova;
    private final CordovaPlugin plugin;
    private final int width;
    private final int height;
    private final float ratio;
    private final String extra;
    private final int requestCode;
    private File cameraFile;
    private boolean fromCamera;

    public CapturePhoto(CordovaInterface cordova, CordovaPlugin plugin, int width, int height, float ratio,
                        String extra, int requestCode) {
        this.cordova = cordova;
        this.plugin = plugin;
        this.width = width;
        this.height = height;
        this.ratio = ratio;
        this.extra = extra;
        this.requestCode = requestCode;
    }

    public final void showPicker() {
        new AlertDialog.Builder(cordova.getActivity())
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fromCamera = which == 0;
                        Intent intent;
                        if (fromCamera) {
                            cameraFile = new File(photoDir(), "camera.jpg");
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(cordova.getActivity(),
                                    cordova.getActivity().getPackageName() + ".fileprovider", cameraFile));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                        }
                        cordova.startActivityForResult(plugin, intent, requestCode);
                    }
                }).show();
    }

    /** 取照片的结果; 不是本次请求或用户取消时为空表 */
    public final HashMap<String, String> handleResult(int requestCode, int resultCode, Intent intent) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return result;
        }
        try {
            Bitmap bitmap;
            if (fromCamera) {
                bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
            } else {
                InputStream in = cordova.getActivity().getContentResolver().openInputStream(intent.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (bitmap == null) {
                return result;
            }
            File file = new File(photoDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            scale(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            result.put("data", extra);
            result.put("path", file.getAbsolutePath());
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }

    private Bitmap scale(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (ratio > 0) {
            int cropW = Math.min(w, (int) (h * ratio));
            int cropH = Math.min(h, (int) (cropW / ratio));
            bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            w = cropW;
            h = cropH;
        }
        float scale = Math.min(1f, Math.min((float) width / w, (float) height / h));
        return scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true) : bitmap;
    }

    private File photoDir() {
        File dir = new File(cordova.getActivity().getFilesDir(), "photo");
        dir.mkdirs();
        return dir;
    }
}
