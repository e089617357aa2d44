/*
 * Callback told which of four drawable positions was clicked.
 */
package listener;

public interface DrawableClickListener {
    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onClick(DrawablePosition target);
}
