/*
 * Forwards clicks on the title bar's refresh control to its registered listener, read at click
 * time; with no listener set, the click is ignored.
 */
package com.tortavo.view;

import android.view.View;

class TitleBarRefreshClickListener implements View.OnClickListener {
    final TitleBarView titleBar;

    TitleBarRefreshClickListener(TitleBarView titleBarView) {
        titleBar = titleBarView;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.mOnTitleBarClickListener != null) {
            titleBar.mOnTitleBarClickListener.OnTitleBarRefresh();
        }
    }
}
