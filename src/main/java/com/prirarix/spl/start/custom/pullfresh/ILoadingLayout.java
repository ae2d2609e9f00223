/*
 * Declares the setters a pull-to-refresh loading layout offers, so callers can change its pull,
 * release and refreshing prompts, last-update text, icon and font without depending on the
 * concrete view.
 */
package com.prirarix.spl.start.custom.pullfresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新布局的接口
 * 
 */
public interface ILoadingLayout {
    // 设置下拉时的提示文字
    public void setPullLabel(CharSequence pullLabel);

    // 松开时的提示文字
    public void setReleaseLabel(CharSequence releaseLabel);

    // 正在刷新时的提示文字
    public void setRefreshingLabel(CharSequence refreshingLabel);

    // 设置刷新时间
    public void setLastUpdatedLabel(CharSequence label);

    // 设置刷新icon
    public void setLoadingDrawable(Drawable icon);

    /**
     * Applies one typeface to the layout's text, separately from the label setters above.
     */
    public void setTextTypeface(Typeface tf);

}
