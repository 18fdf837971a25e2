// Stand-in for the Android support library's AppCompatActivity (not served here): a small working replacement, called members only.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the platform ActionBar, not the support library's ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
