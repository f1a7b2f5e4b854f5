// Stand-in for the appcompat-v7 ActionBar: hands each call on to the framework ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayOptions(int options) {
        mActionBar.setDisplayOptions(options);
    }

    public void setCustomView(int resId) {
        mActionBar.setCustomView(resId);
    }

    public void setBackgroundDrawable(Drawable d) {
        mActionBar.setBackgroundDrawable(d);
    }

    public void hide() {
        mActionBar.hide();
    }
}
