/*
 * Pages full-screen through the same images GridViewGalleryActivity lists, starting at the file
 * that was tapped. onCreate maps positions of the shared IMAGE_FILES to paths, finds the start
 * page, decodes every image up front and hands the bitmaps to the pager adapter. onPageSelected
 * keeps the counter, mFileName and the name title in step with the page. The menu either asks the
 * media scanner to index the current file or returns its path with result 292 so the grid deletes
 * it. onDestroy recycles the decoded bitmaps.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.zensaza.zensaza.R;
import com.talvelio.PicBrowseUtil.PictureBrowseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoViewerActivity extends SherlockActivity implements ViewPager.OnPageChangeListener {
	private TextView tv;
	private HashMap<Integer,String> hashmap = new HashMap<Integer,String>();
	List<View> viewList = new ArrayList<View>();
	private int i;
	/**
	 * Index of mFileName in IMAGE_FILES; it stays 0 when no entry matches.
	 */
	private int currentFilenum;

	private static final int SAVE_PHOTO = 1;
	private static final int DELETE_PHOTO = 2;
	/**
	 * Must equal GridViewGalleryActivity.RESULT_EDIT_PIC_VIEW so that the grid acts on the delete.
	 */
	private static final int RESULT_EDIT_PIC_VIEW = 292;

	private HashMap<Integer,Bitmap> bitmaps = new HashMap<Integer,Bitmap>();

	private String mFileName;
	private String mDevNickname;

	ViewPager viewPager;
	TextView pic_browse_camera_name_title;
	TextView pic_browse_date_title;

	boolean issetalpha = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		i = 0;
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_pic);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
		tv = (TextView) findViewById(R.id.text_picnum);
		super.onCreate(savedInstanceState);

		System.gc();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		mFileName = bundle.getString("filename");
		mDevNickname = bundle.getString("mDevNickname");
		// Matching ignores case, and the last match wins. The counter is one-based, so the third
		// of five images shows 3/5.
		for(String s : GridViewGalleryActivity.IMAGE_FILES){
			hashmap.put(i,s);
			if(s.equalsIgnoreCase(mFileName)){
				currentFilenum = i;
			}
			i++;
		}
		tv.setText((currentFilenum + 1) + "/" + GridViewGalleryActivity.IMAGE_FILES.size());
		int j = 0;
		// Every file is decoded at full size, and an entry that fails to decode is stored as null.
		// The keys match the indexes used in hashmap.
		for(String s : GridViewGalleryActivity.IMAGE_FILES){
			Bitmap bitmap = BitmapFactory.decodeFile(s);
			bitmaps.put(j,bitmap);
			j++;
		}
		setContentView(R.layout.picture_browse_activity);
		pic_browse_camera_name_title = (TextView) findViewById(R.id.pic_browse_camera_name_title);
		pic_browse_date_title = (TextView) findViewById(R.id.pic_browse_date_title);
		viewPager = (ViewPager) findViewById(R.id.pic_browse_viewpager);
		pic_browse_camera_name_title.setText(mDevNickname);
		String sourceString = mFileName;
		String[] sourceStrArray = sourceString.split("/");
		// The title shows the last path segment, that is, the file name.
		pic_browse_date_title.setText(sourceStrArray[sourceStrArray.length - 1]);
		viewPager.setAdapter(new PictureBrowseAdapter(this,bitmaps));
		// The start page is set before the listener is registered, so onPageSelected does not fire
		// for it; onCreate sets the title itself.
		viewPager.setCurrentItem(currentFilenum);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Requires "IMAGE_" style input: "IMG_" followed by at least 15 characters, or substring
	 * throws. For example, IMG_11112222_333333 gives 11112222_333333, which splits and joins to
	 * 11112222333333.
	 */
	private long FileNameToLong(String filepath){
		long num = 0;
		int index = filepath.indexOf("IMG_");
		String temp = filepath.substring(index + 4,index + 19);
		String[] test = temp.split("_");
		num = Long.parseLong(test[0] + test[1]);

		return num;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch each time, as one overflow submenu that always shows in
		// the bar and holds the save and delete items.
		menu.clear();
		SubMenu subMenu1 = menu.addSubMenu("");
		subMenu1.add(Menu.NONE,SAVE_PHOTO,Menu.FIRST,getText(R.string.txt_save_photo).toString());
		subMenu1.add(Menu.NONE,DELETE_PHOTO,Menu.FIRST,getText(R.string.txt_delete_photo).toString());
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.ic_menu_overflow);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// Saving only asks the media scanner to index the existing file; nothing is copied.
			case SAVE_PHOTO:
				scanPhoto(this,mFileName);
				Toast.makeText(this,getText(R.string.txt_save_photo_suc),Toast.LENGTH_SHORT).show();
				break;
			// The file is not deleted here. The grid's onActivityResult deletes it after this
			// activity finishes.
			case DELETE_PHOTO:
				Intent intent = new Intent();
				intent.putExtra("filename",mFileName);
				setResult(RESULT_EDIT_PIC_VIEW,intent);
				Toast.makeText(this,getText(R.string.txt_delete_photo_suc),Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI so the system media index picks the
	 * file up.
	 */
	public static void scanPhoto(Context ctx,String imgFileName){
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File file = new File(imgFileName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		ctx.sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onPageScrolled(int arg0,float arg1,int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * The page index is used directly as an IMAGE_FILES index, which assumes the list has not
	 * changed since onCreate.
	 */
	@Override
	public void onPageSelected(int arg0) {
		int numOfPhoto = GridViewGalleryActivity.IMAGE_FILES.size();
		tv.setText((arg0 + 1) + "/" + numOfPhoto);
		mFileName = GridViewGalleryActivity.IMAGE_FILES.get(arg0);
		String[] MFileName_Date = mFileName.split("/");
		pic_browse_date_title.setText(MFileName_Date[MFileName_Date.length - 1]);
	}

	/**
	 * Recycles each decoded bitmap and clears its slot. Keys 0 to size − 1 match the contiguous
	 * indexes stored in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(int i = 0;i < bitmaps.size();i++){
			if(bitmaps.get(i) != null){
				bitmaps.get(i).recycle();
				bitmaps.put(i,null);
			}
		}
		System.gc();
	}

	/**
	 * Finishes without setting a result, so the grid makes no change.
	 */
	public void back2grid(View v){
		this.finish();
	}

}
