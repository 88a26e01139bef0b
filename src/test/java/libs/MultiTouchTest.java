/*
 * Exercises the item layer through the live screen: buttons and grid picks add stickers, frames
 * and text, and synthetic MotionEvents drive the panel's MultiTouchController. Single fingers go
 * through touch, and two-finger events are built by pinch with pointer ids 0 and 1. Every gesture
 * opens with ACTION_DOWN so an item is selected before any move, and the entities are read
 * straight after each gesture, since the controller applies each move as it arrives.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarex.montajes.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Stickers, frames, text, gestures, colour and delete, and the rules they rest on. */
public class MultiTouchTest extends EditorTestBase {

    private static final float DELTA = 0.01f;

    /** Adds the first sticker of set 1 to the active panel: it lands centred on (64, 64). */
    private MultiTouchEntity addSticker() {
        click(R.id.stikers);
        pickInGrid(0);
        // getImg is the item added last, as the first test checks, so this returns the new
        // sticker.
        return activity.photoSorter.getImg();
    }

    private static void pinch(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers 40 px apart across (64, 64), then moved to 80 px apart and turned by 90 degrees. */
    private static void pinchAndTurn(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 44, 64);
        // Pointer index 1 goes down, and the controller anchors on the midpoint (64, 64), a 40 px
        // distance and angle 0.
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 44, 64, 84, 64);
        // The fingers are now at (64, 24) and (64, 104): the midpoint is still (64, 64), the
        // distance of 80 gives a factor of 2, and the line between them is at pi/2.
        pinch(view, MotionEvent.ACTION_MOVE, 64, 24, 64, 104);
        // Index 1 lifts and is left out, so the touch point becomes (64, 24) alone and the gesture
        // re-anchors there without a jump.
        pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 64, 24, 64, 104);
        touch(view, MotionEvent.ACTION_UP, 64, 24);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void everyStickerButtonAddsItsPickOnTopOfTheActivePanel() {
        launch();
        PhotoSortrView panel = panel(R.id.photosortr);
        int[] buttons = {R.id.stikers, R.id.stikers1, R.id.stikers2, R.id.stikers3, R.id.stikers4,
                R.id.stikers5, R.id.okPicture, R.id.frameMainMenu};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.gridView1).getVisibility());
            pickInGrid(2);
            assertEquals(i + 1, panel.getmImagesSize());
            // Each new pick is both the panel's current item and the last in its list.
            assertSame(panel.getImg(), panel.getmImages().get(i));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.gridView1).getVisibility());
    }

    @Test
    public void frameSwitchesSlotsTapSelectsAnEmptySlotAndNextGalleryFlattens() {
        launch();
        touch(panel(R.id.photosortr), MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.GONE, activity.findViewById(R.id.photosortrBack).getVisibility());
        assertTrue(activity.directMorePicture);
        click(R.id.marcobt);
        // The frame at grid position 1 switches to the two-slot layout, with the first slot
        // active.
        pickInGrid(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.duoble).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.one).getVisibility());
        assertSame(panel(R.id.photosortrd1), activity.photoSorter);
        assertNotNull(((ImageView) activity.findViewById(R.id.frameContent)).getDrawable());

        touch(panel(R.id.photosortrd2), MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(panel(R.id.photosortrd2), activity.photoSorter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photosortrd2Back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photosortrd1Back).getVisibility());
        // A gallery bitmap goes only to the slot tapped last, and the other slot stays empty.
        activity.setImageToView(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals(1, panel(R.id.photosortrd2).getmImagesSize());
        assertEquals(0, panel(R.id.photosortrd1).getmImagesSize());

        // Adding a sticker while the frame is shown moves work to the overlay panel, whose first
        // item is made from a bitmap and is followed by the sticker.
        addSticker();
        PhotoSortrView over = panel(R.id.photosortrOver);
        assertSame(over, activity.photoSorter);
        assertEquals(View.GONE, activity.findViewById(R.id.duoble).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frameContent).getVisibility());
        assertEquals(2, over.getmImagesSize());
        assertTrue(((ImageEntity) over.getmImages().get(0)).isBitmap());
    }

    @Test
    public void flattenedBackgroundIsCentredInAnAreaWiderThanHigh() {
        launch();
        PhotoSortrView over = panel(R.id.photosortrOver);
        over.loadImagesFramesBack(activity, 0, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 300, 200);
        // The 100 px square is expected at (150, 100), the middle of the 300 by 200 area.
        assertEquals(150, over.getImg().getCenterX(), DELTA);
        assertEquals(100, over.getImg().getCenterY(), DELTA);
    }

    @Test
    public void textStyleTypingAndATapOutsideAddTheText() {
        launch();
        click(R.id.textMenu);
        pickInGrid(1);
        EditText write = activity.findViewById(R.id.writeedit);
        TextView label = activity.findViewById(R.id.label);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.writeview).getVisibility());
        assertEquals(activity.face, label.getTypeface());
        write.setText("Hola");
        assertEquals("Hola", label.getText().toString());
        idleFor(0);

        assertTrue(write.isFocused());
        // Robolectric's activity does not follow the window's focus: hand it the focused field.
        shadowOf(activity).setCurrentFocus(write);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0);
        // A tap at (300, 400), away from the focused field, closes the writing view and adds the
        // text as one item.
        activity.dispatchTouchEvent(tap);
        assertEquals(View.GONE, activity.findViewById(R.id.writeview).getVisibility());
        assertEquals(1, activity.photoSorter.getmImagesSize());
    }

    @Test
    public void oneFingerDragsTheItemUnderItAndTwoFingersScaleAndTurnIt() {
        launch();
        MultiTouchEntity sticker = addSticker();
        PhotoSortrView panel = activity.photoSorter;
        assertEquals(64, sticker.getCenterX(), DELTA);
        assertEquals(64, sticker.getCenterY(), DELTA);

        // One finger moving from (70, 60) to (110, 90) is a shift of (40, 30), so the centre goes
        // from (64, 64) to (104, 94).
        drag(panel, 70, 60, 110, 90);
        assertEquals(104, sticker.getCenterX(), DELTA);
        assertEquals(94, sticker.getCenterY(), DELTA);

        drag(panel, 104, 94, 64, 64);
        pinchAndTurn(panel);
        assertEquals(64, sticker.getCenterX(), DELTA);
        assertEquals(2, sticker.getScaleX(), DELTA);
        assertEquals(2, sticker.getScaleY(), DELTA);
        assertEquals(Math.PI / 2, sticker.getAngle(), DELTA);
        // After the quarter turn, a point 120 px below the centre lands 120 px along the item's
        // own x axis, which is checked against half its scaled width.
        assertTrue(((ImageEntity) sticker).containsPoint(64, 64 + 120));

        // The drag starts at (300, 300), where there is no item, so nothing is selected and the
        // move is ignored.
        drag(panel, 300, 300, 200, 200);
        assertEquals(64, sticker.getCenterX(), DELTA);
    }

    @Test
    public void scaleModesFollowTrackballClicks() {
        launch();
        MultiTouchEntity sticker = addSticker();
        PhotoSortrView panel = activity.photoSorter;

        panel.trackballClicked();
        touch(panel, MotionEvent.ACTION_DOWN, 44, 54);
        pinch(panel, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 44, 54, 84, 74);
        // The spans go from 40 by 20 to 80 by 20, so x doubles and y stays. The finger line turns
        // and the distance grows by about 1.84, yet neither shows in the results.
        pinch(panel, MotionEvent.ACTION_MOVE, 24, 54, 104, 74);
        touch(panel, MotionEvent.ACTION_UP, 24, 54);
        assertEquals(2, sticker.getScaleX(), DELTA);
        assertEquals(1, sticker.getScaleY(), DELTA);
        assertEquals(0, sticker.getAngle(), DELTA);

        panel.trackballClicked();
        // Second click: the distance factor of 2 takes 2 by 1 to 4 by 2 and the angle stays 0. Had
        // the spans still applied, x would fall to 0, its span going from 40 to 0.
        pinchAndTurn(panel);
        assertEquals(4, sticker.getScaleX(), DELTA);
        assertEquals(2, sticker.getScaleY(), DELTA);
        assertEquals(0, sticker.getAngle(), DELTA);

        panel.trackballClicked();
        // Third click: both the factor of 2 and the quarter turn are taken, giving an x scale of 8
        // and an angle of pi/2.
        pinchAndTurn(panel);
        assertEquals(8, sticker.getScaleX(), DELTA);
        assertEquals(Math.PI / 2, sticker.getAngle(), DELTA);
    }

    @Test
    public void pinchRefusesToShrinkAnItemBelowTwentyPixels() {
        launch();
        MultiTouchEntity sticker = addSticker();
        PhotoSortrView panel = activity.photoSorter;
        touch(panel, MotionEvent.ACTION_DOWN, 14, 64);
        pinch(panel, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 14, 64, 114, 64);
        // Fingers 100 px apart close to 20 px, a factor of 0.2 from the anchored scale 1, which is
        // still accepted.
        pinch(panel, MotionEvent.ACTION_MOVE, 54, 64, 74, 64);
        assertEquals(0.2, sticker.getScaleX(), DELTA);
        // At 10 px apart the factor is 0.1, below the current 0.2 and small enough to bring the
        // width under MIN_SIZE, the case ImageEntity.setPos turns down, so 0.2 stays.
        pinch(panel, MotionEvent.ACTION_MOVE, 59, 64, 69, 64);
        assertEquals(0.2, sticker.getScaleX(), DELTA);
    }

    /**
     * Native graphics mode makes the panel draw real pixels that getPixel can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourButtonColoursTheSelectedItemAndBringsItToTheTop() {
        launch();
        MultiTouchEntity first = addSticker();
        MultiTouchEntity second = addSticker();
        PhotoSortrView panel = activity.photoSorter;
        assertSame(second, panel.getImg());
        // Selects the first, lower sticker so the colour click acts on it rather than on the newer
        // one.
        panel.setImg((ImageEntity) first);
        ((LinearLayout) activity.findViewById(R.id.colors)).getChildAt(1).performClick();
        assertSame(first, panel.getmImages().get(1));
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(drawn));
        // The coloured first sticker is now last in the list and drawn on top, so the shared
        // centre takes the second swatch's colour.
        assertEquals(Color.parseColor("#00A0E3"), drawn.getPixel(64, 64));
    }

    @Test
    public void deleteRemovesTheSelectedItem() {
        launch();
        MultiTouchEntity first = addSticker();
        MultiTouchEntity second = addSticker();
        PhotoSortrView panel = activity.photoSorter;
        // Both stickers sit at (64, 64). The tap selects the second, which delete then removes,
        // leaving the first.
        touch(panel, MotionEvent.ACTION_DOWN, 64, 64);
        touch(panel, MotionEvent.ACTION_UP, 64, 64);
        click(R.id.galeriaDelete);
        assertEquals(1, panel.getmImagesSize());
        assertSame(first, panel.getmImages().get(0));
        assertFalse(panel.getmImages().contains(second));
    }

    @Test
    public void hitTestingSkipsFiltersAndTheOverlayBase() {
        launch();
        PhotoSortrView panel = activity.photoSorter;
        panel.loadImages1(activity, R.drawable.sticker_red);
        panel.loadImages1(activity, R.drawable.filter_cool, true);
        MultiTouchEntity filter = panel.getmImages().get(1);
        drag(panel, 250, 250, 200, 200);
        // The item added second stays at 160 because the drag starting at (250, 250) does not pick
        // it.
        assertEquals(160, filter.getCenterX(), DELTA);
        drag(panel, 64, 64, 100, 100);
        // The sticker under (64, 64) moves by 36 to 100 and is now last in the list, in front of
        // the other item.
        assertEquals(100, panel.getmImages().get(1).getCenterX(), DELTA);
        assertNotSame(filter, panel.getmImages().get(1));

        PhotoSortrView over = panel(R.id.photosortrOver);
        over.loadImagesFramesBack(activity, 0, Bitmap.createBitmap(288, 288, Bitmap.Config.ARGB_8888), 288, 288);
        MultiTouchEntity base = over.getmImages().get(0);
        drag(over, 144, 144, 100, 100);
        // The overlay's first item stays at 144, the middle of the 288 px square, even though the
        // drag starts on it.
        assertEquals(144, base.getCenterX(), DELTA);
    }

    @Test
    public void lockedFirstPhotoStaysAndPhotosAddedAfterTheLockMove() {
        launch();
        PhotoSortrView panel = activity.photoSorter;
        panel.loadImages1Bg(activity, 0, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        MultiTouchEntity first = panel.getImg();
        panel.setBlockFirst(true);
        drag(panel, 144, 144, 120, 120);
        assertEquals(144, first.getCenterX(), DELTA);

        panel.loadImages1Bg(activity, 0, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        ImageEntity second = panel.getImg();
        // A photo added after the lock is flagged scale and still moves: 144 minus 24 is 120.
        assertTrue(second.isScale());
        drag(panel, 144, 144, 120, 120);
        assertEquals(120, second.getCenterX(), DELTA);
    }
}
