/*
 * Gives prompt dialogs the key handling of JsAlertKeyListener and adds nothing of its own.
 */
package com.tortavo.view;

class JsPromptKeyListener extends JsAlertKeyListener {

    JsPromptKeyListener(MyWebChromeClient myWebChromeClient) {
        super(myWebChromeClient);
    }
}
