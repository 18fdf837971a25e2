/*
 * Navigation menu entry with an id, a label, a drawable icon and an icon URL.
 */
package guicontrol;

import android.graphics.drawable.Drawable;

public class ItemNavegador {
    public int id;
    public String label;
    public Drawable icon;
    public String UrlIcono;

    public ItemNavegador(int id, String label, Drawable icon, String UrlIcono) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.UrlIcono = UrlIcono;
    }
}
