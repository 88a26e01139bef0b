/*
 * A custom view that keeps a stack of touchable images, draws them in list order and lets a
 * MultiTouchController drag, scale and rotate them. Touch events go to the controller, which calls
 * back here to find the object under a finger, select it, and read or write its position and
 * scale. Selecting an object moves it to the end of the list, so it is drawn on top and is hit
 * first. The view also drives a SelectPhoto's menus, so selectPhoto must be set before the first
 * touch reaches getDraggableObjectAtPoint.
 */
package libs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import libs.MultiTouchController.MultiTouchObjectCanvas;
import libs.MultiTouchController.PointInfo;
import libs.MultiTouchController.PositionAndScale;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas<MultiTouchEntity> {

	/**
	 * List order is drawing order, so the last entry is on top; touch lookup walks the list from
	 * the end.
	 */
	private ArrayList<MultiTouchEntity> mImages=new ArrayList<MultiTouchEntity>();
	private ArrayList<MultiTouchEntity> mImagesFilter=new ArrayList<MultiTouchEntity>();
	private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(this);
	private PointInfo currTouchPoint = new PointInfo();
	/**
	 * Set when a filter image is loaded, and cleared when the image being deleted is a filter.
	 */
	private boolean haveFilter;

	private static final int UI_MODE_ROTATE	= 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	private static final float SCREEN_MARGIN = 100;

	/**
	 * Bit flags read in getPositionAndScale: bit 1 allows rotation and bit 2 allows separate X and
	 * Y scale.
	 */
	private int mUIMode = UI_MODE_ROTATE;

	private int colorChange = -1;
	private ImageEntity img;
	private boolean blockAll=false;
	private boolean blockFirst=false;
	
	public boolean isOverPhotoSortr=false;

	private int displayWidth, displayHeight;
	private SelectPhoto selectPhoto;


	public int getmImagesSize(){
		return mImages.size();
	}

	public boolean isBlockAll() {
		return blockAll;
	}

	public void setBlockAll(boolean blockAll) {
		this.blockAll = blockAll;
	}

	public SelectPhoto getSelectPhoto() {
		return selectPhoto;
	}

	public void setSelectPhoto(SelectPhoto selectPhoto) {
		this.selectPhoto = selectPhoto;
	}

	public ImageEntity getImg() {
		return img;
	}

	public void setImg(ImageEntity img) {
		this.img = img;
	}

	public boolean isBlockFirst() {
		return blockFirst;
	}

	public void setBlockFirst(boolean blockFirst) {
		this.blockFirst = blockFirst;
	}

	public boolean isHaveFilter() {
		return haveFilter;
	}

	public void setHaveFilter(boolean haveFilter) {
		this.haveFilter = haveFilter;
	}

	public PhotoSortrView(Context c) {
		this(c, null);
	}

	public PhotoSortrView(Context c, AttributeSet as) {
		this(c, as, 0);
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public void openColor(){
		// Any exception, including one from a null selectPhoto, is caught and ignored.
		try{
			if(!selectPhoto.directStikerMenu){
				selectPhoto.toggleStikerMenu();
			}
			if(selectPhoto.openMenuColor){
				selectPhoto.toggleMenuColor();
			}
			if(!selectPhoto.directMainMenu){
				selectPhoto.toggleMainMenu();
			}
	
		}catch(Exception e){}
	}

	private void init(Context c) {
		Resources r = c.getResources();
		setBackgroundColor(Color.TRANSPARENT);
		
		DisplayMetrics dm = r.getDisplayMetrics();
		displayWidth = (r.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)?Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
		displayHeight = (r.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
	}
	public void loadImages1(Context c, int res) {
		Resources r = c.getResources();
	
		ImageEntity img = new ImageEntity(res, r);
		img.setDisplayHeight(displayHeight);
		img.setDisplayWidth(displayWidth);
		mImages.add(img);
		
		// Places the new image from the screen size: at 1080 by 1920, centX is 100 + (540 - 200) =
		// 440 and centY is 100 + (548.57 - 200), about 448.57; displayWidth/2 is integer division.
		float centX = SCREEN_MARGIN + (displayWidth/2 - 200.0f);
		float centY = SCREEN_MARGIN + (float) (displayHeight/3.5 - 200.0);
		mImages.get(mImages.size()-1).load(c, centX, centY);
		setImg(img);
		
		invalidate();
	}
	
	public void loadImages1(Context c, int res, boolean borrarAnt) {
		Resources r = c.getResources();
	
		ImageEntity img = new ImageEntity(res, r);
		img.setFilter(true);
		img.setDisplayHeight(displayHeight);
		img.setDisplayWidth(displayWidth);
		setHaveFilter(true);
		// At least one image must already be loaded, since index 0 is read here.
		ImageEntity imAgre=(ImageEntity)mImages.get(0);
		
		Log.d("mImages.size()+1",""+(mImages.size()+1));
		
		// Builds a new list, so a list obtained earlier from getmImages no longer reflects this
		// view.
		ArrayList<MultiTouchEntity> imgProvi=new ArrayList<MultiTouchEntity>();
		imgProvi.add(imAgre);
		imgProvi.add(img);
		// keep the first image, the new filter and every other non-filter image
		int a=mImages.size();
		// The loop starts at 1, so index 0 is kept even if it is a filter; any filters after it
		// are dropped.
		for (int i = 1; i < a; i++) {
			if(!((ImageEntity)mImages.get(i)).isFilter()){
				imgProvi.add(mImages.get(i));
			}
		}
		
		mImages=imgProvi;

		float centX = SCREEN_MARGIN + (displayWidth/2 - 200.0f);
		float centY = SCREEN_MARGIN + (float) (displayHeight/3.5 - 200.0);
		img.load(c, centX, centY);
		setImg(img);
		
		invalidate();
	}
	
	public void loadText1(Context c, int res) {
		Resources r = c.getResources();
	
		ImageEntity img = new ImageEntity(res, r);
		mImages.add(img);
		
		float centX = SCREEN_MARGIN + (displayWidth/2 - 200.0f);
		float centY = SCREEN_MARGIN + (float) (displayHeight/3.5 - 200.0);
		mImages.get(mImages.size()-1).load(c, centX, centY);
		setImg((ImageEntity)mImages.get(mImages.size()-1));
		invalidate();
	}

	public ArrayList<MultiTouchEntity> getmImages() {
		return mImages;
	}

	public void setmImages(ArrayList<MultiTouchEntity> mImages) {
		this.mImages = mImages;
	}

	/**
	 * Replaces or creates the base at index 0 and keeps the rest. With isOverPhotoSortr set, touch
	 * lookup never picks index 0.
	 */
	public void loadImagesFramesBack(Context c, int res, Bitmap imgOvel, int width, int height) {
		Resources r = c.getResources();
		
		isOverPhotoSortr=true;
		// An empty list has no index 0 to replace, so the base image is appended instead.
		if(mImages.size()>0){
			mImages.set(0, new ImageEntity(res,r,imgOvel,0,0));
		}else{
			mImages.add(new ImageEntity(res,r,imgOvel,0,0));
		}
		
		((ImageEntity)mImages.get(0)).setDisplayHeight(height);
		((ImageEntity)mImages.get(0)).setDisplayWidth(width);
		// width/2 is integer division before the float conversion, so a width of 701 gives 350.0.
		float centX = (width)/2;
		float centY = (height)/2;
		mImages.get(0).load(c, centX, centY);
		setImg((ImageEntity)mImages.get(0));
		invalidate();
	}	
	
	public void loadImages1Bg(Context c, int res, Bitmap imgOvel) {
		Resources r = c.getResources();
		if(isBlockFirst()){
			mImages.add(new ImageEntity(res,r,imgOvel,true));
		}else{
			mImages.add(new ImageEntity(res,r,imgOvel));
		}
		
		((ImageEntity)mImages.get(mImages.size()-1)).setDisplayHeight(this.getWidth());
		((ImageEntity)mImages.get(mImages.size()-1)).setDisplayWidth(this.getWidth());
		// Display size and centre all come from the view's current width, which is zero before
		// layout; a width of 800 gives a centre of 100 + 200 = 300 on both axes.
		float centX = SCREEN_MARGIN + (this.getWidth()/2 - 200.0f);
		float centY = SCREEN_MARGIN + (this.getWidth()/2 - 200.0f);
		mImages.get(mImages.size()-1).load(c, centX, centY);
		setImg((ImageEntity)mImages.get(mImages.size()-1));
		invalidate();
	}
	
		public void loadImages1Text(Context c, int res, String texto, Typeface myTypeface) {
		Resources r = c.getResources();
		
		mImages.add(new ImageEntity(res,r,texto, myTypeface));
		// Text is placed further left than images by dividing the width by 2.5, and it is not made
		// the current image.
		float centX = SCREEN_MARGIN + (float) (displayWidth/2.5 - 200.0);
		float centY = SCREEN_MARGIN + (float) (displayHeight/3.5 - 200.0);
		mImages.get(mImages.size()-1).load(c,centX, centY);
		invalidate();
	}

	// Draw every image in list order.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int a=mImages.size();
		for (int i = 0; i < a; i++)
		{
			mImages.get(i).draw(canvas);
		}
	}

	public void trackballClicked() {
		// Cycles 1, 2, 0: rotation with uniform scale, then separate X and Y scale without
		// rotation, then uniform scale only.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}
	
	// Pass touch events to the MT controller
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	public MultiTouchEntity getDraggableObjectAtPoint(PointInfo pt) {
		// Stores this view in selectPhoto.photoSorter on every lookup, whether or not anything is
		// hit.
		selectPhoto.photoSorter=this;
		
		if(!isBlockAll()){
			float x = pt.getX();
			float y = pt.getY();
			int count = mImages.size();
			// Walks from the top of the stack down, so the image drawn last wins.
			for (int i=count-1; i>=0; i--) {
			ImageEntity im = (ImageEntity)mImages.get(i);
	
			// A hit must contain the point and must not be a filter; with blockFirst set, a bitmap
			// image is also skipped unless it is scaled or typeFramesSelectPhoto is not -1.
			if (im.containsPoint(x, y) && (!isBlockFirst() || !im.isBitmap() || im.isScale() || selectPhoto.typeFramesSelectPhoto!=-1) && !im.isFilter()) {
				// When index 0 is skipped the loop ends, since 0 is the last index checked, and
				// null is returned.
				if(!isOverPhotoSortr || i!=0){
					if(!selectPhoto.directMorePicture){
						selectPhoto.toggleMorePictureMenu();
					}
					return im;
				}
			}
			}
			// With an empty list and typeFramesSelectPhoto neither 0 nor -1, a touch calls
			// selectMarco and toggles each listed menu whose direct flag has the tested value.
			if(count==0 && (selectPhoto.typeFramesSelectPhoto!=0 && selectPhoto.typeFramesSelectPhoto !=-1)){
				selectPhoto.photoSorter=this;
				selectPhoto.selectMarco();
				if(selectPhoto.directMorePicture){selectPhoto.toggleMorePictureMenu();}
				if(!selectPhoto.directColorMenu){selectPhoto.toggleColorMenu();}
				if(!selectPhoto.directMenuAceptText){selectPhoto.toggleMenuAceptText();}
				if(!selectPhoto.directMenuColor){selectPhoto.toggleMenuColor();}
				if(!selectPhoto.directMenuTextMain){selectPhoto.toggleMenuTextMain();}
				if(!selectPhoto.directStikerMenu){selectPhoto.toggleStikerMenu();}
				if(!selectPhoto.directFilterMenu){selectPhoto.toggleFilterMenu();}
				if(!selectPhoto.directMainMenu){selectPhoto.toggleMainMenu();}
			}	
		}
		return null;
	}
	
	public void changeColor(int colorTo){
		// Requires a non-null current image; removing it and adding it back moves it to the end,
		// so it is drawn on top.
		ImageEntity a =getImg();
		a.setColor(colorTo);
		mImages.remove(a);
		mImages.add(a);
		invalidate();
	}
	public void iniSelect(int colorTo){
		ImageEntity a =getImg();
		a.setSelectFlag(true);
		mImages.remove(a);
		mImages.add(a);
		invalidate();
	}
	public void finishSelect(int colorTo){
		ImageEntity a =getImg();
		a.setSelectFlag(false);
		mImages.remove(a);
		mImages.add(a);
		invalidate();
	}
	/**
	 * A null current image only triggers a redraw.
	 */
	public void delete(){
		ImageEntity a =getImg();
		if(a!=null){
			if(a.isFilter()){
				setHaveFilter(false);
			}
			mImages.remove(a);
		}
		invalidate();
	}
	

	@Override
	public void selectObject(MultiTouchEntity img, PointInfo touchPoint) {
		// The touch point is recorded even when img is null; a non-null img is flagged as
		// selected, made current and moved to the top, and openColor runs in either case.
		currTouchPoint.set(touchPoint);
		if (img != null) {
			((ImageEntity)img).setSelectFlag(true);
			setImg((ImageEntity)img);
			
			mImages.remove(img);
			mImages.add(img);
		}
		invalidate();
		openColor();
	}
	
	@Override
	public void getPositionAndScale(MultiTouchEntity img, PositionAndScale objPosAndScaleOut) {
		
		// Uniform scale is the mean of the X and Y scales, so 1.2 and 0.8 give 1.0; the mode bits
		// decide which of uniform scale, separate scale and rotation the controller may change.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(img.getScaleX() + img.getScaleY()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleX(),
				img.getScaleY(),
				(mUIMode & UI_MODE_ROTATE) != 0,
				img.getAngle());
	}
	@Override
	public boolean setPositionAndScale(MultiTouchEntity img, PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// ImageEntity.setPos decides whether the move is accepted; the view is redrawn only then,
		// and the result goes back to the controller.
		boolean ok = ((ImageEntity)img).setPos(newImgPosAndScale);
		if (ok) invalidate();
		
		return ok;
	}
	@Override
	public boolean pointInObjectGrabArea(PointInfo touchPoint,MultiTouchEntity obj) {
		// Always false, so no point counts as a grab area for any object.
		return false;
	}
	/**
	 * setColor and setColorChange write the same field, which starts at -1.
	 */
	public void setColor(int color){
		colorChange = color;
	}

	public int getColorChange() {
		return colorChange;
	}

	public void setColorChange(int colorChange) {
		this.colorChange = colorChange;
	}	
}
