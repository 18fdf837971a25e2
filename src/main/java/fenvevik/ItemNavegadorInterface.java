/*
 * Callback for a tap on a navigation menu item.
 */
package fenvevik;

import guicontrol.ItemNavegador;

public class ItemNavegadorInterface {
    public interface OnNavegadorItemClickListener {
        void onNavegadorMenuItemClick(ItemNavegador item);
    }
}
