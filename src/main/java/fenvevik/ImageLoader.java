package fenvevik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the UI thread; the view keeps its image when the URL
 * is empty or can't be read.
 */
public class ImageLoader {
    /**
     * All loaders share these three threads, and further requests wait in the queue.
     */
    static final ExecutorService Hilos = Executors.newFixedThreadPool(3);

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || url.isEmpty() || imageView == null) {
            return;
        }
        Hilos.submit(new Runnable() {
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    final Bitmap imagen = BitmapFactory.decodeStream(is);
                    is.close();
                    if (imagen != null) {
                        // Views may only be touched on the UI thread. A null decode or any
                        // exception leaves the current image as it is.
                        imageView.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(imagen);
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
}
