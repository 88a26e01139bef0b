/*
 * Robolectric tests drive the main activity through picking a gallery image, taking a camera
 * photo, adding a filter, saving and sharing, then check the photo sorter's layers and the
 * activity's bitmap `bm`. Most tests call `launch()` first and then click a button. The helpers
 * `pickFromGallery` and `startCamera` return or complete the request the click started, so a test
 * can feed a result back into the activity. Camera files are written to the app's external
 * Pictures folder under the name that ends the capture URI. The `@Before` hook clears the
 * FileProvider cache before each test.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;

import com.seldarex.montajes.MainActivity;
import com.seldarex.montajes.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Gallery, camera, filter, save and share, and their rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInOutTest extends EditorTestBase {

    /**
     * The request code the gallery chooser must be started with; `pickFromGallery` compares it
     * with the recorded request.
     */
    private static final int SELECT_FILE = 2;

    /** FileProvider keeps the roots it has read in a static map, and each test has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // `sCache` is a private static field, so reflection reads it and `get(null)` is called
        // with no instance. Clearing it makes FileProvider read its roots again from this test's
        // folders, so a URI does not map into an earlier test's directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Compresses a blank 40 x 20 bitmap to JPEG at quality 90 and closes the stream it is given,
     * so callers pass a fresh stream.
     */
    private static void writeJpeg(OutputStream out) throws Exception {
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Picks a 40 x 20 image with the gallery button and hands it back as the chooser's result.
     * Returns the image as MediaStore decodes it (Robolectric's MediaStore decodes no file).
     */
    private Bitmap pickFromGallery(int button) throws Exception {
        click(button);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SELECT_FILE, chooser.requestCode);
        // The chooser carries the real GET_CONTENT request inside EXTRA_INTENT, so its action and
        // type are read from there.
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        File image = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(image));
        // Delivers RESULT_OK with the file URI as data, matched to the chooser intent the activity
        // started.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Gives the activity 400 ms of idle time before the caller reads the loaded image.
        idleFor(400);
        return MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(image));
    }

    @Test
    public void galleryImageBecomesAPhotoLayerOfTheActivePanel() throws Exception {
        // Each button gets its own `launch()`, so the layer count starts empty and exactly one
        // layer is expected after each pick.
        for (int button : new int[]{R.id.galeriabt, R.id.galeriaMoreBt}) {
            launch();
            Bitmap picked = pickFromGallery(button);
            assertEquals(1, activity.photoSorter.getmImagesSize());
            assertTrue(activity.photoSorter.getImg().isBitmap());
            // The sizes are compared with what MediaStore returns for the same URI, not with 40
            // and 20.
            assertEquals(picked.getWidth(), activity.bm.getWidth());
            assertEquals(picked.getHeight(), activity.bm.getHeight());
        }
    }

    /** With a camera app installed, clicks the button; returns the capture request. */
    private IntentForResult startCamera(int button) {
        // Registers an activity for ACTION_IMAGE_CAPTURE so the shadow package manager resolves
        // the capture intent to a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(button);
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        return capture;
    }

    private File cameraFile(IntentForResult capture) {
        // Rebuilds the local path from the URI's last segment. This relies on the provider serving
        // the file from the Pictures folder under its own name.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
    }

    @Test
    public void cameraPhotoComesBackTurnedByItsExifOrientation() throws Exception {
        for (int button : new int[]{R.id.camarabt, R.id.camaraMoreBt}) {
            launch();
            IntentForResult capture = startCamera(button);
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            // The output must be a content URI from the app's FileProvider authority, not a file
            // path handed to the camera.
            assertEquals("com.seldarex.montajes.fileprovider9", output.getAuthority());

            File photo = cameraFile(capture);
            writeJpeg(new FileOutputStream(photo));
            ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
            // ROTATE_90 in the EXIF data means the 40 x 20 JPEG must load as 20 wide and 40 high.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
            // The data is null because the camera writes to EXTRA_OUTPUT and returns no image in
            // the result.
            shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
            idleFor(400);

            assertEquals(1, activity.photoSorter.getmImagesSize());
            assertEquals(20, activity.bm.getWidth());
            assertEquals(40, activity.bm.getHeight());
        }
    }

    @Test
    public void cameraResultWithoutItsFileLoadsNothingAndOneAfterRecreationLoadsThePhoto() throws Exception {
        // Builds the controller directly, instead of calling `launch()`, so the test can recreate
        // the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        IntentForResult capture = startCamera(R.id.camarabt);
        // No file exists at the output path yet, so the OK result must add no layer.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(0, activity.photoSorter.getmImagesSize());

        // The new instance must still know the capture file from before recreation, because only
        // the request code comes back and the data is null.
        controller.recreate();
        activity = controller.get();
        writeJpeg(new FileOutputStream(cameraFile(capture)));
        // Calls `onActivityResult` directly, since the recreated instance did not start the
        // capture itself.
        shadowOf(activity).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        idleFor(400);
        assertEquals(1, activity.photoSorter.getmImagesSize());
        // Without an EXIF orientation the photo keeps its 40-pixel width.
        assertEquals(40, activity.bm.getWidth());
    }

    @Test
    public void resultOtherThanOkChangesNothing() {
        launch();
        click(R.id.galeriabt);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result must leave no layer and `bm` still null.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, activity.photoSorter.getmImagesSize());
        assertNull(activity.bm);
    }

    @Test
    public void filterButtonLaysItsFilterOverThePhotoReplacingAnEarlierOne() throws Exception {
        launch();
        pickFromGallery(R.id.galeriabt);
        // Kept so the test can check that the photo stays at index 0 while filters come and go.
        MultiTouchEntity photo = activity.photoSorter.getImg();
        click(R.id.filterbt);
        assertTrue(!activity.directFilterMenu);
        LinearLayout filters = activity.findViewById(R.id.filteres);
        // The first filter becomes layer 1, above the photo.
        filters.getChildAt(0).performClick();
        ImageEntity first = (ImageEntity) activity.photoSorter.getmImages().get(1);
        assertTrue(first.isFilter());
        // A second filter, child 2, must replace layer 1: the count stays at 2 and the object at
        // index 1 changes.
        filters.getChildAt(2).performClick();
        assertEquals(2, activity.photoSorter.getmImagesSize());
        assertSame(photo, activity.photoSorter.getmImages().get(0));
        assertTrue(((ImageEntity) activity.photoSorter.getmImages().get(1)).isFilter());
        assertNotSame(first, activity.photoSorter.getmImages().get(1));
    }

    @Test
    public void saveWritesTheJpegScansItAndOpensTheCopyThroughTheFileProvider() {
        launch();
        click(R.id.savebt);
        // The save button must leave exactly one non-empty .jpg in DCIM/asaiyajin, and its path
        // must have gone to the media scanner.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/asaiyajin").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The VIEW intent inside the chooser must point through the FileProvider at `newImage`. It
        // needs the read-grant flag so the viewer app can open the content URI.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.seldarex.montajes.fileprovider9", view.getData().getAuthority());
        assertEquals(activity.newImage.getName(), view.getData().getLastPathSegment());
        assertEquals("image/jpeg", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.newImage.length() > 0);

        // After 5.5 s of idle time the interstitial must report itself loaded.
        idleFor(5500);
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void shareWritesThePictureAndSendsIt() {
        launch();
        click(R.id.sharebt);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream's path must name a non-empty file, which shows the picture was written
        // before sending.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void rotateBitmapTurnsByTheOrientationsItMaps() {
        // Each row holds an orientation and the width and height expected from a 40 x 20 bitmap:
        // 90 and 270 swap the sides, 180 keeps them.
        int[][] turned = {{ExifInterface.ORIENTATION_ROTATE_90, 20, 40}, {ExifInterface.ORIENTATION_ROTATE_270, 20, 40},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, 20}};
        for (int[] row : turned) {
            Bitmap result = SelectPhoto.rotateBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), row[0]);
            assertEquals(row[1], result.getWidth());
            assertEquals(row[2], result.getHeight());
        }
        // For NORMAL, UNDEFINED and 42, a value no case maps, the same bitmap instance must come
        // back unchanged.
        for (int untouched : new int[]{ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_UNDEFINED, 42}) {
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            assertSame(bitmap, SelectPhoto.rotateBitmap(bitmap, untouched));
        }
    }
}
