package geometry;

public final class ViewBounds {
    public float xEnd;
    public float xTop;
    public float yEnd;
    public float yTop;

    public ViewBounds(float xTop2, float yTop2, float xEnd2, float yEnd2) {
        this.xTop = xTop2;
        this.yTop = yTop2;
        this.xEnd = xEnd2;
        this.yEnd = yEnd2;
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
