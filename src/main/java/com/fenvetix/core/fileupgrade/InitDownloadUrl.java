/*
 * Asks a server, in one POST, for the upgrade map of a file package and passes the result to
 * DownloadManager. requestDownloadUrl stores the delegate first, then builds the URL and the form
 * parameters from that delegate's Config and FileMainEntity. If no URL can be built, it reports a
 * failed init to DownloadManager and sends nothing. Otherwise the "UpgradeMap" object from the
 * response, or null on failure, goes to DownloadManager.onUpgradeMapReceived, and the caller's
 * delegate is told when the request finishes.
 */
package com.fenvetix.core.fileupgrade;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.HttpResponseHandler;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.net.HttpRequestParams;

import org.json.JSONObject;

import java.io.File;

/**
 * 请求所有数据包的下载地址
 *
 */
class InitDownloadUrl extends HttpResponseHandler {
    /**
     * One handler shared by every caller, created lazily by getInstance.
     */
    private static InitDownloadUrl instance;

    private InitDownloadUrl() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static InitDownloadUrl getInstance() {
        if (instance == null) {
            synchronized (InitDownloadUrl.class) {
                if (instance == null) {
                    instance = new InitDownloadUrl();
                }

            }
        }
        return instance;
    }

    /**
     * Shared state of the singleton: each call replaces it, and resolveUrl and appendParams read
     * this field rather than a parameter.
     */
    private InitRequestDelegate delegate;

    public final void requestDownloadUrl(Context context, final InitRequestDelegate aDelegate) {

        final HttpRequest request = new HttpRequest(context);
        // Must be set before resolveUrl and appendParams run, because both read the field.
        this.delegate = aDelegate;
        String url = resolveUrl();
        // An empty URL means no delegate, no config or a failed lookup; in that case
        // aDelegate.onFinish is not called.
        if (Utils.isEmpty(url)) {
            DownloadManager.getInstance().onInitFinished(false);
        } else {
            request.setUrl(url);
            appendParams(request);
            request.setMethod(HttpRequest.RequestMethod.POST);
            request.setEvents(new IHttpRequestEvents() {

                @Override
                public final void onSuccess(HttpRequest r) {
                    super.onSuccess(r);
                    // optJSONObject returns null when "UpgradeMap" is missing or is not an object,
                    // so DownloadManager then gets null, just as on failure.
                    JSONObject jsonObject = (JSONObject) r.getResponseHandler().getTag();
                    JSONObject upgrdeMap = jsonObject.optJSONObject("UpgradeMap");
                    DownloadManager.getInstance().onUpgradeMapReceived(upgrdeMap);
                }

                @Override
                public final void onFailure(HttpRequest r, BaseException exception) {
                    super.onFailure(r, exception);
                    DownloadManager.getInstance().onUpgradeMapReceived((JSONObject) null);
                }

                @Override
                public final void onFinish(HttpRequest r) {
                    super.onFinish(r);
                    // Uses the captured aDelegate, so this request's caller is notified even if a
                    // later call has replaced the field.
                    if (aDelegate != null) {
                        aDelegate.onFinish();
                    }
                }
            });
            request.execute();
        }
    }

    /**
     * 添加请求参数：配置中成对的键值、MKey 以及升级文件路径
     */
    private void appendParams(HttpRequest request) {
        final HttpRequestParams params = request.getParams();
        if (delegate != null) {
            FileMainEntity fileEntity = delegate.getFileEntity();
            if (fileEntity != null) {
                Config config = delegate.getConfig();
                if (config != null) {
                    // Any exception ends parameter building silently, and pairs already put stay
                    // in the request.
                    try {
                        String[] allFileArray = (String[]) config.getServerInfo().getInitParams();
                        // initParams is a flat array of alternating keys and values:
                        // ["a","1","b","2"] adds a=1 and b=2, while an odd-length array such as
                        // ["a","1","b"] adds none of its pairs.
                        if (0 == allFileArray.length % 2) {
                            for (int i = 0; i < allFileArray.length; i += 2) {
                                params.put(allFileArray[i], allFileArray[i + 1]);
                            }
                        }
                        // An empty MKey is sent as "new".
                        params.put("MKey", Utils.isEmpty(fileEntity.getMKey()) ? "new" : fileEntity.getMKey());
                        // Joins directory and file name with the platform separator, e.g. "files"
                        // and "pkg.zip" give "files/pkg.zip" on Android.
                        params.put("UpgradeFile", fileEntity.getDirectory().concat(File.separator).concat(fileEntity.getFileName()));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    private String resolveUrl() {

        String url = "";
        // On an exception the last value assigned is returned: "" if getInitUrl did not return,
        // otherwise the unprefixed init URL.
        try {
            if (delegate != null) {
                Config config = delegate.getConfig();
                if (config != null) {
                    url = config.getServerInfo().getInitUrl();
                    // A relative init URL is appended to the base URL with no separator added,
                    // e.g. base "B/" and init "init.do" give "B/init.do".
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = config.getServerInfo().getBaseUrl() + url;
                    }
                }
            }
        } catch (Exception e) {
        }
        return url;
    }


    /**
     * Supplies the entity and config read while the request is built, and receives onFinish from
     * the request's finish event.
     */
    public interface InitRequestDelegate {

        FileMainEntity getFileEntity();

        Config getConfig();

        void onFinish();
    }


}
