/*
 * Checks how the chrome client turns JavaScript alert, confirm and prompt calls into native
 * dialogs and settles each JsResult. Results built on confirmed::add record every confirmation in
 * the list, while the shadows record cancellations, so each test can tell how a dialog was closed.
 */
package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import com.wyzpytang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MyWebChromeClientTest extends AppTest {
    private final List<JsResult> confirmed = new ArrayList<>();

    /**
     * Clicks a button on the most recent dialog and drains the looper so the click's effects land.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void alertShowsMessageAndConfirmsAtOnce() {
        JsResult result = new JsResult(confirmed::add);
        // The alert claims the call by returning true and confirms the result as soon as the
        // dialog shows, before any button is pressed.
        assertTrue(chrome().onJsAlert(webView, "", "已保存", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.alert_title), shadowOf(dialog).getTitle().toString());
        assertEquals("已保存", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertTrue(confirmed.contains(result) && result.getResult());
    }

    @Test
    public void confirmOkConfirmsCancelAndDismissCancel() {
        JsResult ok = new JsResult(confirmed::add);
        chrome().onJsConfirm(webView, "", "删除?", ok);
        assertEquals(activity.getString(R.string.confirm_title), shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // OK confirms, while Cancel and a cancel() dismissal both cancel, and neither of those
        // reaches the confirmed list.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.contains(ok) && ok.getResult());
        JsResult cancel = new JsResult(confirmed::add);
        chrome().onJsConfirm(webView, "", "删除?", cancel);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancel).wasCancelled());
        JsResult dismissed = new JsResult(confirmed::add);
        chrome().onJsConfirm(webView, "", "删除?", dismissed);
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
        assertFalse(confirmed.contains(cancel) || confirmed.contains(dismissed));
    }

    @Test
    public void promptConfirmsTypedTextOrCancels() {
        JsPromptResult typed = new JsPromptResult(confirmed::add);
        // The prompt shows the message with the default value prefilled, and whatever the field
        // holds at OK time becomes the string result.
        chrome().onJsPrompt(webView, "", "备注", "旧备注", typed);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("备注", shadowOf(dialog).getMessage().toString());
        assertEquals("旧备注", input.getText().toString());
        input.setText("新备注");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.contains(typed));
        assertEquals("新备注", typed.getStringResult());
        JsPromptResult cancelled = new JsPromptResult(confirmed::add);
        chrome().onJsPrompt(webView, "", "备注", "旧备注", cancelled);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancelled).wasCancelled());
    }
}
