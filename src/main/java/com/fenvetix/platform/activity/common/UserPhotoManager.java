/*
 * Loads, caches and shows user avatars. displayPhoto shows a cached bitmap at once; otherwise it
 * shows a placeholder, queues the view and asks for the avatar URL and CreateTime, but only when
 * no request is already loading. requestPhoto asks for them without checking the cache. When the
 * stored CreateTime differs and a URL is given, downloadPhoto fetches the image into
 * userphoto/<userId>.png under the app's files directory, records the CreateTime and paints the
 * views in pendingInfos. Each request chain ends, on success or failure, by resetting loading and
 * clearing pendingInfos.
 */
package com.fenvetix.platform.activity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ImageUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户照片的管理类
 *
 */
public class UserPhotoManager {

    /**
     * Single shared instance, created on the first getInstance call; the loading flag and pending
     * list are shared by every caller through it.
     */
    private static UserPhotoManager mInstance;

    /**
     * CreateTime from the latest URL response. It is one field, not kept per request, and
     * downloadPhoto saves it under userId + "#CreateTime" once the image arrives.
     */
    String createTime = "";
    /**
     * True while a URL request started by displayPhoto, or the download it leads to, is running;
     * it stops further displayPhoto calls from starting another request.
     */
    boolean loading = false;
    /**
     * Pairs a waiting view with the manager that queued it; downloadPhoto reads only imageView.
     */
    public static class UserPhotoInfo {
        final UserPhotoManager owner;
        ImageView imageView;

        public UserPhotoInfo(UserPhotoManager owner, ImageView imageView) {
            this.owner = owner;
            this.imageView = imageView;
        }
    }

    /**
     * Views waiting for the download to finish. It is cleared whenever a request ends, whether
     * it succeeds or fails.
     */
    List<UserPhotoInfo> pendingInfos = new ArrayList<UserPhotoInfo>();

    private UserPhotoManager() {
    }

    public static UserPhotoManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserPhotoManager();
        }
        return mInstance;
    }

    /**
     * 下载头像的 url 并且显示头像
     */
    public final void requestPhoto(final Context context, final String userId, final ImageView imageView) {
        // A blank id returns before the view is queued, so nothing is requested and the view keeps
        // its current image.
        if (StringUtil.isBlank(userId))
            return;

        // Queued without checking loading, so this always starts its own request, even while
        // another is running.
        pendingInfos.add(new UserPhotoInfo(this, imageView));

        BusinessRequest request = CommonRequestFactory.requestAvatar(context, userId);
        request.setShowErrorMessage(false);
        request.setShowProgress(false);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                JSONObject jsonObject = (JSONObject) request.getResponseHandler().getResultData();
                String url = jsonObject.optString("URL");
                createTime = jsonObject.optString("CreateTime");

                // Example: for userId 42 the key is 42#CreateTime. If it already holds the
                // CreateTime just returned, the file 42.png is taken as current and shown with no
                // download.
                if (LklPreferences.getInstance().getString(userId + "#CreateTime").equals(createTime)) {
                    Bitmap bitmap = loadCachedBitmap(userId);
                    if (null != bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                    loading = false;
                    pendingInfos.clear();
                } else {
                    // With no usable URL, the cached file is shown, or the login default head
                    // image when none decodes.
                    if (!StringUtil.isValid(url)) {
                        Bitmap bitmap = loadCachedBitmap(userId);
                        if (null != bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }else{
                            imageView.setImageResource(R.drawable.login_default_head);
                        }
                        loading = false;
                        pendingInfos.clear();
                    } else {
                        // Only here does the chain go on; the download's callbacks reset loading
                        // and pendingInfos instead.
                        downloadPhoto(context, userId, url);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request,BaseException exception) {
                super.onFailure(request,exception);
                loading = false;
                pendingInfos.clear();
            }
        });

        request.execute();
    }

    /**
     * 显示头像，本地没有缓存时下载
     */
    public final void displayPhoto(final Context context, final String userId, final ImageView imageView) {
        if (StringUtil.isBlank(userId))
            return;

        // A cached file is used directly, so no request is made even if the server has a newer
        // photo.
        Bitmap bitmap = loadCachedBitmap(userId);
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.default_head_set);
            UserPhotoInfo userPhotoInfo = new UserPhotoInfo(this, imageView);
            pendingInfos.add(userPhotoInfo);
            // Only a caller arriving while nothing is loading starts a request; later callers just
            // add their views to the queue.
            if (!loading) {
                loading = true;
                requestPhotoUrl(context, userId);
            }
        }
    }

    /**
     * 下载头像的 url
     */
    public final void requestPhotoUrl(final Context context, final String userId) {
        if (StringUtil.isBlank(userId))
            return;

        // Uses requestUserAvatar rather than requestAvatar and never paints a view itself; views
        // are painted only through pendingInfos in downloadPhoto.
        BusinessRequest request = CommonRequestFactory.requestUserAvatar(context, userId);
        request.setShowErrorMessage(false);
        request.setShowProgress(false);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                JSONObject jsonObject = (JSONObject) request.getResponseHandler().getResultData();
                String url = jsonObject.optString("URL");
                createTime = jsonObject.optString("CreateTime");

                // An unchanged CreateTime or an invalid URL ends the chain with no download, and
                // queued views are dropped without being painted.
                if (LklPreferences.getInstance().getString(userId + "#CreateTime").equals(createTime)) {
                    loading = false;
                    pendingInfos.clear();
                } else {
                    if (!StringUtil.isValid(url)) {
                        loading = false;
                        pendingInfos.clear();
                    } else {
                        downloadPhoto(context, userId, url);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, BaseException exception) {
                super.onFailure(request, exception);
                loading = false;
                pendingInfos.clear();
            }
        });

        request.execute();
    }

    /**
     * 下载头像文件并且显示
     */
    private void downloadPhoto(final Context context, final String userId, final String url) {
        BusinessRequest httpRequest = BusinessRequest.createRequest(context, url, HttpRequest.RequestMethod.GET);
        httpRequest.setShowErrorMessage(false);
        // 响应数据按字节数组接收
        httpRequest.getResponseHandler().setDataType(2);

        httpRequest.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                byte[] data = (byte[]) request.getResponseHandler().getResultData();
                // With null data nothing is written or stored, but loading and pendingInfos are
                // still reset below.
                if (data != null) {
                    try {

                        String fileName = userId + ".png";
                        // Same directory and file name that savePhotoFile and loadCachedBitmap
                        // use, so later loads read what is written here.
                        File avatarCacheFileDir = new File(ApplicationEx.getInstance().getApplicationContext().getFilesDir(), "/userphoto/");
                        if(!avatarCacheFileDir.exists() && !avatarCacheFileDir.isDirectory()){
                            avatarCacheFileDir.mkdirs();
                        }
                        File avatarCacheFileName = new File(avatarCacheFileDir, fileName);
                        // The response bytes are written unchanged, and any exception during the
                        // write is swallowed.
                        FileOutputStream fos = new FileOutputStream(avatarCacheFileName.getPath());
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        bos.write(data);
                        bos.flush();
                        bos.close();

                    } catch (Exception e) {
                    }

                    // Stored after the write attempt, so a later URL response with this CreateTime
                    // skips the download.
                    LklPreferences.getInstance().putString(userId + "#CreateTime", createTime);

                    // The file is decoded again for each waiting view.
                    for (UserPhotoInfo userPhotoInfo : pendingInfos) {
                        Bitmap bitmap = loadCachedBitmap(userId);
                        if (null != bitmap)
                            userPhotoInfo.imageView.setImageBitmap(bitmap);
                    }
                }
                loading = false;
                pendingInfos.clear();
            }

            @Override
            public void onFailure(HttpRequest request,BaseException exception) {
                super.onFailure(request,exception);
                loading = false;
                pendingInfos.clear();
            }
        });

        httpRequest.execute();
    }

    /**
     * 保存用户照片到应用私有目录
     *
     * @return true: 保存成功, false: 保存失败
     */
    public static boolean savePhotoFile(String userId, String bitmapPatch) {
        if (StringUtil.isBlank(userId))
            return false;

        boolean flag = false;

        // The source image is decoded and encoded again below, rather than copied byte for byte.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPatch);

        FileOutputStream outputStream = null;
        String fileName = userId + ".png";
        File avatarCacheFileDir = new File(ApplicationEx.getInstance().getApplicationContext().getFilesDir(), "/userphoto/");
        if(!avatarCacheFileDir.exists() && !avatarCacheFileDir.isDirectory()){
            avatarCacheFileDir.mkdirs();
        }
        File avatarCacheFileName = new File(avatarCacheFileDir, fileName);

        if (avatarCacheFileName.exists()) {
            avatarCacheFileName.delete();
        }

        try {
            outputStream = new FileOutputStream(avatarCacheFileName.getPath());// 创建新的缓存文件对象，写bitmap数据到文件中
            // The file is named .png but holds JPEG data; BitmapFactory works out the format from
            // the content, so loadCachedBitmap still reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);// 把bitmap压缩成jpg格式，质量是100
            outputStream.flush();
            outputStream.close();

            // Set only after compress, flush and close all finish. Any exception returns false,
            // including the one thrown when the source cannot be decoded and bitmap is null.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 读取本地缓存的用户照片
     */
    public static Bitmap loadCachedBitmap(String userId) {
        if (StringUtil.isBlank(userId))
            return null;

        String fileName = userId + ".png";
        Bitmap bitmap = null;

        File avatarCacheFileDir = new File(ApplicationEx.getInstance().getApplicationContext().getFilesDir(), "/userphoto/");

        // The cache directory is created even on a read, so an empty userphoto folder exists after
        // the first call.
        if(!avatarCacheFileDir.exists() && !avatarCacheFileDir.isDirectory()){
            avatarCacheFileDir.mkdirs();
        }
        File avatarCacheFileName = new File(avatarCacheFileDir, fileName);

        // A missing file skips decoding and leaves bitmap null for the circle step.
        if (avatarCacheFileName.exists()) {
            bitmap = BitmapFactory.decodeFile(avatarCacheFileName.getAbsolutePath());
        }

        // Every result, decoded or not, goes through ImageUtil.toCircleBitmap before it is
        // returned.
        bitmap = ImageUtil.toCircleBitmap(bitmap);

        return bitmap;
    }
}
