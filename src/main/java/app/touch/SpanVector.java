/*
 * Holds a mutable x, y pair. set copies another vector's components, and angleBetween gives the
 * signed turn from one vector to another.
 */
package app.touch;

/**
 * A 2-D vector, here the span from a gesture's first pointer to its second.
 */
public class SpanVector {
    public float x, y;

    public void set(SpanVector other) {
        x = other.x;
        y = other.y;
    }

    /**
     * The angle in degrees that turns a onto b, positive clockwise on the screen (y points down),
     * the direction View.setRotation turns a view.
     */
    public static float angleBetween(SpanVector a, SpanVector b) {
        // This is atan2 of the cross product over the dot product: a = (1, 0) and b = (0, 1) give
        // 90, because b points down on the screen.
        return (float) Math.toDegrees(Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y));
    }
}
