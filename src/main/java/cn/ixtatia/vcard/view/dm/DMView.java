/*
 * Full-screen activity that browses the image files in the folder given by the "path" intent
 * extra. onCreate keeps files with an image extension, sorted by path, and shares that list with a
 * MyGallery of zoomable pages and a CoverFlow strip of thumbnails. Picking a thumbnail moves the
 * main gallery to the same position. The gallery's listeners call hideControls and showControls to
 * toggle the strip and the button bar. screenWidth and screenHeight are static so the other
 * classes in the package can read the display size, which onCreate sets before the adapters are
 * attached.
 */
package cn.ixtatia.vcard.view.dm;

import android.app.Activity;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.CoverFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DMView extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnTouchListener {
	MyGallery gallery;
	private ViewGroup buttonLayout;
	CoverFlow thumbnailGallery;
	private Button resetButton, closeButton;
	public static int screenWidth;
	public static int screenHeight;

	private String path;
	/**
	 * Holds raw path strings. ThumbnailAdapter reads this field directly and PhotoAdapter holds
	 * the same list, so both galleries index the same positions.
	 */
	ArrayList imagePaths = new ArrayList();
	/**
	 * Pinch state for onTouch. lastDistance is the finger gap at the last applied step, and scale
	 * is the accumulated size factor of the selected thumbnail, starting at 1.
	 */
	float lastDistance = 0;
	float currentDistance = 0;
	boolean isPinching = false;
	/**
	 * Height declared in the thumbnail strip's layout params; ThumbnailAdapter uses it as each
	 * thumbnail's target height.
	 */
	int galleryHeight;
	float scale = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dm_view);

		// Display size in pixels, stored before the adapters are set because ZoomImageView reads
		// these values when it receives a bitmap.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		// 动态设置两个按钮：重置和关闭
		buttonLayout = (android.view.ViewGroup) findViewById(R.id.layout_btn);
		resetButton = (Button) findViewById(R.id.btn_1);
		resetButton.setOnClickListener(new ResetClickListener(this));
		closeButton = (Button) findViewById(R.id.btn_2);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// 得到所有的图片路径
		path = getIntent().getStringExtra("path");
		File imageDir = new File(path);
		File[] files = imageDir.listFiles();
		// A missing or unreadable folder shows no pages.
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		for (File file : files) {
			String filename = file.getPath();
			// Takes the text after the last dot, lowercased, so "/a/P1.JPG" gives "jpg". A name
			// with no dot yields the whole path, which matches none of the listed types.
			String extention = filename.substring(
					filename.lastIndexOf(".") + 1, filename.length())
					.toLowerCase();
			boolean isImage = extention.equals("jpg")
					|| extention.equals("gif") || extention.equals("png")
					|| extention.equals("jpeg") || extention.equals("bmp");
			if (isImage)
				imagePaths.add(file.getPath());
		}
		
		//设置动态图片切换
		gallery = (MyGallery) findViewById(R.id.dmGallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		PhotoAdapter photoAdapter = new PhotoAdapter(imagePaths);
		gallery.setAdapter(photoAdapter);
		
		//设置缩略图
		thumbnailGallery = (CoverFlow) findViewById(R.id.gallery);
		thumbnailGallery.setAdapter(new ThumbnailAdapter(this, this));
		thumbnailGallery.setOnItemSelectedListener(this);
		galleryHeight = thumbnailGallery.getLayoutParams().height;
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Both adapters read the same list, so a thumbnail index is also a valid page index in the
		// main gallery.
		gallery.setSelection(position);
	}

	public void onNothingSelected(AdapterView parent) {

	}

	public boolean onTouch(View view, MotionEvent event) {
		// Masking removes the pointer index bits so that second-finger events match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = getPointerDistance(event);
			// A gap of 5 px or less is treated as too close to start a pinch.
			if (lastDistance > 5f) {
				isPinching = true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (isPinching) {
				// 缩放手势
				// 当两个手指间距离不小于5时，计算缩放比例
				currentDistance = getPointerDistance(event);
				if (currentDistance < 5) {
					return false;
				}
				float diffDistance = currentDistance - lastDistance;
				if (diffDistance == 0) {
					return false;
				}
				// 上面ACTION_MOVE会触发多次，为减少缩放的频率，只有两个手指间距改变超过5时才进行后续操作
				if (Math.abs(diffDistance) > 5) {
					// Converts the change in gap to a change in scale by dividing by 854, so
					// spreading the fingers 85.4 px further apart raises scale by 0.1.
					float diffScale = diffDistance / 854.0F;
					// Pivots at the view centre, and fill-after keeps the end size drawn; scale is
					// then advanced to that end value.
					ScaleAnimation scaleAnimation = new ScaleAnimation(scale,
							scale + diffScale, scale, scale + diffScale,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(100);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setFillEnabled(true);
					scale = scale + diffScale;
					// Resizes the selected thumbnail to 480x854 times scale, so scale 1.1 gives
					// 528x939.
					thumbnailGallery
							.getSelectedView()
							.setLayoutParams(
									new Gallery.LayoutParams(
											(int) (480 * scale),
											(int) (scale * 854.0F)));
					lastDistance = currentDistance;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any secondary finger ends the pinch.
			isPinching = false;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Euclidean distance between the first two pointers; onTouch only calls it after a second
	 * finger has gone down.
	 */
	private static float getPointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * GalleryTouchListener calls this on every move so the image gets the whole screen.
	 */
	public final void hideControls() {
		thumbnailGallery.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.GONE);
	}

	/**
	 * Moves the thumbnail strip to pos before showing it, so the strip matches the page that was
	 * tapped.
	 */
	public final void showControls(final int pos) {
		thumbnailGallery.setSelection(pos);
		thumbnailGallery.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}
}
