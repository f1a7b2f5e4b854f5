// Stand-in for the support library's FragmentTabHost, which support-v4 r7 lacks: a TabHost whose tabs
// swap fragments into a container, each fragment tagged with its tab's tag.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final HashMap<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
    private final HashMap<String, Bundle> mArgs = new HashMap<String, Bundle>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        mClasses.put(tabSpec.getTag(), clss);
        mArgs.put(tabSpec.getTag(), args);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Each tab change makes a new fragment and replaces the container with it, unlike the
        // support library, which detaches the old tab's fragment and reattaches a kept one.
        Fragment fragment = Fragment.instantiate(mContext, mClasses.get(tabId).getName(), mArgs.get(tabId));
        mFragmentManager.beginTransaction().replace(mContainerId, fragment, tabId).commit();
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }
}
