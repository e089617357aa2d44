package contacts;

/**
 * One phone number of a contact.
 */
public class PhoneEntry {

    public String number;

    public PhoneEntry(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
