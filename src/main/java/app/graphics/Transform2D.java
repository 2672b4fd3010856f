/*
 * Subclass of TransformBase, built with a null argument, that holds a mutable scale and a constant
 * ZERO equal to 0.
 */
package app.graphics;

import base.TransformBase;

public final class Transform2D extends TransformBase {
    public static final int ZERO;
    /**
     * Public and never set by this class, so it keeps the float default 0 until a caller assigns
     * it.
     */
    public float scale;

    static {
        // result is discarded
        Math.cos(Math.toRadians(45.0d));
        ZERO = 0;
    }
    
    public final void moveBy(float arg1, float arg2) {
        throw null;
    }

    protected Transform2D() {
        super(null);
    }
}
