/*
 * Callback for a tap on a language list item.
 */
package fenvevik;

import guicontrol.ItemIdioma;

public class ItemIdiomaInterface {
    public interface OnIdiomaItemClickListener {
        void onIdiomaItemClick(ItemIdioma item);
    }
}
