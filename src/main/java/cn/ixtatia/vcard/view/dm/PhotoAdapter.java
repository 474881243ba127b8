/*
 * Adapter for the main gallery that shows each path in the shared list as a full-screen
 * ZoomImageView. getView reuses or creates the view and resets its scale type. loadBitmap then
 * decodes the file and gives the view its size and bitmap, from which the view computes its fit
 * scale.
 */
package cn.ixtatia.vcard.view.dm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public final class PhotoAdapter extends BaseAdapter {
	private ArrayList paths;

	public PhotoAdapter(final ArrayList paths) {
		this.paths = paths;
	}

	// 加载失败（如内存不足）时加大采样率重试
	private void loadBitmap(final ZoomImageView imageView,
			final int pos, int scale) {
		Bitmap bmp;
		// Each thrown failure doubles inSampleSize, so attempts decode at 1, 1/2, 1/4 and so on of
		// the original resolution. A null result ends without setting anything.
		while (true) {
			try {
				String path = (String) this.paths.get(pos);
				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				localOptions.inSampleSize = scale;
				bmp = BitmapFactory.decodeFile(path, localOptions);
				if (bmp == null) {
					// 文件无法解码，重试也没有用
					return;
				}
				// The size must be set before the bitmap, because setImageBitmap reads it to
				// compute the fit scale.
				imageView.setImageSize(bmp.getWidth(), bmp.getHeight());
				imageView.setImageBitmap(bmp);	
				return;
			} catch (Throwable localThrowable) {
				scale *= 2;
			}
		}
	}

	public final int getCount() {
		return this.paths.size();
	}

	/**
	 * Items and ids are fixed values; the gallery works by position only.
	 */
	public final Object getItem(final int position) {
		return null;
	}

	public final long getItemId(final int position) {
		return 0;
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		
		
		View view = null;
		if (convertView == null) {
            view = new ZoomImageView(parent.getContext());
            ((ZoomImageView) view).setAdjustViewBounds(true);
            ((ZoomImageView) view).setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		} else {
			view = convertView;
		}

		ZoomImageView imageView = (ZoomImageView) view;
		// A recycled view may still be in MATRIX mode from zooming, so the scale type is reset
		// before the new image loads.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		loadBitmap(imageView, position, 1);
		return view;
	}
}
