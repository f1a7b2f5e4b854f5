// Stand-in for the appcompat-v7 ActionBarActivity: a FragmentActivity whose support action bar
// hands on to the framework ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        // This never returns null here, while appcompat returns null when the activity has no
        // action bar.
        return new ActionBar(getActionBar());
    }
}
