/*
 * Key listener for the JavaScript alert dialog. It only logs each key code and event, and returns
 * false so the dialog still handles every key the usual way.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tortavo.util.Logger;

class JsAlertKeyListener implements DialogInterface.OnKeyListener {
    final MyWebChromeClient client;

    JsAlertKeyListener(MyWebChromeClient myWebChromeClient) {
        client = myWebChromeClient;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Logger.verbose(MyWebChromeClient.LOG_TAG, "keyCode==" + keyCode + "event=" + event);
        return false;
    }
}
