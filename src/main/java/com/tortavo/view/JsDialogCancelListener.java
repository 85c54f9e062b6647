/*
 * Cancel listener for the JavaScript confirm dialog. It cancels the held JsResult, so the page's
 * waiting confirm() call returns false.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsDialogCancelListener implements DialogInterface.OnCancelListener {
    final MyWebChromeClient client;
    final JsResult result;

    JsDialogCancelListener(MyWebChromeClient myWebChromeClient, JsResult result) {
        client = myWebChromeClient;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
