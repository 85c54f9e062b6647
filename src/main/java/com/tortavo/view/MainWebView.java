/*
 * Combines an inflated WebView and a progress bar into one layout view that hosts the app's web
 * pages and a JavaScript bridge. Construction inflates the layout, sets up the WebView and
 * installs a MainWebViewClient and a MyWebChromeClient. Page events from those clients call back
 * into isCanGoBack and the listener, which drive the back, share and title UI. Pages reach native
 * code through this object, registered as nativeApp; its share methods pass work to
 * ShareWebpageThread and ShareImageThread, which in turn use buildTransaction and bmpToByteArray.
 * initData supplies the PermissionChecker that decides which paths may show the back and share
 * buttons.
 */
package com.tortavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tortavo.MyApplication;
import com.tortavo.act.HomeActivity;
import com.tortavo.entity.PermissionChecker;
import com.tortavo.util.Logger;
import com.tortavo.util.StringUtils;
import com.tortavo.web.WebViewUtils;
import com.wyzpytang.R;

import common.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MainWebView extends FrameLayout {
    private static final String TAG = "MainWebView";
    /**
     * Set by initView after inflation and nulled by onDestroy; every other method dereferences it,
     * so none of them may run after onDestroy.
     */
    WebView mWebView;
    ProgressBar mProgressBar;
    /**
     * Per-path rules for the back and share buttons; null until initData is called, and while it
     * is null the back button follows history alone.
     */
    private PermissionChecker mSysConfigs;
    /**
     * Receiver of the title-bar callbacks; package-visible so MainWebViewClient can read the
     * current value on each page event.
     */
    OnMainWebViewListener mOnMainWebViewListener;

    public MainWebView(Context context) {
        super(context);
        initView(context);
    }

    public MainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        mWebView = findViewById(R.id.layout_main_webview);
        mProgressBar = findViewById(R.id.webview_progressBar);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(this, "nativeApp");
        // 关闭内置缩放控件
        settings.setBuiltInZoomControls(false);
        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false); // 隐藏缩放控件
        // 允许图片等混合内容, 不允许不安全的脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // A wide viewport honours the page's viewport meta tag, and overview mode zooms out so the
        // whole page width fits on first load.
        settings.setUseWideViewPort(true);
        WebViewUtils.appendUserAgent(mWebView);
    }

    private void initListener() {
        mWebView.setWebViewClient(new MainWebViewClient(this));
        // During construction the listener is still null, so this chrome client gets none;
        // setOnMainWebViewListener replaces it later.
        mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar, mOnMainWebViewListener));
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this FrameLayout.
        // initView then finds them by id, and initListener needs mProgressBar already set, so the
        // order matters.
        LayoutInflater.from(context).inflate(R.layout.layout_main_webview, this);
        initView();
        initListener();
    }

    public void onResume() {
        // HONEYCOMB is API 11, the level at which WebView.onResume and onPause became public API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    public void loadUrl(String url) {
        // Posting runs the load later on the UI thread, so it can be called from the JavaScript
        // bridge thread or from inside a WebView callback.
        mWebView.post(new LoadUrlTask(this, url));
    }

    public void onDestroy() {
        if (mWebView != null) {
            // destroy releases the WebView's native resources; nulling the field makes a second
            // onDestroy do nothing.
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mWebView.setDownloadListener(downloadListener);
    }

    public void initHostUrl(String hostUrl) {
        this.loadUrl(hostUrl);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * 根据当前路径判断是否显示后退按钮
     */
    public void isCanGoBack() {
        // With no listener there is nobody to tell, so nothing is computed.
        if (mOnMainWebViewListener == null) {
            return;
        }
        if (mSysConfigs != null) {
            try {
                URL url = new URL(mWebView.getUrl());
                if (!canGoBack()) { //不可以返回,隐藏Title中的Back按钮
                    mOnMainWebViewListener.OnIsShowBackBtn(false);
                } else {
                    // With history present, the back button shows only if the checker allows the
                    // current path.
                    mOnMainWebViewListener.OnIsShowBackBtn(mSysConfigs.isAllowed(url.getPath()));
                }
                // Share visibility is refreshed in the same pass, from the same path.
                isShowShareBtn(url.getPath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            // With no rules, the back button simply mirrors whether history exists.
            mOnMainWebViewListener.OnIsShowBackBtn(canGoBack());
        }
    }

    /**
     * 根据路径获取相应的配置
     */
    private void isShowShareBtn(String path) {
        if (mSysConfigs == null) {
            if (mOnMainWebViewListener != null) {
                mOnMainWebViewListener.OnIsShowShareBtn(false);
            }
        } else {
            if (mOnMainWebViewListener != null) {
                // Share shows unless the checker blocks the path; for example, a blocked /a/b
                // hides it.
                mOnMainWebViewListener.OnIsShowShareBtn(!mSysConfigs.isBlocked(path));
            }
        }
    }

    public void goBack() {
        if (mOnMainWebViewListener != null) {
            // Share is hidden before navigating; onPageFinished then recomputes it for the page
            // the user returns to.
            mOnMainWebViewListener.OnIsShowShareBtn(false);
        }
        mWebView.goBack();
    }

    public String getCurrentUrl() {
        return mWebView.getUrl();
    }

    public void refresh() {
        // Reloads only when a URL is loaded, as judged by StringUtils.isEmpty.
        if (!StringUtils.isEmpty(mWebView.getUrl())) {
            Logger.debug(TAG, "refresh url：" + mWebView.getUrl());
            mWebView.reload();
        }
    }

    public void setOnMainWebViewListener(OnMainWebViewListener mainWebViewListener) {
        this.mOnMainWebViewListener = mainWebViewListener;
        // The chrome client keeps the listener it was built with, so a new one is installed that
        // carries this listener. MainWebViewClient reads the field directly and does not need
        // replacing.
        mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar, mainWebViewListener));
    }

    public interface OnMainWebViewListener{
        void OnIsShowBackBtn(boolean isShow);
        void OnIsShowShareBtn(boolean isShow);
        void OnSetTitleText(String title);
        void OnShowShareBtn(String answerId);
    }

    public void requestWebFocus() {
        mWebView.requestFocus();
    }

    public void initData(PermissionChecker sysConfigs) {
        // Only stored here; it takes effect on the next isCanGoBack, normally at the next
        // onPageFinished.
        this.mSysConfigs = sysConfigs;
    }

    @JavascriptInterface
    public void share(final String linkUrl, final String title, final String description, final String
            imageUrl, final int scene) {
        // Bridge calls arrive on a WebView background thread; a separate thread downloads the
        // thumbnail image before sending, so the network work runs on neither the bridge nor the
        // UI thread.
        new ShareWebpageThread(this, imageUrl, linkUrl, title, description, scene).start();
    }

    @JavascriptInterface
    public void shareImg(final String url, final int scene) {
        // Same hand-off as share: the image download and the send run on their own thread.
        new ShareImageThread(this, url, scene).start();
    }

    @JavascriptInterface
    public void showShare(String answerId) {
        // Runs on the bridge thread and forwards the id straight to the listener, which must
        // already be set.
        mOnMainWebViewListener.OnShowShareBtn(answerId);
    }

    @JavascriptInterface
    public void wxLogin() {
        // Proceeds only when AppUtils reports the com.tencent.mm package as installed; otherwise a
        // toast asks the user to install WeChat first.
        if (AppUtils.isAppInstalled("com.tencent.mm", MyApplication.getContext())) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = MyApplication.getContext().getPackageName();
            MyApplication.wxApi.sendReq(req);
            // The flag is cleared as soon as the request is sent, not when a response arrives.
            HomeActivity.isLoginRequested = false;
        } else {
            Toast.makeText(MyApplication.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    final String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to the type, so "webpage" becomes "webpage"
        // followed by the millisecond count; a null type gives the bare count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG; the quality argument of 100 is ignored for lossless PNG. With
     * needRecycle set, the input is recycled after encoding, so callers must not use it
     * afterwards. If encoding throws, the bundled umeng_socialize_fav drawable is encoded instead.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] result;
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                bmp.recycle();
            }
            result = output.toByteArray();
        } catch (Exception e) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.umeng_socialize_fav);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                bitmap.recycle();
            }
            result = output.toByteArray();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
