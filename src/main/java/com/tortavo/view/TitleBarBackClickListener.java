/*
 * Forwards clicks on the title bar's back image to its registered listener, reading
 * mOnTitleBarClickListener on each click so that one set later still applies, and doing nothing
 * while it is null.
 */
package com.tortavo.view;

import android.view.View;

class TitleBarBackClickListener implements View.OnClickListener {
    final TitleBarView titleBar;

    TitleBarBackClickListener(TitleBarView titleBarView) {
        titleBar = titleBarView;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.mOnTitleBarClickListener != null) {
            titleBar.mOnTitleBarClickListener.OnTitleBarBack();
        }
    }
}
