package com.zalrilix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where message attachments live: one folder per kind under the app's files, the file named after
 * the message id.
 */
public class FileUtil {
    private final Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    /**
     * The folder for one kind (e.g. "head_img"), made when missing.
     */
    public static String getImagePath(String kind) {
        Context context = NRController.getInstance().getAppContext();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(base != null ? base : context.getFilesDir(), kind);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void saveVoice(TraMessage message, InputStream in) throws IOException {
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, message.getMsg_id() + ".mp3"));
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public void saveImg(TraMessage message, Bitmap bitmap) throws IOException {
        OutputStream out = new FileOutputStream(new File(getImagePath("img"), message.getMsg_id() + ".jpg"));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
