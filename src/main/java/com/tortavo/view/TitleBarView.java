/*
 * Title bar view built from the view_title_bar layout, made up of a back image, a title text and a
 * refresh text. Clicks on back and refresh go to TitleBarBackClickListener and
 * TitleBarRefreshClickListener, each of which is given this view. Callers drive the bar through
 * setBackImgVisibility and setTitleText, and register an OnTitleBarClickListener to receive the
 * click callbacks.
 */
package com.tortavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wyzpytang.R;

/**
 * Title标题栏的自定义View
 */
public class TitleBarView extends LinearLayout {

    private ImageView mImgBack;
    private TextView mTvTitle, mTvRefresh;
    /**
     * Null until setOnTitleBarClickListener is called.
     */
    OnTitleBarClickListener mOnTitleBarClickListener;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root adds the layout's children to this LinearLayout, so the
        // findViewById calls below work only after it.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        mImgBack = findViewById(R.id.title_bar_back);
        mImgBack.setOnClickListener(new TitleBarBackClickListener(this));
        mTvTitle = findViewById(R.id.title_bar_text);
        mTvRefresh = findViewById(R.id.title_bar_refresh);
        mTvRefresh.setOnClickListener(new TitleBarRefreshClickListener(this));
    }

    /**
     * 判断Back返回按钮是否显示
     *
     * @return True-显示,False-隐藏
     */
    public boolean isBackBtnShow() {
        // INVISIBLE also counts as hidden here, although setBackImgVisibility never sets it.
        return mImgBack.getVisibility() == View.VISIBLE;
    }

    public void setBackImgVisibility(boolean isShow) {
        // Uses GONE rather than INVISIBLE, so a hidden back button takes up no space in the
        // layout.
        if (isShow)
            mImgBack.setVisibility(VISIBLE);
        else
            mImgBack.setVisibility(GONE);
    }

    public void setTitleText(String title) {
        // Called with the page title that MyWebChromeClient forwards through the listener.
        mTvTitle.setText(title);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
        this.mOnTitleBarClickListener = onTitleBarClickListener;
    }

    /**
     * 导航栏点击事件回调
     */
    public interface OnTitleBarClickListener {
        /**
         * 返回按钮点击事件
         */
        void OnTitleBarBack();

        /**
         * 刷新按钮点击事件
         */
        void OnTitleBarRefresh();
    }

}
