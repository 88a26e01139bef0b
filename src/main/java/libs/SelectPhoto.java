/*
 * An Android activity for building a picture: the user takes a photo or picks one from the
 * gallery, places it in a one-, two- or three-panel frame layout, and adds stickers, filters,
 * color tints and styled text on PhotoSortrView panels. The result is saved, opened or shared as a
 * JPEG snapshot of the body view. Camera and gallery picks leave through startActivityForResult
 * and return in onActivityResult, which decodes and rotates the bitmap and hands it to
 * setImageToView for the active panel. The photoSorter field names the panel that receives every
 * edit; changeTypeFrame, changePhotoSortrChange and setPhotoSort reassign it. Each slide-in menu
 * keeps two booleans that its toggle method flips, so toggles must be paired to return a panel to
 * where it started.
 */
package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldarex.montajes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import libs.utils.Utility;

public class SelectPhoto extends Activity {

    /**
     * Request code for the camera path on API 23 and up, where the output file comes from a
     * FileProvider; REQUEST_IMAGE_CAPTURE below has the same value 1.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Set together with pictureImagePath each time createImageFile builds a path.
     */
    String mCurrentPhotoPath;
    /**
     * Only read back through getREQUEST_CAMERA; no request in this class is sent with it.
     */
    private int REQUEST_CAMERA = 0;
    /**
     * Request code for the gallery chooser, matched in onActivityResult to route the result to
     * onSelectFromGalleryResult.
     */
    private int SELECT_FILE = 2;
    /**
     * Request code for the camera path on API 22 and below, which writes to a fixed file in the
     * public Pictures folder.
     */
    private int REQUEST_CAMERA_4 = 210;
    /**
     * Must match a FileProvider authority the app declares, both for the camera output file and
     * for the file opened in onOpenItem.
     */
    public String fileProviderAuthority = "com.seldarex.montajes.fileprovider9";
    /**
     * The drawable ids the grid is showing right now. Every startGalery variant overwrites it, and
     * each grid click indexes it by position, so it has to be the array the adapter was built
     * with. dispatchTouchEvent also passes images[0] when text is committed.
     */
    public int[] images;
    /**
     * images1 to images5 arrive through the setters; the sticker buttons pass them to startGalery,
     * and images5 also feeds the frame grid.
     */
    public int[] images1;
    public int[] images2;
    public int[] images4;
    public int[] images3;
    public int[] images5;
    /**
     * Indexed by the position of a button in the filteres row, so it needs at least as many
     * entries as that row has children.
     */
    public int[] imagesFilteres;
    /**
     * Shown in the single-column text grid; a click position also indexes fonts, so this array may
     * hold no more entries than fonts has (11).
     */
    public int[] imagestext;
    /**
     * Parallel to the frame array shown by startGaleryFrame: entry k is the layout type (-1, 1, 2
     * or 3) applied when frame k is picked.
     */
    public int[] imagesFrameType;
    private ImageView ivImage;
    private Bitmap bmGlobal;
    private String path;
    String imageFileName;
    /**
     * Flipped by every toggleColorMenu call; click handlers read it to decide whether a toggle is
     * needed to bring the color panel back.
     */
    public boolean openColor = false;
    /**
     * Flipped by every toggleMenuColor call.
     */
    public boolean openMenuColor = false;
    /**
     * Absolute path of the last file that getBitmapDraw wrote.
     */
    public  String pathNewImage = "";
    public Uri bmpUri = null;
    /**
     * Selects the frame container: -1 (the start) and 1 give the single layout, 2 the double, 3
     * the triple; getPicturesFrames accepts no other value.
     */
    public int typeFramesSelectPhoto = -1;
    /**
     * Last non-zero height of the overlay layout; a view not yet laid out reports 0, so the old
     * value is kept in that case.
     */
    public int reGetH = 0;
    /**
     * Last non-zero width of the overlay layout, kept the same way as reGetH.
     */
    public int reGetW = 0;
    /**
     * Set when the frame grid opens or when the last overlay image is deleted; the next
     * startGalery or startGaleryText consumes it by switching to overlay mode first.
     */
    public boolean intFrame = false;
    /**
     * The number of earlier launches at which the rating dialog appears; see databasesCheckValue.
     */
    public int LAUNCH_RATE = 1;
    /**
     * File that the camera app writes into; onActivityResult decodes it, and onSaveInstanceState
     * keeps it across recreation.
     */
    String pictureImagePath;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    Dialog dialog;
    /**
     * Replaced with a new instance on every save and share; whichever instance is current is the
     * one displayInterstitial checks.
     */
    InterstitialAd mInterstitialAd;
    static int[] imagesEmpty = {};
    /**
     * Kept so that onDestroy can cancel the start-up ad timer.
     */
    CountDownTimer adTimer;

    public int getREQUEST_CAMERA() {
        return REQUEST_CAMERA;
    }

    public int[] getImagesFrameType() {
        return imagesFrameType;
    }

    public void setImagesFrameType(int[] imagesFrameType) {
        this.imagesFrameType = imagesFrameType;
    }

    public int[] getImagestext() {
        return imagestext;
    }

    public void setImagestext(int[] imagestext) {
        this.imagestext = imagestext;
    }

    public int[] getImagesFilteres() {
        return imagesFilteres;
    }

    public void setImagesFilteres(int[] imagesFilteres) {
        this.imagesFilteres = imagesFilteres;
    }

    public int[] getImages1() {
        return images1;
    }

    public void setImages1(int[] images1) {
        this.images1 = images1;
    }

    public int[] getImages2() {
        return images2;
    }

    public void setImages2(int[] images2) {
        this.images2 = images2;
    }

    public int[] getImages() {
        return images;
    }

    public void setImages(int[] images) {
        this.images = images;
    }

    public int[] getImages3() {
        return images3;
    }

    public void setImages3(int[] images3) {
        this.images3 = images3;
    }

    public int[] getImages4() {
        return images4;
    }

    public void setImages4(int[] images4) {
        this.images4 = images4;
    }

    public int[] getImages5() {
        return images5;
    }

    public void setImages5(int[] images5) {
        this.images5 = images5;
    }

    /**
     * Makes the LinearLayout with the given id open the gallery chooser when tapped; despite the
     * method name, no color is involved.
     */
    public void declareChangeColor(int viewInt) {
        LinearLayout linea = (LinearLayout) findViewById(viewInt);
        linea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                galleryIntent();
            }
        });
    }

    /**
     * Has an empty body; color taps go straight to photoSorter.changeColor in onCreate.
     */
    public void changeColor(int color) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, a camera result arriving after the activity was recreated would have no
        // file path to decode.
        if (savedInstanceState != null) {
            pictureImagePath = savedInstanceState.getString("pictureImagePath");
        }

        Utility.checkPermission(this);
        Utility.checkPermissionWrite(this);

        setContentView(R.layout.activity_select_photo);
        // The banner loads at once, while the interstitial below waits for its timer.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequestView = new AdRequest.Builder().build();
        adView.loadAd(adRequestView);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener shows the interstitial the moment it has loaded, so the timer alone decides
        // when it appears.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        // ClasseWilly is used as a CountDownTimer built with 18000, 1000 and the request; only
        // onFinish acts, loading the interstitial with getAdd().
        adTimer = new ClasseWilly(18000, 1000, adRequest) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mInterstitialAd.loadAd(getAdd());
            }
        }.start();
        dialog = new Dialog(this);
        ImageView camera = (ImageView) findViewById(R.id.camarabt);
        // Each toggle runs once here to slide its panel to the starting position. Afterwards every
        // direct* flag is true except directTopMenu, which is false; later code tests "!direct*"
        // to know that a toggle is needed to return to this state.
        toggleMenuOkPicture();
        toggleMainMenu();
        toggleTopMenu();
        toggleMorePictureMenu();
        toggleStikerMenu();
        toggleMenuTextMain();
        toggleColorMenu();
        toggleMenuAceptText();
        toggleFilterMenu();


        // Each of the seven panels gets a reference to this activity. The field ends on
        // photosortr, the single-layout panel, which matches typeFramesSelectPhoto = -1.
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrd1);
        photoSorter.setSelectPhoto(this);
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrd2);
        photoSorter.setSelectPhoto(this);
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrt1);
        photoSorter.setSelectPhoto(this);
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrt2);
        photoSorter.setSelectPhoto(this);
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrt3);
        photoSorter.setSelectPhoto(this);
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrOver);
        photoSorter.setSelectPhoto(this);
        photoSorter = (PhotoSortrView) findViewById(R.id.photosortr);
        photoSorter.setSelectPhoto(this);
        // Toggled after the panels are set up, leaving directMenuColor and openMenuColor both
        // true.
        toggleMenuColor();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
            }
        });


        ImageView galeria = (ImageView) findViewById(R.id.galeriabt);
        galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryIntent();
            }
        });
        // Opens the frame grid using images5, whose positions line up with imagesFrameType.
        ImageView marcobt = (ImageView) findViewById(R.id.marcobt);
        marcobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGaleryFrame(images5);
            }
        });
        ImageView stikerMain = (ImageView) findViewById(R.id.stikers);
        stikerMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalery(images1);
            }
        });
        ImageView frameMainMenu = (ImageView) findViewById(R.id.frameMainMenu);
        frameMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startGalery(images3);
            }
        });
        ImageView okPicture_new = (ImageView) findViewById(R.id.okPicture);
        okPicture_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startGalery(images1);
            }
        });
        // Swaps the main menu for the more-picture menu; selectMorePictureAcept below toggles the
        // same two back.
        ImageView morePicture = (ImageView) findViewById(R.id.morePicture);
        morePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMainMenu();
                toggleMorePictureMenu();
            }
        });
        ImageView camaraMoreBt = (ImageView) findViewById(R.id.camaraMoreBt);
        camaraMoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
            }
        });
        ImageView galeriaMoreBt = (ImageView) findViewById(R.id.galeriaMoreBt);
        galeriaMoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryIntent();
            }
        });
/// more stikes sub menu///////////////////////////////

        ImageView stikerSub1 = (ImageView) findViewById(R.id.stikers1);
        // The five sticker sub-buttons map in order to images1 through images5.
        stikerSub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalery(images1);
            }
        });
        ImageView stikerSub2 = (ImageView) findViewById(R.id.stikers2);
        stikerSub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalery(images2);
            }
        });
        ImageView stikerSub3 = (ImageView) findViewById(R.id.stikers3);
        stikerSub3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalery(images3);
            }
        });
        ImageView stikerSub4 = (ImageView) findViewById(R.id.stikers4);
        stikerSub4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalery(images4);
            }
        });
        ImageView stikerSub5 = (ImageView) findViewById(R.id.stikers5);
        stikerSub5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalery(images5);
            }
        });

        // Opens the text-style grid and slides the main menu along with it.
        ImageView textMenu = (ImageView) findViewById(R.id.textMenu);
        textMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGaleryText(imagestext);
                toggleMainMenu();
            }
        });
        // Sets the panel's block-first flag, which onBackPressed reads, then closes the color and
        // main menus and returns the color and filter panels to their starting positions if they
        // are away from them.
        ImageView selectColorAcept = (ImageView) findViewById(R.id.selectColorAcept);
        selectColorAcept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSorter.setBlockFirst(true);
                toggleMenuColor();
                toggleMainMenu();
                if (!openColor) {
                    toggleColorMenu();
                }
                if (!directFilterMenu) {
                    toggleFilterMenu();
                }
            }
        });
        // Deletes from the active panel. On the overlay panel, when only one image remains, that
        // one is deleted as well and the screen leaves overlay mode, with intFrame set so that the
        // next gallery enters overlay mode again.
        ImageView galeriaDelete = (ImageView) findViewById(R.id.galeriaDelete);
        galeriaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!openColor) {
                    toggleColorMenu();
                }

                toggleMenuColor();
                photoSorter.delete();
                if (photoSorter.isOverPhotoSortr && photoSorter.getmImagesSize() == 1) {
                    photoSorter.delete();
                    intFrame = true;
                    changePhotoSortrChange(false);

                }
                toggleMainMenu();
                if (!directFilterMenu) {
                    toggleFilterMenu();
                }

            }
        });
        // Slides the color panel, then returns the filter and accept-text panels to their starting
        // positions if needed; once the first check has toggled the filter panel, the second check
        // finds it back in place and does nothing more.
        ImageView selectColorSelect = (ImageView) findViewById(R.id.selectColorSelect);
        selectColorSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleColorMenu();
                if (!directFilterMenu) {
                    toggleFilterMenu();
                }
                if (!directFilterMenu) {
                    toggleFilterMenu();
                }
                if (!directMenuAceptText) {
                    toggleMenuAceptText();
                }
            }
        });
        ImageView selectMorePictureAcept = (ImageView) findViewById(R.id.selectMorePictureAcept);
        selectMorePictureAcept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMainMenu();
                toggleMorePictureMenu();
            }
        });
        // Closes the text grid: the main menu is toggled only when it is away from its starting
        // position while the grid is showing, then the accept-text and color panels are put back.
        ImageView aceptText = (ImageView) findViewById(R.id.aceptText);
        aceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridView gridView1 = (GridView) findViewById(R.id.gridView1);
                if (directMainMenu && gridView1.getVisibility() == View.VISIBLE) {
                    toggleMainMenu();
                }
                if (!directMenuAceptText) {
                    toggleMenuAceptText();
                }
                if (!openColor) {
                    toggleColorMenu();
                }
                gridView1.setVisibility(View.GONE);
            }
        });
        // Relaunches this screen with the same intent, so every field and panel starts over.
        ImageView restart = (ImageView) findViewById(R.id.restart);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        ImageView filterbt = (ImageView) findViewById(R.id.filterbt);
        filterbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterMenu();
                // A filter sits at index 1 (loadImages1 puts it there): select what is there, so
                // that delete takes it. A panel with only its photo has nothing to select.
                if (photoSorter.getmImagesSize() > 1) {
                    photoSorter.setImg((ImageEntity) photoSorter.getmImages().get(1));
                }
                if (!directMainMenu) {
                    toggleMainMenu();
                }
                toggleMenuColor();
            }
        });
        // Save writes two JPEG copies and opens one of them; see onOpenItem.
        ImageView savebt = (ImageView) findViewById(R.id.savebt);
        savebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenItem();

            }
        });

        ImageView sharebt = (ImageView) findViewById(R.id.sharebt);
        sharebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareItem();
            }
        });

        // The i-th child of the colors row gets colorSelect[i], so the row may have no more than
        // the 21 entries in colorSelect. photoSorter is read at tap time, so the tint goes to
        // whichever panel is active then.
        LinearLayout btColors = (LinearLayout) findViewById(R.id.colors);
        int count = btColors.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView colorView = (ImageView) btColors.getChildAt(i);
            int color = Color.parseColor(colorSelect[i]);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoSorter.changeColor(color);
                }
            });

        }

        // The i-th filter button loads imagesFilteres[i] into the active panel, then opens the
        // main menu and closes the color menu if needed.
        LinearLayout btFilters = (LinearLayout) findViewById(R.id.filteres);
        count = btFilters.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView filter = (ImageView) btFilters.getChildAt(i);
            int filterIndex = i;
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoSorter.loadImages1(SelectPhoto.this, imagesFilteres[filterIndex], true);
                    if (!directMainMenu) {
                        toggleMainMenu();
                    }
                    if (directMenuColor) {
                        toggleMenuColor();
                    }


                }
            });

        }
        // The preview label copies the edit box on every change, so the label always shows the
        // text typed so far.
        final EditText writeedit = (EditText) findViewById(R.id.writeedit);
        writeedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView tex = (TextView) findViewById(R.id.label);
                tex.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        writeedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        // Sizes the body as a square 90% of the screen width in pixels; both branches use 0.9, so
        // the height-to-width ratio does not change the result. Example: a screen 1080 px wide
        // gives a body of 972 × 972.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;

        float radio = dpHeight / dpWidth;
        float finalResult = outMetrics.widthPixels;
        if (radio > 1.3) {
            finalResult = (float) (finalResult * .9);
        } else {
            finalResult = (float) (finalResult * .9);
        }
        ViewGroup.LayoutParams params = findViewById(R.id.body).getLayoutParams();
        params.width = (int) finalResult;
        params.height = (int) finalResult;
        // May show the rating dialog, depending on how many launches have been recorded.
        goToRate();
    }

    /** Keeps the camera file's path while the camera app runs, should this screen be recreated. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pictureImagePath", pictureImagePath);
    }

    @Override
    protected void onDestroy() {
        adTimer.cancel();
        super.onDestroy();
    }

    /**
     * Shows the rating dialog only on the launch whose recorded count equals LAUNCH_RATE.
     */
    public void goToRate() {
        boolean value = databasesCheckValue();
        if (value) {
            rateDialogo();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Yes opens the store page and No only
     * closes it.
     */
    public void rateDialogo() {
        new AlertDialog.Builder(SelectPhoto.this).setMessage(getResources().getString(R.string.rate)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        launchMarket();
                    }
                }).
                setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
    }

    /**
     * Uses a private SQLite database named "value" as a launch counter: each call adds one row and
     * nothing here deletes rows, so the count only grows.
     */
    private boolean databasesCheckValue() {
        SQLiteDatabase mydatabase = openOrCreateDatabase("value", MODE_PRIVATE, null);
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS exists_value(rate VARCHAR);");
        //CHECKING IF VALUES EXISTS
        Cursor resultSet = mydatabase.rawQuery("Select rate from exists_value", null);
        resultSet.moveToFirst();
        // Counted before the insert below. Example with LAUNCH_RATE = 1: the first launch sees 0
        // rows (false), the second sees 1 (true), and every later launch sees 2, 3, ... (false).
        // The restart button counts as a launch too.
        int count = resultSet.getCount();
        resultSet.close();
        mydatabase.execSQL("INSERT INTO exists_value VALUES('admin');");
        mydatabase.close();
        return count == LAUNCH_RATE;
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SelectPhoto.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The panel that receives all edits: stickers, filters, colors, text and deletes. Handlers
     * read it when they run, not when they are set up.
     */
    PhotoSortrView photoSorter;
    /**
     * Set when a text style is picked in the text grid, and passed along when the text is
     * committed; it is null until the first pick.
     */
    Typeface face;
    /**
     * Asset paths for the text styles, indexed by the position tapped in the text grid.
     */
    String[] fonts = {
            "fonts/AVGmdtV183.ttf",
            "fonts/awesome.ttf",
            "fonts/BLACKBOYSONMOPEDS.ttf",
            "fonts/CompleteinHim.ttf",
            "fonts/CURLZ___.TTF",
            "fonts/FillMeWithColor.ttf",
            "fonts/GiddyupStd.otf",
            "fonts/HeyPrettyGirl.ttf",
            "fonts/Iloveyou.ttf",
            "fonts/pupcatrg.ttf",
            "fonts/Rumpelstiltskin.ttf"};
    /**
     * Hex colors parsed with Color.parseColor, one for each child of the colors row in order.
     */
    String[] colorSelect = {"#FFFFFF", "#00A0E3", "#2B2A29", "#5B5B5B", "#5CA595", "#66C3D0",
            "#009846", "#56698F", "#393185", "#A8D4AF", "#C5C6C6", "#CB5499", "#D5BECA", "#DBE285",
            "#E31E24", "#E5097F", "#F5B2B6", "#F08143", "#FECC00", "#FFED00", "#FFF7B2"};

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    LinearLayout li = (LinearLayout) findViewById(R.id.writeview);
                    if (li.getVisibility() == View.VISIBLE) {
                        toggleColorMenu();
                        if (directMenuColor) {
                            toggleMenuColor();
                        }
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        li.setVisibility(View.GONE);
                        if (!directMenuAceptText) {
                            toggleMenuAceptText();
                        }
                        // images holds the text-style array at this point only if startGaleryText
                        // was the last grid opened, since it sets images.
                        photoSorter.loadImages1Text(this, images[0],
                                ((EditText) findViewById(R.id.writeedit)).getText().toString(), face);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    int i = 0;

    /**
     * Snapshots the container that matches typeFramesSelectPhoto; a value other than -1, 1, 2 or 3
     * leaves view null.
     */
    public Bitmap getPicturesFrames() {

        ViewGroup view = null;

        if (typeFramesSelectPhoto == -1) {
            view = (ViewGroup) findViewById(R.id.one);
        } else if (typeFramesSelectPhoto == 1) {
            view = (ViewGroup) findViewById(R.id.one);
        } else if (typeFramesSelectPhoto == 2) {
            view = (ViewGroup) findViewById(R.id.duoble);

        } else if (typeFramesSelectPhoto == 3) {
            view = (ViewGroup) findViewById(R.id.three);
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return getBitmapFromView(view);
    }


    /**
     * Snapshots the whole body, frame image included.
     */
    public Bitmap getBitmapOfFrames() {
        View view = findViewById(R.id.body);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return getBitmapFromView(view);
    }

    /**
     * true enters overlay mode: the overlay layout is shown, the three containers and the frame
     * image are hidden, and the overlay panel becomes active with a snapshot of the body loaded as
     * its background. false leaves overlay mode and reselects the panel through changeTypeFrame.
     */
    public void changePhotoSortrChange(boolean flag) {
        RelativeLayout re = (RelativeLayout) findViewById(R.id.overoneRelative);
        // Both snapshots are taken before any visibility change, so they show the picture as it is
        // on screen now.
        Bitmap bm = getPicturesFrames();
        Bitmap fbm = getBitmapOfFrames();
        if (flag) {
            re.setVisibility(View.VISIBLE);
            if (re.getHeight() != 0) {
                reGetH = re.getHeight();
            }
            if (re.getWidth() != 0) {
                reGetW = re.getWidth();
            }
            findViewById(R.id.one).setVisibility(View.GONE);
            findViewById(R.id.duoble).setVisibility(View.GONE);
            findViewById(R.id.three).setVisibility(View.GONE);
            photoSorter = (PhotoSortrView) findViewById(R.id.photosortrOver);
            // Uses the stored size rather than a fresh reading, which is 0 when the layout has not
            // been measured yet.
            setImageFrameToView(fbm, reGetW, reGetH);
            findViewById(R.id.frameContent).setVisibility(View.GONE);
        } else {
            re.setVisibility(View.GONE);
            findViewById(R.id.frameContent).setVisibility(View.VISIBLE);
            changeTypeFrame(typeFramesSelectPhoto);
        }
    }

    private void startGalery(int[] img) {
        // Shows a three-column grid of img. A tap hides the grid, loads the chosen drawable into
        // the active panel and slides the sticker menu.
        images = img;
        // A pending frame pick switches to overlay mode before the sticker is added, so the
        // sticker lands on the overlay panel.
        if (intFrame) {
            changePhotoSortrChange(true);
            intFrame = false;
        }
        final GridView gridView1 = (GridView) findViewById(R.id.gridView1);
        gridView1.setNumColumns(3);
        gridView1.setAdapter(new GalleryImageAdapter(this, images, 3));
        gridView1.setVisibility(View.VISIBLE);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridView gridView1 = (GridView) findViewById(R.id.gridView1);
                gridView1.setVisibility(View.GONE);
                ImageView selectColorAcept = (ImageView) findViewById(R.id.selectColorAcept);
                // Replaces the accept listener installed in onCreate. From here on, accepting no
                // longer calls setBlockFirst(true).
                selectColorAcept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!directMenuColor) {
                            toggleMenuColor();
                        }
                        toggleMainMenu();
                        if (!openColor) {
                            toggleColorMenu();
                        }
                        if (!directFilterMenu) {
                            toggleFilterMenu();
                        }
                    }
                });
                photoSorter.loadImages1(SelectPhoto.this, images[position]);
                toggleStikerMenu();
            }
        });
    }

    /**
     * Shows only the container for the given type and makes its first panel active; -1 and 1
     * behave the same. For any other value only the field changes.
     */
    public void changeTypeFrame(int type) {
        typeFramesSelectPhoto = type;

        if (typeFramesSelectPhoto == -1) {
            findViewById(R.id.one).setVisibility(View.VISIBLE);
            findViewById(R.id.duoble).setVisibility(View.GONE);
            findViewById(R.id.three).setVisibility(View.GONE);
            photoSorter = (PhotoSortrView) findViewById(R.id.photosortr);
        } else if (typeFramesSelectPhoto == 1) {
            findViewById(R.id.one).setVisibility(View.VISIBLE);
            findViewById(R.id.duoble).setVisibility(View.GONE);
            findViewById(R.id.three).setVisibility(View.GONE);
            photoSorter = (PhotoSortrView) findViewById(R.id.photosortr);
        } else if (typeFramesSelectPhoto == 2) {
            findViewById(R.id.one).setVisibility(View.GONE);
            findViewById(R.id.duoble).setVisibility(View.VISIBLE);
            findViewById(R.id.three).setVisibility(View.GONE);
            photoSorter = (PhotoSortrView) findViewById(R.id.photosortrd1);
        } else if (typeFramesSelectPhoto == 3) {
            findViewById(R.id.one).setVisibility(View.GONE);
            findViewById(R.id.duoble).setVisibility(View.GONE);
            findViewById(R.id.three).setVisibility(View.VISIBLE);
            photoSorter = (PhotoSortrView) findViewById(R.id.photosortrt1);
        }

    }

    /**
     * Makes the given panel the target of later edits.
     */
    public void setPhotoSort(PhotoSortrView pho) {
        photoSorter = pho;
    }

    /**
     * Drawable id of the last frame picked from the frame grid.
     */
    public int resourceFrameSelect = 0;

    /**
     * Opens the frame grid, hides the photo-select button and slides the top menu. A tap sets the
     * frame image and switches the layout to imagesFrameType[position], so the two arrays must
     * line up index by index.
     */
    private void startGaleryFrame(int[] img) {
        intFrame = true;
        images = img;
        final GridView gridView1 = (GridView) findViewById(R.id.gridView1);

        gridView1.setNumColumns(3);
        findViewById(R.id.botonPhotoSelect).setVisibility(View.GONE);
        toggleTopMenu();
        gridView1.setAdapter(new GalleryImageAdapter(this, images, 3));
        gridView1.setVisibility(View.VISIBLE);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridView gridView1 = (GridView) findViewById(R.id.gridView1);
                gridView1.setVisibility(View.GONE);
                ImageView myImageView = (ImageView) findViewById(R.id.frameContent);
                resourceFrameSelect = images[position];
                myImageView.setImageResource(images[position]);
                changeTypeFrame(imagesFrameType[position]);
            }
        });
    }

    /**
     * Same grid as startGaleryFrame but without the top menu; a tap while overlay mode is showing
     * first brings the frame image back and hides the overlay layout.
     */
    private void startGaleryChangeFrame(int[] img) {
        intFrame = true;
        images = img;
        final GridView gridView1 = (GridView) findViewById(R.id.gridView1);

        gridView1.setNumColumns(3);
        findViewById(R.id.botonPhotoSelect).setVisibility(View.GONE);
        gridView1.setAdapter(new GalleryImageAdapter(this, images, 3));
        gridView1.setVisibility(View.VISIBLE);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridView gridView1 = (GridView) findViewById(R.id.gridView1);
                gridView1.setVisibility(View.GONE);

                RelativeLayout re = (RelativeLayout) findViewById(R.id.overoneRelative);

                ImageView myImageView = (ImageView) findViewById(R.id.frameContent);
                if (re.getVisibility() == View.VISIBLE) {
                    myImageView.setVisibility(View.VISIBLE);
                    re.setVisibility(View.GONE);
                    myImageView.setImageResource(images[position]);
                    changeTypeFrame(imagesFrameType[position]);
                } else {
                    myImageView.setImageResource(images[position]);
                    changeTypeFrame(imagesFrameType[position]);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // When isBlockFirst() is true and directMainMenu is set, back collapses the open panels.
        // Otherwise it asks before leaving.
        if (photoSorter.isBlockFirst()) {
            if (!directMainMenu) {
                closeDialogo();
            } else {
                closeAll();
                toggleMainMenu();
            }
        } else {
            closeDialogo();
        }


    }

    /**
     * Confirms before leaving; No only closes the dialog.
     */
    public void closeDialogo() {
        new AlertDialog.Builder(SelectPhoto.this).setMessage("Are you sure you want to exit?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).
                setNegativeButton("No", null).show();
    }

    /**
     * Shows the interstitial only if it has finished loading, and does nothing otherwise.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Every panel whose direct flag is false is toggled once, which brings it back to the state
     * left by onCreate; the grid and the write view are then hidden. The main menu is not touched
     * here, and any exception is swallowed.
     */
    public void closeAll() {
        try {
            if (!directColorMenu) {
                toggleColorMenu();
            }
            if (!directMenuAceptText) {
                toggleMenuAceptText();
            }
            if (!directMenuColor) {
                toggleMenuColor();
            }
            if (!directMenuTextMain) {
                toggleMenuTextMain();
            }
            if (!directMorePicture) {
                toggleMorePictureMenu();
            }
            if (!directStikerMenu) {
                toggleStikerMenu();
            }
            if (!directFilterMenu) {
                toggleFilterMenu();
            }
            GridView gridView1 = (GridView) findViewById(R.id.gridView1);
            LinearLayout li = (LinearLayout) findViewById(R.id.writeview);
            gridView1.setVisibility(View.GONE);
            li.setVisibility(View.GONE);


            Log.d("Ejemplo", "holaaa back butor");
        } catch (Exception e) {

        }
    }

    /**
     * Hides all six back views, then shows the one that belongs to the active panel's id; the
     * overlay panel has none, so nothing is shown for it.
     */
    public void selectMarco() {
        int id = photoSorter.getId();
        findViewById(R.id.photosortrBack).setVisibility(View.GONE);
        findViewById(R.id.photosortrd1Back).setVisibility(View.GONE);
        findViewById(R.id.photosortrd2Back).setVisibility(View.GONE);
        findViewById(R.id.photosortrt1Back).setVisibility(View.GONE);
        findViewById(R.id.photosortrt2Back).setVisibility(View.GONE);
        findViewById(R.id.photosortrt3Back).setVisibility(View.GONE);

        switch (id) {
            case R.id.photosortr:
                findViewById(R.id.photosortrBack).setVisibility(View.VISIBLE);
                break;
            case R.id.photosortrd1:
                findViewById(R.id.photosortrd1Back).setVisibility(View.VISIBLE);
                break;
            case R.id.photosortrd2:
                findViewById(R.id.photosortrd2Back).setVisibility(View.VISIBLE);
                break;
            case R.id.photosortrt1:
                findViewById(R.id.photosortrt1Back).setVisibility(View.VISIBLE);
                break;
            case R.id.photosortrt2:
                findViewById(R.id.photosortrt2Back).setVisibility(View.VISIBLE);
                break;
            case R.id.photosortrt3:
                findViewById(R.id.photosortrt3Back).setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Opens a single-column grid of text styles. A tap opens the write view with "Text" preset,
     * loads fonts[position] onto the preview label, focuses the box and asks for the keyboard;
     * dispatchTouchEvent commits the text later.
     */
    private void startGaleryText(int[] img) {
        images = img;
        if (intFrame) {
            changePhotoSortrChange(true);
            intFrame = false;
        }
        toggleMenuAceptText();
        final GridView gridView1 = (GridView) findViewById(R.id.gridView1);
        gridView1.setAdapter(new GalleryImageAdapter(this, images, 1));
        gridView1.setNumColumns(1);
        gridView1.setVisibility(View.VISIBLE);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridView gridView1 = (GridView) findViewById(R.id.gridView1);
                gridView1.setVisibility(View.GONE);

                LinearLayout li = (LinearLayout) findViewById(R.id.writeview);
                li.setVisibility(View.VISIBLE);

                final EditText yourEditText = (EditText) findViewById(
                        R.id.writeedit);
                yourEditText.setText("Text");
                face = Typeface.createFromAsset(getAssets(),
                        fonts[position]);
                yourEditText.requestFocus();
                TextView tex = (TextView) findViewById(R.id.label);
                tex.setTypeface(face);


                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(yourEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Lets the user pick any image through a chooser; the result comes back with SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {


        if (Build.VERSION.SDK_INT > 22) {
            dispatchTakePictureIntent();
        } else {
            imageFileName = "img.jpg";
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + imageFileName;
            File imageFile = new File(pictureImagePath);
            Uri imageFileUri = Uri.fromFile(imageFile);
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(camera_intent, REQUEST_CAMERA_4);

        }

    }

    /**
     * The last photo loaded from the camera or gallery; setTextView loads it again.
     */
    public Bitmap bm = null;
    /**
     * The file created for the latest FileProvider camera request.
     */
    File fileGlobal = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Log.d(" Activity", "-1");
            if (requestCode == SELECT_FILE) {

                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_CAMERA_4) {
                Log.d("R4", "" + REQUEST_CAMERA_4);
                Log.d("R4", "" + pictureImagePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                bm = BitmapFactory.decodeFile(pictureImagePath, options);
                android.media.ExifInterface exif = null;
                try {
                    exif = new android.media.ExifInterface(pictureImagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A photo file that can't be read gives no photo.
                if (bm == null || exif == null) {
                    return;
                }
                // A missing tag reads as 0, which rotateBitmap returns unchanged through its
                // default case.
                int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
                bm = rotateBitmap(bm, orientation);
                setImageToView(bm);
            }


        } else {
            if (requestCode == -1) {
                onCaptureImageResult2(data);
            }
        }
    }

    /**
     * Maps an EXIF orientation to a flip and/or turn. NORMAL and unknown values return the input
     * itself; every other case returns a new bitmap and recycles the input, so callers must use
     * only the returned one. Example: ROTATE_90 on a 4000 × 3000 photo gives 3000 × 4000. On
     * OutOfMemoryError the result is null and the input is left alone.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a path named JPEG_<yyyyMMdd_HHmmss>_.jpg in the app's external Pictures folder
     * without creating the file; two calls within the same second give the same name. It also
     * overwrites pictureImagePath and mCurrentPhotoPath, which the camera result reads.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imageFileName += ".jpg";
        File image = new File(storageDir, imageFileName);

        pictureImagePath = image.getAbsolutePath();

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Same as above, but the given string is appended straight onto the folder path, so it needs a
     * leading "/" to name a subfolder; null counts as empty.
     */
    private File createImageFile(String path) throws IOException {
        // Create an image file name
        if (path == null) path = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        imageFileName += ".jpg";
        File image = new File(storageDir, imageFileName);

        pictureImagePath = image.getAbsolutePath();

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    private void dispatchTakePictureIntent() {
        // Nothing happens when no app can handle the capture intent. The path is stored before
        // launch so that onActivityResult, or a restored instance, can find the photo.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                fileGlobal = photoFile;
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // fileProviderAuthority must equal the authority declared for the FileProvider, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this, fileProviderAuthority, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Turns the photo by the MediaStore orientation in degrees, which stays 0 when no row comes
     * back, stores it in the field and shows it.
     */
    private void onCaptureImageResult2(Intent data) {
        Bitmap bm = null;
        Uri selectedImage = data.getData();
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = managedQuery(selectedImage, orientationColumn, null, null, null);
        int orientation = 0;
        if (cur != null && cur.moveToFirst()) {
            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
        }


        if (data != null) {
            try {

                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                this.bm = bm;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

        }

        setImageToView(bm);
    }

    /**
     * The orientation comes from the MediaStore row; it stays 0, unturned, when the query returns
     * no row.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImage = data.getData();
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = managedQuery(selectedImage, orientationColumn, null, null, null);
        int orientation = 0;
        if (cur != null && cur.moveToFirst()) {
            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
        }


        if (data != null) {
            try {

                // Assigns the field, so setTextView later loads this same bitmap. If getBitmap
                // throws, the field keeps the bitmap it held before and nothing is loaded.
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

        }

        setImageToView(bm);
    }

    /**
     * Pattern shared by every slide panel: the plain flag (here menuAceptPicture) picks the
     * direction and flips only when the 300 ms animation ends; the direct flag flips as soon as
     * the toggle is called, so it shows the target state right away.
     */
    boolean menuAceptPicture = true;
    boolean directMenuAceptPicture = false;

    public void toggleMenuOkPicture() {
        // Animates scrollY from 0 to -390 when the flag is true and from -390 back to 0 when
        // false. Example: halfway the animated value is 195, giving -195 either way. A second call
        // before the end still sees the old flag and runs the same direction.
        directMenuAceptPicture = !directMenuAceptPicture;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.menuAceptPictureRelative);
                int value;
                if (menuAceptPicture) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = ((valueIni * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuAceptPicture = !menuAceptPicture;
            }
        });
        animator.start();

    }

    boolean mainMenu = true;
    boolean directMainMenu = false;

    /**
     * Slides the main menu by the same 0 ↔ -valueIni rule as toggleMenuOkPicture.
     */
    public void toggleMainMenu() {
        directMainMenu = !directMainMenu;

        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.mainMenuRelative);
                int value;
                if (mainMenu) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = ((valueIni * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                mainMenu = !mainMenu;
            }
        });
        animator.start();
    }

    boolean menuColor = true;
    boolean directMenuColor = false;

    /**
     * Slides the color-select menu and flips openMenuColor along with directMenuColor.
     */
    public void toggleMenuColor() {
        directMenuColor = !directMenuColor;
        openMenuColor = !openMenuColor;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.menuColorRelavite);
                int value;
                if (menuColor) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = ((valueIni * -1)) + (Integer) animation.getAnimatedValue();
                }

                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuColor = !menuColor;
            }
        });
        animator.start();
    }

    boolean topMenu = true;
    boolean directTopMenu = true;

    /**
     * Runs the opposite way from the other panels: from 0 to +valueIni when topMenu is true and
     * from +valueIni back to 0 when it is false.
     */
    public void toggleTopMenu() {
        directTopMenu = !directTopMenu;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout menuView = (LinearLayout) findViewById(R.id.topMenu);
                int value;
                if (topMenu) {
                    value = (Integer) animation.getAnimatedValue();
                } else {
                    value = valueIni - ((Integer) animation.getAnimatedValue());
                }

                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topMenu = !topMenu;
            }
        });
        animator.start();
    }

    boolean openMorePicture = false;
    boolean morePicture = true;
    boolean directMorePicture = false;

    public void toggleMorePictureMenu() {
        // Here the direct flag is copied from openMorePicture rather than flipped on its own; both
        // start false, so the two stay equal.
        openMorePicture = !openMorePicture;
        directMorePicture = openMorePicture;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.menuMorePictureRelative);
                int value;
                if (morePicture) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = ((valueIni * -1)) + (Integer) animation.getAnimatedValue();
                }

                menuView.setScrollY(value);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                morePicture = !morePicture;
            }
        });
        animator.start();
    }

    boolean stikerMenu = true;
    boolean directStikerMenu = false;

    /**
     * Slides the sticker menu by the 0 ↔ -valueIni rule.
     */
    public void toggleStikerMenu() {
        directStikerMenu = !directStikerMenu;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.stikerMenuRelative);
                int value;
                if (stikerMenu) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = ((valueIni * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stikerMenu = !stikerMenu;
            }
        });
        animator.start();
    }

    boolean menuTextMain = true;
    boolean directMenuTextMain = false;

    /**
     * Slides the main text menu by the same rule; besides onCreate, only closeAll calls it.
     */
    public void toggleMenuTextMain() {
        directMenuTextMain = !directMenuTextMain;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.menuTextMainRelative);
                int value;
                if (menuTextMain) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = ((valueIni * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuTextMain = !menuTextMain;
            }
        });
        animator.start();
    }

    boolean menuAceptText = true;
    boolean directMenuAceptText = false;

    public void toggleMenuAceptText() {
        directMenuAceptText = !directMenuAceptText;
        // Travels four times as far as the other panels: 0 ↔ -1560 pixels with valueIni at 390.
        ValueAnimator animator = ValueAnimator.ofInt(valueIni * 4);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout menuView = (RelativeLayout) findViewById(R.id.menuAceptTextRelative);
                int value;
                if (menuAceptText) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = (((valueIni * 4) * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuAceptText = !menuAceptText;
            }
        });
        animator.start();
    }

    boolean filterMenu = true;
    boolean directFilterMenu = false;

    /**
     * Slides the filter row over the same 1560-pixel distance as the accept-text panel.
     */
    public void toggleFilterMenu() {
        directFilterMenu = !directFilterMenu;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni * 4);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout menuView = (LinearLayout) findViewById(R.id.filterMenu);
                int value;
                if (filterMenu) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {
                    value = (((valueIni * 4) * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                filterMenu = !filterMenu;
            }
        });
        animator.start();
    }

    boolean colorMenu = true;
    boolean directColorMenu = false;

    public void toggleColorMenu() {
        // openColor and directColorMenu both start false and flip together here, so they stay
        // equal unless openColor is set from elsewhere.
        openColor = !openColor;
        directColorMenu = !directColorMenu;
        ValueAnimator animator = ValueAnimator.ofInt(valueIni * 4);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout menuView = (LinearLayout) findViewById(R.id.colorMenu);
                int value;
                if (colorMenu) {
                    value = (Integer) animation.getAnimatedValue() * -1;
                } else {

                    value = (((valueIni * 4) * -1)) + (Integer) animation.getAnimatedValue();
                }
                menuView.setScrollY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                colorMenu = !colorMenu;
            }
        });
        animator.start();
    }

    /**
     * Loads the last photo (field bm) as the active panel's background. If that leaves the panel
     * with exactly one image the ok-picture menu slides; otherwise the main and more-picture menus
     * do.
     */
    public void setTextView() {
        findViewById(R.id.botonPhotoSelect).setVisibility(View.GONE);
        photoSorter.loadImages1Bg(this, 0, bm);
        if (photoSorter.getmImages().size() == 1) {
            toggleMenuOkPicture();
        } else {
            toggleMainMenu();
            toggleMorePictureMenu();
        }
    }

    /**
     * Scroll distance in pixels for the slide panels; the accept-text, filter and color panels use
     * four times this.
     */
    int valueIni = 390;

    /**
     * Puts the body snapshot into the active (overlay) panel at index 0 at the given size, used
     * when entering overlay mode.
     */
    public void setImageFrameToView(Bitmap bm, int w, int h) {
        findViewById(R.id.botonPhotoSelect).setVisibility(View.GONE);
        photoSorter.loadImagesFramesBack(this, 0, bm, w, h);
    }

    /**
     * Shows the single container and loads the photo into the active panel, though
     * typeFramesSelectPhoto is left as it is. The more-picture menu opens if it is closed, the
     * color menu toggles, and the top menu slides back when its direct flag is false, as it is
     * after onCreate.
     */
    public void setImageToView(Bitmap bm) {


        findViewById(R.id.botonPhotoSelect).setVisibility(View.GONE);
        findViewById(R.id.one).setVisibility(View.VISIBLE);
        photoSorter.loadImages1Bg(this, 0, bm);
        if (!openMorePicture) {
            toggleMorePictureMenu();
        }
        toggleMenuColor();
        if (!directTopMenu) {
            toggleTopMenu();
        }
    }

    /**
     * Writes the body, drawn on white, as a JPEG at quality 90 into a DCIM subfolder named by the
     * time, then asks the media scanner to index it. Failures are only printed, and the bitmap is
     * returned either way.
     */
    public Bitmap save_image() {
        LinearLayout view = (LinearLayout) findViewById(R.id.body);

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bm = getBitmapFromView(view);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        imageFileName += ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/asaiyajin/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File image = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/asaiyajin/"
                + imageFileName);
        try (FileOutputStream out = new FileOutputStream(image)) {

            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            check_file(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * The scanner callback only logs the scanned path and its Uri.
     */
    private void check_file(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * The file last written by getBitmapDraw; onOpenItem turns it into a content Uri.
     */
    public File newImage;

    /**
     * Writes a new body snapshot to a path from createImageFile, deleting any file already there
     * first, and records it in pathNewImage, bmpUri and, once the write succeeds, newImage.
     */
    public Bitmap getBitmapDraw() {

        LinearLayout view = (LinearLayout) findViewById(R.id.body);

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bm = getBitmapFromView(view);

        File file = null;
        try {
            file = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pathNewImage = file.getAbsolutePath();
        Log.d("path", pathNewImage);
        bmpUri = Uri.fromFile(file);
        Log.i("ContentValues", "" + file);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            newImage = new File(file.getParentFile(), file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * The view must already have a width and height above 0, since Bitmap.createBitmap rejects
     * zero sizes. The white fill makes transparent areas white in the JPEG. Example: a 972 × 972
     * body needs 972 × 972 × 4 = 3,779,136 bytes in ARGB_8888.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
    /**
     * Saves a public copy and an app-folder copy, sets a ClasseWilly timer (5000, 1000) to load an
     * interstitial, then offers the app-folder copy to a viewer through the FileProvider with read
     * permission granted.
     */
    public void onOpenItem() {
        save_image();
        getBitmapDraw();
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        CountDownTimer ctnew = new ClasseWilly(5000, 1000, adRequest) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mInterstitialAd.loadAd(getAdd());
            }
        };
        ctnew.start();
        // getUriForFile throws IllegalArgumentException unless the FileProvider's configured paths
        // cover the app's external Pictures folder.
        Uri contentUri = newImage == null ? null : FileProvider.getUriForFile(this, fileProviderAuthority, newImage);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_VIEW);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "Abrir imagen con"));
        }
    }
    public void onShareItem() {
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        CountDownTimer ctnew = new ClasseWilly(13000, 1000, adRequest) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mInterstitialAd.loadAd(getAdd());
            }
        };
        ctnew.start();
        getBitmapDraw();
        if (bmpUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            getBitmapDraw();
            onShareItem();
        }
    }
}
