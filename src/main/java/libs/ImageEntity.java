package libs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;

import libs.MultiTouchController.PositionAndScale;

/**
 * An item of a panel: a sticker or filter drawn from a drawable, a photo or flattened picture
 * made from a Bitmap, or a text drawn in a typeface. It is sized and placed at load inside the
 * display area given before it: a filter covers the area, a photo fits it and a sticker keeps
 * its size unless it is larger than the area.
 */
public class ImageEntity extends MultiTouchEntity {

    /** A gesture may not shrink an item below this width or height, in pixels. */
    private static final float MIN_SIZE = 20f;
    private static final float TEXT_SIZE = 64f;

    private final int resId;
    private final Resources res;
    private Bitmap bitmap;
    private boolean fromBitmap;
    private boolean scale;
    private String text;
    private Typeface typeface;
    private boolean filter;
    private boolean selectFlag;
    private int displayWidth, displayHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageEntity(int resId, Resources res) {
        this.resId = resId;
        this.res = res;
    }

    public ImageEntity(int resId, Resources res, Bitmap bitmap) {
        this(resId, res, bitmap, false);
    }

    /** scale: added while the first photo is locked; such a photo can still be picked. */
    public ImageEntity(int resId, Resources res, Bitmap bitmap, boolean scale) {
        this(resId, res);
        this.bitmap = bitmap;
        this.fromBitmap = true;
        this.scale = scale;
    }

    public ImageEntity(int resId, Resources res, Bitmap bitmap, int width, int height) {
        this(resId, res, bitmap);
        displayWidth = width;
        displayHeight = height;
    }

    public ImageEntity(int resId, Resources res, String text, Typeface typeface) {
        this(resId, res);
        this.text = text;
        this.typeface = typeface;
    }

    @Override
    public void load(Context context, float centerX, float centerY) {
        if (text != null) {
            bitmap = textBitmap();
        } else if (!fromBitmap) {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (filter) {
            scaleX = displayWidth / width;
            scaleY = displayHeight / height;
            centerX = displayWidth / 2f;
            centerY = displayHeight / 2f;
        } else if (displayWidth > 0 && displayHeight > 0) {
            float fit = Math.min(displayWidth / width, displayHeight / height);
            scaleX = scaleY = fromBitmap ? fit : Math.min(1f, fit);
            centerX = keepIn(centerX, width * scaleX / 2, displayWidth);
            centerY = keepIn(centerY, height * scaleY / 2, displayHeight);
        }
        this.centerX = centerX;
        this.centerY = centerY;
    }

    private static float keepIn(float center, float half, int size) {
        return Math.max(half, Math.min(size - half, center));
    }

    private Bitmap textBitmap() {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(Color.BLACK);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(textBitmap).drawText(text, 0, -metrics.ascent, textPaint);
        return textBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }

    /** Whether the point lies inside the item as drawn: moved, scaled and turned. */
    public boolean containsPoint(float x, float y) {
        float dx = x - centerX, dy = y - centerY;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double localX = dx * cos + dy * sin, localY = -dx * sin + dy * cos;
        return Math.abs(localX) <= bitmap.getWidth() * scaleX / 2
                && Math.abs(localY) <= bitmap.getHeight() * scaleY / 2;
    }

    /** Takes the new centre, scale and angle, unless they shrink the item below MIN_SIZE. */
    public boolean setPos(PositionAndScale pos) {
        if ((bitmap.getWidth() * pos.getScaleX() < MIN_SIZE && pos.getScaleX() < scaleX)
                || (bitmap.getHeight() * pos.getScaleY() < MIN_SIZE && pos.getScaleY() < scaleY)) {
            return false;
        }
        centerX = pos.getXOff();
        centerY = pos.getYOff();
        scaleX = pos.getScaleX();
        scaleY = pos.getScaleY();
        angle = pos.getAngle();
        return true;
    }

    /** The item is drawn in this colour, its shape kept. */
    public void setColor(int color) {
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isBitmap() {
        return fromBitmap;
    }

    public boolean isScale() {
        return scale;
    }
}
