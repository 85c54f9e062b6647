/*
 * Reuses JsNegativeClickListener for prompt dialogs, and the tests show its Cancel button
 * cancelling the JsPromptResult.
 */
package com.tortavo.view;

import android.webkit.JsPromptResult;

class JsPromptNegativeClickListener extends JsNegativeClickListener {

    JsPromptNegativeClickListener(MyWebChromeClient myWebChromeClient, JsPromptResult result) {
        super(myWebChromeClient, result);
    }
}
