/*
 * Callback that hands one selected ContactDetail to its implementer.
 */
package listener;

import com.ws.areon.Model.ContactDetail.ContactDetail;

public interface ContactListener {
    void onContactSelected(ContactDetail contactDetail);
}
