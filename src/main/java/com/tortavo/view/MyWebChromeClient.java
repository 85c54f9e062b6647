package com.tortavo.view;

import android.support.v7.app.l;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.tortavo.util.Logger;
import com.wyzpytang.R;

public class MyWebChromeClient extends WebChromeClient {
    private ProgressBar mProgressBar;
    private MainWebView.OnMainWebViewListener mainWebViewListener;
    static final String LOG_TAG = WebChromeClient.class.getName();

    public MyWebChromeClient(ProgressBar progressBar, MainWebView.OnMainWebViewListener mainWebViewListener) {
        this.mProgressBar = progressBar;
        this.mainWebViewListener = mainWebViewListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        l.a_2 dialogBuilder = new l.a_2(
                view.getContext());
        dialogBuilder.a(R.string.alert_title);
        dialogBuilder.a(message);
        dialogBuilder.b(R.string.ok, null);
        dialogBuilder.a(new JsAlertKeyListener(this));
        dialogBuilder.a(false);
        dialogBuilder.a().show();
        // no need to wait for the user result
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        l.a_2 dialogBuilder = new l.a_2(
                view.getContext());
        dialogBuilder.a(R.string.confirm_title);
        dialogBuilder.a(message);
        dialogBuilder.c(R.string.ok, new JsPositiveClickListener(this,
                result));
        dialogBuilder.a(R.string.cancel, new JsNegativeClickListener(this,
                result));
        dialogBuilder.a(new JsDialogCancelListener(this, result));
        dialogBuilder.a(new JsConfirmKeyListener(this));
        dialogBuilder.a(false);
        dialogBuilder.a().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        l.a_2 dialogBuilder = new l.a_2(
                view.getContext());
        dialogBuilder.b("修改备注");
        dialogBuilder.a(message);
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        dialogBuilder.b(editText);
        dialogBuilder.c("确定", new JsPromptPositiveClickListener(this, result, editText));
        dialogBuilder.b("取消", new JsPromptNegativeClickListener(this, result));
        dialogBuilder.a(new JsPromptKeyListener(this));
        dialogBuilder.a(false);
        dialogBuilder.a().show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mainWebViewListener != null) {
            mainWebViewListener.OnSetTitleText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger.debug(LOG_TAG, "newProgress" + newProgress + " url=" + view.getUrl());
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
    }
}
