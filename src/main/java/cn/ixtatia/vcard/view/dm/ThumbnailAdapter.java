/*
 * Adapter for the CoverFlow strip that builds one thumbnail per path in the activity's shared
 * list, sized to DMView.galleryHeight. getView first decodes only the bounds to choose an integer
 * sampling factor, then decodes a reduced bitmap. It scales that bitmap to cover the target box
 * while keeping its aspect ratio, then crops the centre to exactly that box. Each replaced
 * intermediate bitmap is recycled, and every call decodes the file again.
 */
package cn.ixtatia.vcard.view.dm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class ThumbnailAdapter extends BaseAdapter {
	private Context context;
	final DMView activity;
	public ThumbnailAdapter(final DMView activity, final Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return activity.imagePaths.size();
	}

	@Override
	public final Object getItem(final int position) {
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view = imageView;
		} else {
			view = convertView;
		}

		ImageView imageView = (ImageView) view;
		String path = (String) activity.imagePaths.get(position);
		int desiredHeight = activity.galleryHeight;
		Bitmap source;
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只读取边界
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;//真正加载图片信息
        
        int h = options.outHeight;//拿到原始图的宽和高
        int w = options.outWidth;
        
        // The integer height ratio sets the sampling factor, so 2000 px tall at a 120 px strip
        // gives 16; images shorter than the strip get 1.
        int scaleH = h/desiredHeight;
        scaleH = scaleH<=0 ? 1 : scaleH;
        // The target width keeps the original aspect ratio, so 3000x2000 at height 120 gives 180.
        // A zero height from an unreadable file gives width 0.
        int desiredWidth = h == 0 ? 0 : w*desiredHeight/h;//以下代码就是拿到目标宽度，按比例算
        options.inSampleSize = scaleH;//设置缩放比例
        source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            result = null;
        } else {
            // resize
            float scale = 1;
            if(source.getWidth()<source.getHeight()){
                scale = (float)desiredWidth/(float)source.getWidth();   
            }else{
                scale = (float)desiredHeight/(float)source.getHeight();
            }
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            float realWidth = source.getWidth();
            float realHeight = source.getHeight();
            float imageScaleWidth = source.getWidth();
            float imageScaleHeight = source.getHeight();
            float limitY = (float)desiredHeight;
            float limitX = (float)desiredWidth;
            // Compares aspect ratios: a relatively wider image scales to the box height and a
            // taller one to the box width, so it covers the box. Factors from 0.9 to 1 are
            // skipped. For example, a 187x125 decode for a 180x120 box has ratio 1.496, which is
            // not above 1.5, so the factor is 180/187, about 0.963, and no scaling is done.
            if(imageScaleWidth/imageScaleHeight>limitX/limitY){
                scale = limitY/imageScaleHeight;
                if(scale<0.9f||scale>1f){
                    m.setScale(scale, scale);
                }else{
                    m = null;
                }
            }else{
                scale = limitX/imageScaleWidth;
                if(scale<0.9f||scale>1f){
                    m.setScale(scale, scale);
                }else{
                    m = null;
                }
            }
            
            Bitmap b;
            if (m != null) {
                b = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
            } else {
                b = source;
            }
          
            // The source is recycled only when the transform produced a separate bitmap.
            if (b != source) {
                source.recycle();
            }
            
            // Offsets centre the crop: a 187x125 bitmap in a 180x120 box gives dx 7 and dy 5, so
            // the crop starts at (3, 2).
            int dx = Math.max(0, b.getWidth() - desiredWidth);
            int dy = Math.max(0, b.getHeight() - desiredHeight);
            
            // crop
            Bitmap c = Bitmap.createBitmap(
                    b, dx / 2, dy / 2, desiredWidth, desiredHeight);
            
            if (c != b) {
                b.recycle();
            }
            result = c;
            
        }
		// If the file fails to decode, result stays null and the thumbnail shows nothing.
		imageView.setImageBitmap(result);
		return view;
	}
}
