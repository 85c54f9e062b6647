/*
 * Supplies native dialogs for JavaScript alert, confirm and prompt calls, and forwards the page
 * title and load progress to the listener and progress bar given at construction. Every dialog is
 * non-cancelable. Confirm and prompt resolve the page's JsResult through small listener classes
 * that WebView waits on before resuming the script; alert resolves its result at once.
 */
package com.tortavo.view;

import android.app.AlertDialog;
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
    /**
     * Resolves to android.webkit.WebChromeClient; the dialog key listeners also use it as their
     * log tag.
     */
    static final String LOG_TAG = WebChromeClient.class.getName();

    public MyWebChromeClient(ProgressBar progressBar, MainWebView.OnMainWebViewListener mainWebViewListener) {
        this.mProgressBar = progressBar;
        this.mainWebViewListener = mainWebViewListener;
    }

    /**
     * Confirms the result before the user taps OK, so the page's alert() returns at once while the
     * dialog stays open. Returning true tells WebView the alert is handled here and suppresses its
     * default dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                view.getContext());
        dialogBuilder.setTitle(R.string.alert_title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setNeutralButton(R.string.ok, null);
        dialogBuilder.setOnKeyListener(new JsAlertKeyListener(this));
        // Non-cancelable, with a key listener that passes keys through, so only the OK button
        // closes the dialog.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
        // no need to wait for the user result
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                view.getContext());
        dialogBuilder.setTitle(R.string.confirm_title);
        dialogBuilder.setMessage(message);
        // The script stays blocked until a button listener confirms or cancels the result.
        dialogBuilder.setPositiveButton(R.string.ok, new JsPositiveClickListener(this,
                result));
        dialogBuilder.setNegativeButton(R.string.cancel, new JsNegativeClickListener(this,
                result));
        dialogBuilder.setOnCancelListener(new JsDialogCancelListener(this, result));
        dialogBuilder.setOnKeyListener(new JsConfirmKeyListener(this));
        // Combined with the key listener that consumes every key, this leaves the two buttons as
        // the only way out.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                view.getContext());
        dialogBuilder.setTitle("修改备注");
        dialogBuilder.setMessage(message);
        // The field is prefilled with the page's default value and passed, together with the
        // result, to the positive listener.
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        dialogBuilder.setView(editText);
        dialogBuilder.setPositiveButton("确定", new JsPromptPositiveClickListener(this, result, editText));
        dialogBuilder.setNegativeButton("取消", new JsPromptNegativeClickListener(this, result));
        dialogBuilder.setOnKeyListener(new JsPromptKeyListener(this));
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The listener can be null, since MainWebView builds this client before a listener is set,
        // so titles are dropped until one is installed.
        if (mainWebViewListener != null) {
            mainWebViewListener.OnSetTitleText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger.debug(LOG_TAG, "newProgress" + newProgress + " url=" + view.getUrl());
        // Shows again the bar that onPageFinished hides, so each new load shows progress from its
        // first update; newProgress runs from 0 to 100.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
    }
}
