/*
 * Negative-button handler for the JavaScript confirm dialog. It cancels the held JsResult, so the
 * page's blocked confirm() call returns false and the script resumes.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsNegativeClickListener implements DialogInterface.OnClickListener {
    final MyWebChromeClient client;
    final JsResult result;

    JsNegativeClickListener(MyWebChromeClient myWebChromeClient, JsResult result) {
        client = myWebChromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
