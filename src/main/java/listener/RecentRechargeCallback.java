/*
 * Callback passed whether recent items are empty, for showing or hiding them.
 */
package listener;

public interface RecentRechargeCallback {
    void onShowHideRecent(boolean isEmpty);
}
