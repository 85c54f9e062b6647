/*
 * Runnable that sets one view to VISIBLE when isShow is true and otherwise to GONE, so a hidden
 * button also gives up its layout space.
 */
package com.tortavo.act;

import android.view.View;

class ShareBtnVisibilityTask implements Runnable {
    final View button;
    final boolean isShow;

    ShareBtnVisibilityTask(View shareButton, boolean isShow) {
        button = shareButton;
        this.isShow = isShow;
    }

    @Override
    public void run() {
        button.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
