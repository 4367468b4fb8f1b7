/*
 * Supplies a pager with one full-size ImageView per page, filled from a position-keyed bitmap map
 * handed in by the caller. The page count comes from the static IMAGE_FILES list in
 * GridViewGalleryActivity, not from the map, so the two must stay in step. A position with no map
 * entry gets a null bitmap and shows an empty view.
 */
package com.talvelio.PicBrowseUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvelio.utils.Utils;
import com.tutk.P2PCam264.GridViewGalleryActivity;

import java.util.HashMap;

public class PictureBrowseAdapter extends PagerAdapter{
	private static final String TAG = "PictureBrowseAdapter";
	Context context;
	HashMap<Integer, Bitmap> hashmap;
    
    public PictureBrowseAdapter(Context context,HashMap<Integer, Bitmap> hashMap) {
		this.context = context;
		this.hashmap=hashMap;
	}

	@Override
	public int getCount() {
		return GridViewGalleryActivity.IMAGE_FILES.size();
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page is keyed by the ImageView that instantiateItem returns, so the view and its
		// key are compared by identity.
		return arg0==arg1;
	}
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		Utils.logI(TAG, "==instantiateItem=="+position);
        ImageView imageView = new ImageView(context.getApplicationContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The map is looked up by page index, e.g. page 3 shows hashmap.get(3).
        Bitmap bitmap = hashmap.get(position);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView);
        Utils.logI(TAG, "PictureBrowseAdapter>>imageView>>>>>>>>>>>>>>>>"+imageView);
        return imageView;
    }
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Utils.logI(TAG, "==destroyItem。。。"+position);
        // Removes the same ImageView that instantiateItem added; the bitmap stays in the map.
        container.removeView((View)object);
    }
}
