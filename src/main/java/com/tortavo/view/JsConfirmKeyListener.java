/*
 * Key listener for the JavaScript confirm dialog. It logs each key and returns true, which
 * consumes every key, so no key, back included, can close the dialog in place of a button.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class JsConfirmKeyListener implements DialogInterface.OnKeyListener {
    final MyWebChromeClient client;

    JsConfirmKeyListener(MyWebChromeClient myWebChromeClient) {
        client = myWebChromeClient;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.v(MyWebChromeClient.LOG_TAG, "keyCode==" + keyCode + "event=" + event);
        return true;
    }
}
