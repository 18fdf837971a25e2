/*
 * Offers ImageLoader's DisplayImage under a signature that also takes an activity.
 */
package fenvevik;

import android.app.Activity;
import android.widget.ImageView;

public class DrawableManager extends ImageLoader {
    public void fetchDrawableOnThread(String urlString, ImageView imageView, Activity actividad) {
        DisplayImage(urlString, imageView);
    }
}
