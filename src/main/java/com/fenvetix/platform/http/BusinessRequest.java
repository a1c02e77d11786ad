package com.fenvetix.platform.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.platform.config.Config;

/**
 * 业务服务器请求: 地址为 Config.getBaseUrl() 加路径, 带上公共参数, 应答由 BusinessResponseHandler 解析.
 * 在页面上执行时默认显示进度框, 失败时默认提示错误信息.
 */
public class BusinessRequest extends HttpRequest {

    private boolean showProgress = true;
    private boolean showErrorMessage = true;
    private boolean cancelable = true;
    private ProgressDialog progressDialog;

    public BusinessRequest(Context context) {
        super(new BusinessResponseHandler(), context);
    }

    /** 业务请求: path 为相对业务服务器的路径, 如 common/login.do */
    public static BusinessRequest create(Context context, String path, RequestMethod method) {
        BusinessRequest request = createRequest(context, Config.getBaseUrl() + path, method);
        request.getParams().put("CommonType", CommonRequestParams.getCommonType());
        return request;
    }

    /** 对完整地址的请求 */
    public static BusinessRequest createRequest(Context context, String url, RequestMethod method) {
        BusinessRequest request = new BusinessRequest(context);
        request.setUrl(url);
        request.setMethod(method);
        return request;
    }

    public final BusinessRequest setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public final BusinessRequest setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
        return this;
    }

    public final BusinessRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public void onStart() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
        super.onStart();
    }

    @Override
    public void onFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onFinish();
    }

    @Override
    public void onFailure(BaseException exception) {
        if (showErrorMessage && context != null && exception.getMessage() != null
                && exception.getMessage().length() > 0) {
            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
        super.onFailure(exception);
    }
}
