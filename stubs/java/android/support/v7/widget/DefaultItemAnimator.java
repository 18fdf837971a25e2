// Stand-in for the Android support library's DefaultItemAnimator (not served here): a small working replacement, called members only.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    /**
     * Runs no animations, unlike the library's.
     */
    public DefaultItemAnimator() {
    }
}
