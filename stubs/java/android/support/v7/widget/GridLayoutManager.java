// Stand-in for the Android support library's GridLayoutManager (not served here): a small working replacement, called members only.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Ignored here: items still stack in one column.
        this.spanCount = spanCount;
    }
}
