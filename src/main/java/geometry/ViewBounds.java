/*
 * Mutable holder for a rectangle given by a top corner (xTop, yTop) and an end corner (xEnd,
 * yEnd).
 */
package geometry;

public final class ViewBounds {
    public float xEnd;
    public float xTop;
    public float yEnd;
    public float yTop;

    /**
     * Arguments take the top corner first, then the end corner, which differs from the order the
     * fields are declared in.
     */
    public ViewBounds(float xTop, float yTop, float xEnd, float yEnd) {
        this.xTop = xTop;
        this.yTop = yTop;
        this.xEnd = xEnd;
        this.yEnd = yEnd;
    }

    public final float getXEnd() {
        return this.xEnd;
    }

    public final float getYEnd() {
        return this.yEnd;
    }

    public final float getXTop() {
        return this.xTop;
    }

    public final float getYTop() {
        return this.yTop;
    }

    @Override
    public String toString() {
        return "Xtop: " + this.xTop + ", YTop: " + this.yTop + ", XEnd: " + this.xEnd + ", YEnd: " + this.yEnd;
    }
}
