/*
 * OK-button handler for a JavaScript prompt dialog, which confirms the page's JsPromptResult with
 * the dialog's EditText contents.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptPositiveClickListener implements DialogInterface.OnClickListener {
    final MyWebChromeClient client;
    final JsPromptResult result;
    final EditText editText;

    JsPromptPositiveClickListener(MyWebChromeClient myWebChromeClient, JsPromptResult result, EditText editText) {
        client = myWebChromeClient;
        this.result = result;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is clicked, so edits made after the dialog opened are
        // returned, and an empty field confirms an empty string rather than cancelling.
        result.confirm(editText.getText().toString());
    }
}
