package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsDialogCancelListener implements DialogInterface.OnCancelListener {
    final MyWebChromeClient client;
    final JsResult result;

    JsDialogCancelListener(MyWebChromeClient myWebChromeClient, JsResult paramJsResult) {
        client = myWebChromeClient;
        result = paramJsResult;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
