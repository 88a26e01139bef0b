package libs;

import android.view.MotionEvent;

/**
 * Turns the touch events of a canvas into drags, pinches and turns of the object under the
 * fingers. One finger moves the object; two fingers also scale it by the change of their distance
 * and turn it by the turn of the line between them, as far as the flags the canvas hands out in
 * getPositionAndScale allow. Each time a finger goes down or up the gesture starts again from the
 * object's current state, so the object never jumps.
 */
public class MultiTouchController<T> {

    /** Below this span (px) between the fingers along an axis, that axis keeps its scale. */
    private static final float MIN_SPAN = 10f;

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private T selected;
    private final PointInfo touchPoint = new PointInfo();
    private final PositionAndScale start = new PositionAndScale();
    private final PositionAndScale current = new PositionAndScale();
    private final PointInfo startPoint = new PointInfo();
    private boolean twoFingers;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                readFingers(event, -1);
                selected = objectCanvas.getDraggableObjectAtPoint(touchPoint);
                if (selected != null) {
                    objectCanvas.selectObject(selected, touchPoint);
                    anchor();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that goes up is still in this event: leave it out.
                int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                readFingers(event, lifted);
                if (selected != null) {
                    anchor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    readFingers(event, -1);
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                readFingers(event, -1);
                if (selected != null) {
                    selected = null;
                    objectCanvas.selectObject(null, touchPoint);
                }
                break;
        }
        return true;
    }

    /** The touch point is the middle of the first two fingers that stay down. */
    private void readFingers(MotionEvent event, int leftOut) {
        float[] x = new float[2], y = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != leftOut) {
                x[n] = event.getX(i);
                y[n] = event.getY(i);
                n++;
            }
        }
        twoFingers = n == 2;
        if (twoFingers) {
            touchPoint.set((x[0] + x[1]) / 2, (y[0] + y[1]) / 2);
            touchPoint.spanX = Math.abs(x[1] - x[0]);
            touchPoint.spanY = Math.abs(y[1] - y[0]);
            touchPoint.distance = (float) Math.hypot(x[1] - x[0], y[1] - y[0]);
            touchPoint.angle = (float) Math.atan2(y[1] - y[0], x[1] - x[0]);
        } else {
            touchPoint.set(x[0], y[0]);
        }
    }

    private void anchor() {
        objectCanvas.getPositionAndScale(selected, start);
        startPoint.set(touchPoint);
    }

    private void move() {
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        if (twoFingers) {
            if (start.updateScale && startPoint.distance >= MIN_SPAN) {
                float factor = touchPoint.distance / startPoint.distance;
                scale *= factor;
                scaleX *= factor;
                scaleY *= factor;
            }
            if (start.updateScaleXY) {
                if (startPoint.spanX >= MIN_SPAN) scaleX *= touchPoint.spanX / startPoint.spanX;
                if (startPoint.spanY >= MIN_SPAN) scaleY *= touchPoint.spanY / startPoint.spanY;
            }
            if (start.updateAngle) {
                angle += touchPoint.angle - startPoint.angle;
            }
        }
        current.set(start.xOff + touchPoint.x - startPoint.x, start.yOff + touchPoint.y - startPoint.y,
                start.updateScale, scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        objectCanvas.setPositionAndScale(selected, current, touchPoint);
    }

    /** What a canvas of draggable objects answers to the controller. */
    public interface MultiTouchObjectCanvas<T> {
        /** The object under the point, or null. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /** Fills in where the object is and which of scale and angle the gesture may change. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Moves the object; true when it took the new values. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** The object a gesture starts on, or null when the gesture ends. */
        void selectObject(T obj, PointInfo touchPoint);

        boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
    }

    /** The touch point: the finger, or the middle of two fingers. */
    public static class PointInfo {
        private float x, y, spanX, spanY, distance, angle;

        private void set(float x, float y) {
            this.x = x;
            this.y = y;
            spanX = spanY = distance = angle = 0;
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            spanX = other.spanX;
            spanY = other.spanY;
            distance = other.distance;
            angle = other.angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /** Centre, scale and angle (radians) of an object, with the flags saying what may change. */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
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
}
