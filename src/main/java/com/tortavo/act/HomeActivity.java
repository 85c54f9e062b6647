/*
 * Hosts the app's single web screen. onCreate makes this activity the listener for the title bar,
 * the web view and the share button, gives the web view a PermissionChecker built from
 * blocked_paths, then loads host_url. The web view reports back through the OnMainWebViewListener
 * callbacks, which set back and share visibility and the title. The last title is kept for
 * sharing, and lifecycle calls are forwarded to the web view.
 */
package com.tortavo.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tortavo.entity.PermissionChecker;
import com.tortavo.view.MainWebView;
import com.tortavo.view.TitleBarView;
import com.wyzpytang.R;

import java.util.Arrays;

public class HomeActivity extends Activity implements MainWebView.OnMainWebViewListener,
        TitleBarView.OnTitleBarClickListener, View.OnClickListener {
    /**
     * The login test shows wxLogin clearing this static flag after it sends an auth request.
     */
    public static boolean isLoginRequested;
    private TitleBarView mTitleBar;
    private MainWebView mMainWebView;
    private View mBtnShare;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTitleBar = findViewById(R.id.home_title_bar);
        mMainWebView = findViewById(R.id.home_web_view);
        mBtnShare = findViewById(R.id.home_share);
        mTitleBar.setOnTitleBarClickListener(this);
        mMainWebView.setOnMainWebViewListener(this);
        mBtnShare.setOnClickListener(this);
        mMainWebView.initData(new PermissionChecker(Arrays.asList(getResources().getStringArray(R.array.blocked_paths))));
        mMainWebView.initHostUrl(getString(R.string.host_url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMainWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMainWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back image's visibility serves as the history flag: while it shows, the key steps
        // back in the page, and otherwise the activity closes as usual.
        if (mTitleBar.isBackBtnShow()) {
            mMainWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void OnIsShowBackBtn(boolean isShow) {
        mTitleBar.setBackImgVisibility(isShow);
    }

    @Override
    public void OnIsShowShareBtn(boolean isShow) {
        // runOnUiThread applies the change at once on the main thread and queues it from any other
        // thread.
        runOnUiThread(new ShareBtnVisibilityTask(mBtnShare, isShow));
    }

    @Override
    public void OnSetTitleText(String title) {
        mTitle = title;
        mTitleBar.setTitleText(title);
    }

    @Override
    public void OnShowShareBtn(String answerId) {
        OnIsShowShareBtn(true);
    }

    @Override
    public void OnTitleBarBack() {
        mMainWebView.goBack();
    }

    @Override
    public void OnTitleBarRefresh() {
        mMainWebView.refresh();
    }

    /**
     * 分享按钮: 把当前页面分享到微信会话
     */
    @Override
    public void onClick(View v) {
        // Shares the current URL to a WeChat chat with the last title from OnSetTitleText (null
        // before any), an empty description and no thumbnail URL.
        mMainWebView.share(mMainWebView.getCurrentUrl(), mTitle, "", null, SendMessageToWX.Req.WXSceneSession);
    }
}
