/*
 * Callback that receives the position of a clicked FAQ entry.
 */
package listener;

public interface FaqListener {
    void onFaqClick(int position);
}
