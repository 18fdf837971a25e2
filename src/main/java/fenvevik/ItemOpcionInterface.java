/*
 * Callback for a tap on an option item.
 */
package fenvevik;

import guicontrol.Item_Opcion;

public class ItemOpcionInterface {
    public interface OnOpcionItemClickListener {
        void onOpcionItemClick(Item_Opcion item);
    }
}
