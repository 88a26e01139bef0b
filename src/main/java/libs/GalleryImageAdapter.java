/*
 * Adapter that gives one view per entry of an image resource id array. The first constructor
 * records the column count and reads the screen size through init. getView then decodes each
 * resource, scales it to 128 pixels high and sizes its cell from the screen size and column count.
 * A view is built only for the image-only type; for any other type getView returns null.
 */
package libs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GalleryImageAdapter extends BaseAdapter {
    /** The parent context */
    private Context mContext;
    /** Resource IDs of the images and texts */
    private int[] mImageIds=null; 
    private int[] mTextIds=null;
    private int TYPE=0;
    static int TYPE_IMG=1;
    static int TYPE_IMG_TEX=2;
    private int displayWidth, displayHeight, numberColumn;

    /** Simple Constructor saving the 'parent' context. */ 
    public GalleryImageAdapter(Context c, int[] photoIds,int column) {
    	numberColumn=column;
    	init(c);
    	mImageIds = photoIds;
        this.mContext = c;
        TYPE=TYPE_IMG;
    }
    
    public GalleryImageAdapter(Context c, int[] photoIds,int[] textsId) {
    	mImageIds = photoIds;
    	mTextIds = textsId;
        this.mContext = c;
        TYPE=TYPE_IMG_TEX;
    }
    private void init(Context c) {
    	Resources r = c.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // Orientation decides which metric counts as width: a 1080 by 1920 screen gives width 1080
        // and height 1920 in portrait, and the reverse in landscape.
        displayWidth = (r.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)?Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
        displayHeight = (r.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public int getCount() {
        return mImageIds.length; 
    }

	@Override
	public Object getItem(int position) {
		// The item is just its position, boxed as an Integer.
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	RelativeLayout imageView=null;
        
        if(TYPE==GalleryImageAdapter.TYPE_IMG){
        	ImageView fondo= new ImageView(mContext);
			Bitmap fon=BitmapFactory.decodeResource(mContext.getResources(), mImageIds[position]); 
			fon.setHasAlpha(true);
			Float ancho =new Float(fon.getWidth());
			Float alto =new Float(fon.getHeight());
			Float relacion=ancho/alto;
			// Keeps the aspect ratio at a fixed height of 128: a 256 by 512 bitmap gives a ratio
			// of 0.5 and a new width of 64.
			Float nuevoAlto= 128f, nuevoAncho=(relacion*nuevoAlto);
	        Bitmap imageBitmap=Bitmap.createScaledBitmap(fon, nuevoAncho.intValue(), nuevoAlto.intValue(),false);
	        imageBitmap.setHasAlpha(true);
	        fondo.setImageBitmap(imageBitmap);
	        Log.d("jempo", ""+displayWidth);
	        // Cell width is 80 percent of one column's share, and cell height is the screen height
	        // over the row count: width 720, height 1280, 3 columns and 9 images give 192 by 426.
	        // The row count uses integer division, so there must be at least as many images as
	        // columns.
	        fondo.setLayoutParams(new ViewGroup.LayoutParams((int)Math.round((displayWidth/numberColumn)*.80),displayHeight/(mImageIds.length/numberColumn)));
	        imageView=new RelativeLayout(mContext);
	        imageView.addView(fondo);
	        
	        ImageView boton = new ImageView(mContext); 
	        boton.setClickable(true);
	        boton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((ViewGroup)view.getParent().getParent().getParent()).removeView((View) view.getParent().getParent());
				}
			});
	        
        }

        return imageView;
    }
}
