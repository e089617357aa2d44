/*
 * Callback that receives a selected item model with its position.
 */
package listener;

import com.ws.areon.Model.MyAccount.ItemModel;

public interface ItemListener {
    void onItemSelected(int position, ItemModel itemModel);
}
