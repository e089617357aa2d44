/*
 * Listener that receives a single float value when it changes.
 */
package callbacks;

public interface FloatCallback {
    void onValueChanged(float value);
}
