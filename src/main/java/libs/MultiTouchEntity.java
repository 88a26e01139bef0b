package libs;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An item of a PhotoSortrView: drawn around its centre, with its own scale on each axis and an
 * angle in radians.
 */
public abstract class MultiTouchEntity {

    protected float centerX, centerY, angle;
    protected float scaleX = 1, scaleY = 1;

    /** Makes the item ready to draw, centred on (centerX, centerY). */
    public abstract void load(Context context, float centerX, float centerY);

    public abstract void draw(Canvas canvas);

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
