/*
 * Shows the image files of one directory as a grid of rounded thumbnails, with a selection mode
 * for deleting several files at once. setImagesPath fills the shared static IMAGE_FILES list,
 * removeCorruptImage drops entries that do not decode, and getViews builds one prebuilt view per
 * remaining entry, which the adapter hands out directly. Every refresh repeats those three calls
 * in that order and then notifies the adapter, because IMAGE_FILES, images and icons are matched
 * by index. A long press enters selection mode and the popup menu deletes the marked files;
 * outside that mode a tap opens PhotoViewerActivity, whose delete result is handled in
 * onActivityResult.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.zensaza.zensaza.R;
import com.talvelio.PicBrowseUtil.PicShapeChangeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GridViewGalleryActivity extends SherlockActivity {
	private static final int DEFAULT_LIST_SIZE = 20;
	/**
	 * Public and static so that PhotoViewerActivity reads the same ordered list; a grid position
	 * here is also the viewer's page index.
	 */
	public static final List<String> IMAGE_FILES = new ArrayList<String>(DEFAULT_LIST_SIZE);

	private ArrayList<View> images = new ArrayList<View>();
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * One flag per grid position: 0 is unmarked and 1 is marked for deletion. getViews resets
	 * every flag to 0.
	 */
	private ArrayList<Integer> icons = new ArrayList<Integer>();

	private String imagesPath;
	private GridView gridview;
	private ImageAdapter imageAdapter;
	private ImageView iv_edit;
	private PopupMenu popupMenu;
	private Menu menu;
	/**
	 * Request code for opening the viewer. RESULT_EDIT_PIC_VIEW must equal the result code that
	 * PhotoViewerActivity sets on delete, which is also 292.
	 */
	protected static final int REQUEST_EDIT_PIC_VIEW = 291;
	protected static final int RESULT_EDIT_PIC_VIEW = 292;
	private static final int DELETE_PHOTOS = 1;
	private Display display;
	/**
	 * True while selection mode is active; it makes a tap toggle a mark instead of opening the
	 * viewer.
	 */
	private boolean edit = false;

	private SharedPreferences msp;
	private String mDevUID;
	private String mFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
		msp = this.getSharedPreferences("config", Context.MODE_PRIVATE);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
		// These lookups find views in the custom title bar set just above, before any content view
		// exists.
		TextView tv = (TextView) findViewById(R.id.bar_text);
		tv.setText(getText(R.string.app_name_label));
		iv_edit = (ImageView) findViewById(R.id.imgBtn_photos_edit);
		iv_edit.setVisibility(View.VISIBLE);

		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupMenu.show();
			}
		});

		popupMenu = new PopupMenu(this, iv_edit);
		menu = popupMenu.getMenu();
		menu.add(Menu.NONE, DELETE_PHOTOS, Menu.FIRST, getText(R.string.txt_delete_photo).toString());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Outside selection mode the toast asks the user to pick pictures first. In both
				// cases the list and views are then rebuilt and selection mode ends.
				if(!edit){
					Toast.makeText(GridViewGalleryActivity.this, R.string.Choose_picture, Toast.LENGTH_SHORT).show();
				}else{
					// selected items are marked with 1
					for(int i = 0;i < icons.size();i++){
						if(icons.get(i) == 1){
							delphoto(IMAGE_FILES.get(i));
						}
					}
				}
				// Rescan the directory, drop files that do not decode, and regenerate the views,
				// which also clears every mark.
				setImagesPath(imagesPath);
				removeCorruptImage();
				getViews();
				imageAdapter.notifyDataSetChanged();
				edit = false;
				return false;
			}
		});
		super.onCreate(savedInstanceState);

		System.gc();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The launching intent must carry extras. images_path is the directory to list; snap
		// becomes mDevUID, the preference key that deleteImageAtPosition sets to false when the
		// last image goes.
		imagesPath = bundle.getString("images_path");
		mDevUID = bundle.getString("snap");

		setContentView(R.layout.gridviewgalleryactivity);

		setImagesPath(imagesPath);

		removeCorruptImage();

		getViews();

		imageAdapter = new ImageAdapter(this);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(imageAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// In normal mode the tapped file opens in the viewer. In selection mode its flag
				// toggles between 0 and 1 and its overlay background changes to match.
				if(!edit){
					Intent intent = new Intent(GridViewGalleryActivity.this, PhotoViewerActivity.class);
					String fileName = IMAGE_FILES.get(position);
					intent.putExtra("filename", fileName);
					startActivityForResult(intent, REQUEST_EDIT_PIC_VIEW);
				}else{
					ImageView icon = (ImageView) v.findViewById(R.id.iv_image_select_icon);
					if(icons.get(position) == 0){
						icon.setBackgroundResource(R.drawable.image_selected);
						icons.set(position, 1);
					}else{
						icon.setBackgroundResource(R.drawable.image_default);
						icons.set(position, 0);
					}
				}
			}
		});

		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Shows the selection overlay on every prebuilt view and enters selection mode.
				// Returning true consumes the press so no click follows it.
				if(!edit){
					for(int i = 0;i < images.size();i++){
						ImageView icon = (ImageView) images.get(i).findViewById(R.id.iv_image_select_icon);
						icon.setVisibility(View.VISIBLE);
					}
				}
				edit = true;
				return true;
			}

		});
	}

	/**
	 * Decodes each listed file at full size and removes any entry whose decode returns null.
	 * Removal goes through the iterator so the loop can keep walking the list.
	 */
	public final void removeCorruptImage(){
		for(Iterator<String> it = IMAGE_FILES.iterator();it.hasNext();){
			String path = it.next();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if(bitmap == null){
				it.remove();
			}
		}
	}

	/**
	 * Replaces IMAGE_FILES with every entry of directory s as the path s + "/" + name, in
	 * descending name order: a sort to a, b, c followed by a reverse gives c, b, a.
	 */
	public final synchronized void setImagesPath(String s){
		IMAGE_FILES.clear();

		File file = new File(s);
		String[] children = file.list();

		// list() returns null when the path is not a readable directory; an empty or null result
		// leaves IMAGE_FILES empty.
		if(children == null || children.length <= 0){
			return;
		}
		Arrays.sort(children);

		for(String name : children){
			IMAGE_FILES.add(s + "/" + name);
		}
		Collections.reverse(IMAGE_FILES);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the viewer's delete result is acted on: the file is removed from disk and from the
		// list, then everything is rebuilt. Any other result code changes nothing.
		switch (requestCode) {
			case REQUEST_EDIT_PIC_VIEW:
				switch (resultCode) {
					case RESULT_EDIT_PIC_VIEW:
						String strData = data.getStringExtra("filename");
						if(!strData.isEmpty()){
							File file = new File(strData);
							file.delete();
							if(IMAGE_FILES.contains(strData)){
								IMAGE_FILES.remove(strData);
							}
							setImagesPath(imagesPath);
							removeCorruptImage();
							getViews();
							imageAdapter.notifyDataSetChanged();
						}
						break;
				}
				break;
		}

	}

	/**
	 * Rounds the initial factor upward. A value of 8 or less becomes the next power of two (3
	 * gives 4, 5 gives 8); a larger value becomes the next multiple of 8 (13 gives 16).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels){
		int initialSize = computeInitialSampleSize(options,minSideLength,maxNumOfPixels);
		int roundedSize;
		if(initialSize <= 8){
			roundedSize = 1;
			while(roundedSize < initialSize){
				roundedSize <<= 1;
			}
		}else{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that brings the pixel count within maxNumOfPixels, and
	 * upperBound is the largest that keeps both sides at least minSideLength; -1 disables either
	 * limit. If the bounds conflict, lowerBound wins.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels){
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));

		if(upperBound < lowerBound){
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if((maxNumOfPixels == -1) && (minSideLength == -1)){
			return 1;
		}else if(minSideLength == -1){
			return lowerBound;
		}else{
			return upperBound;
		}
	}

	/**
	 * Serves the prebuilt views from images and ignores convertView, so each position always gets
	 * the same view object.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private Bitmap bitmapgrid;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			return images.get(position);
		}

		/**
		 * Deletes the file and then removes the list entry whether or not the delete succeeded.
		 * Emptying the list stores false under mDevUID in the config preferences.
		 */
		public final boolean deleteImageAtPosition(int position){
			File file = new File(IMAGE_FILES.get(position));
			boolean deletedSuccessful = file.delete();

			IMAGE_FILES.remove(position);
			if(IMAGE_FILES.size() == 0){
				msp.edit().putBoolean(mDevUID,false).commit();
			}
			notifyDataSetChanged();
			return deletedSuccessful;
		}

	}

	/**
	 * Replaces all three lists with new ones, one inflated view and one 0 flag per IMAGE_FILES
	 * entry.
	 */
	private void getViews() {
		icons = new ArrayList<Integer>();
		images = new ArrayList<View>();
		bitmaps = new ArrayList<Bitmap>();
		for(int i = 0;i < IMAGE_FILES.size();i++){
			View view = View.inflate(this, R.layout.image_select, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_image_edit);
			ImageView view1 = (ImageView) view.findViewById(R.id.iv_image_select_icon);
			icons.add(0);

			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(IMAGE_FILES.get(i),bfo);
			// The first decode reads only the bounds, and the sample factor comes from them. For
			// example, 1280×720 gives ceil(sqrt(921600 / 16384)) = 8, which stays 8 after
			// rounding.
			bfo.inSampleSize = computeSampleSize(bfo,-1,0x4000);
			bfo.inJustDecodeBounds = false;

			WindowManager wm = this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			// Each thumbnail is scaled to a square of side (screen width − 100) / 3, so a
			// 1080-pixel screen gives 326, and then gets corners rounded with radius 10.
			width = (width - 100) / 3;
			Bitmap bitmap1 = BitmapFactory.decodeFile(IMAGE_FILES.get(i),bfo);
			Bitmap roundBitmap = PicShapeChangeUtil.getRoundedCornerBitmap(PicShapeChangeUtil.zoomBitmap(bitmap1,width,width),10.0F);
			iv.setImageBitmap(roundBitmap);

			images.add(view);
		}
	}

	/**
	 * While selecting, any key clears every mark, hides the overlays, leaves selection mode and
	 * consumes the key. Otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if(edit){
			for(int i = 0;i < images.size();i++){
				ImageView icon = (ImageView) images.get(i).findViewById(R.id.iv_image_select_icon);
				icon.setBackgroundResource(R.drawable.image_default);
				icon.setVisibility(View.INVISIBLE);
				icons.set(i, 0);
			}
			edit = false;
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	/**
	 * Removes the file only if it exists. The list entry goes away on the rescan that follows.
	 */
	private void delphoto(String strName){
		File file = new File(strName);
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * Deletes each named file that exists, one by one.
	 */
	private void delPhotos(ArrayList<String> strNames){
		for(int i = 0;i < strNames.size();i++){
			String strName = strNames.get(i);
			File file = new File(strName);
			if(file.exists()){
				file.delete();
			}
		}
	}
}
