/*
 * Lets a page in the Cordova web view ask for native back navigation by logging a command to the
 * console; it goes back in web history when it can and otherwise uses the activity's back
 * handling.
 */
package com.fenvetix.platform.activity;

import com.fenvetix.core.cordova.cordova.CordovaChromeClient;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.library.util.LogUtil;

public class CordovaWebActivityChromeClient extends CordovaChromeClient
{
  public CordovaWebActivityChromeClient(CordovaInterface cordovaInterface, CordovaWebView webView)
  {
    super(cordovaInterface, webView);
  }

  // 页面通过控制台输出 "ExecuteNativeCmd://goBack" 请求原生返回
  public void onConsoleMessage(String message, int lineNumber, String sourceId)
  {
    // Any message with the prefix is consumed here, even an unknown command; only other messages
    // reach the default handling.
    if ((message != null) && (message.startsWith("ExecuteNativeCmd://")))
    {
      if ("goBack".equals(message.substring("ExecuteNativeCmd://".length())))
      {
        try
        {
          goBack();
        }
        catch (Exception e)
        {
          e.getMessage();
          LogUtil.logEmpty();
        }
      }
    }
    else
    {
      super.onConsoleMessage(message, lineNumber, sourceId);
    }
  }

  private void goBack()
  {
    // WebView calls must run on the UI thread, so the history check and navigation are posted
    // there.
    this.cordova.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (CordovaWebActivityChromeClient.this.appView.canGoBack())
        {
          CordovaWebActivityChromeClient.this.appView.goBack();
          return;
        }
        // With no web history left, the activity's back press takes over.
        CordovaWebActivityChromeClient.this.cordova.getActivity().onBackPressed();
      }
    });
  }
}
