package com.tortavo.view;

import android.webkit.JsPromptResult;

class JsPromptNegativeClickListener extends JsNegativeClickListener {

    JsPromptNegativeClickListener(MyWebChromeClient myWebChromeClient, JsPromptResult paramJsPromptResult) {
        super(myWebChromeClient, paramJsPromptResult);
    }
}
