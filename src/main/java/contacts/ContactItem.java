package contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the phone book: id, display name, photo and phone numbers.
 */
public class ContactItem {

    public static class Name {
        public String displayName;

        public Name(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public String id;
    public Name name;
    public String photoUri;
    public List<PhoneEntry> phoneNumbers = new ArrayList<>();

    public ContactItem(String id, String displayName, String photoUri) {
        this.id = id;
        this.name = new Name(displayName);
        // Never null, callers call toString() on it.
        this.photoUri = photoUri == null ? "" : photoUri;
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public List<PhoneEntry> getPhoneNumbers() {
        return phoneNumbers;
    }
}
