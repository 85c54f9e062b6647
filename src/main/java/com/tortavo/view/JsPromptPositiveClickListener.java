package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptPositiveClickListener implements DialogInterface.OnClickListener {
    final MyWebChromeClient client;
    final JsPromptResult result;
    final EditText editText;

    JsPromptPositiveClickListener(MyWebChromeClient myWebChromeClient, JsPromptResult paramJsPromptResult, EditText paramEditText) {
        client = myWebChromeClient;
        result = paramJsPromptResult;
        editText = paramEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm(editText.getText().toString());
    }
}
