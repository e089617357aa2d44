/*
 * Builds the list of contacts that have phone numbers by reading the provider's phone rows in
 * display-name order and grouping them by contact id. query() returns the same loader so calls can
 * chain, and find() does the whole read each time it runs.
 */
package contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the contacts that have phone numbers from the contacts provider.
 * Use: new ContactLoader(ctx).query().find().
 */
public class ContactLoader {

    public Context context;

    public ContactLoader(Context context) {
        this.context = context;
    }

    public ContactLoader query() {
        return this;
    }

    public List<ContactItem> find() {
        // Contacts in name order, each with its numbers in provider order.
        LinkedHashMap<String, ContactItem> contacts = new LinkedHashMap<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Each phone row holds one number, so a contact with two numbers arrives as two rows with
        // the same CONTACT_ID. The column indexes below follow the projection order.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor gives an empty list, not null.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                ContactItem item = contacts.get(id);
                // Name and photo come from the first row seen for an id, and later rows only add a
                // number. Rows (7,"Ann",n1) and (7,"Ann",n2) become one item with two numbers.
                if (item == null) {
                    item = new ContactItem(id, cursor.getString(1), cursor.getString(2));
                    contacts.put(id, item);
                }
                item.getPhoneNumbers().add(new PhoneEntry(cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        // The map keeps first-insertion order, so the list follows the sorted cursor.
        return new ArrayList<>(contacts.values());
    }
}
