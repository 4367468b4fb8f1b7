/*
 * Checks, with fixed inputs, two version comparisons and the bitmap sample-size rule. Each
 * assertion pins one case: greater, equal or smaller versions, and bounds on side length and pixel
 * count.
 */
package com.zensaza.zensaza;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import com.talvelio.utils.Utils;
import com.tutk.P2PCam264.GridViewGalleryActivity;

import org.junit.Test;

public class RulesTest {

	@Test
	public void compareVersionIsDecidedByTheFirstDifferingSegment() {
		// Only a greater first argument gives 1. The smaller one below and the equal one after it
		// both give 0.
		assertEquals(1, Utils.compareVersion("1.0.1", "1.0.0"));
		assertEquals(0, Utils.compareVersion("1.0.0", "1.0.1"));
		assertEquals(0, Utils.compareVersion("1.2.3", "1.2.3"));
		assertEquals(1, Utils.compareVersion("2.0.0", "1.9.9"));
		assertEquals(0, Utils.compareVersion("1.1.9", "1.2.0"));
		// Segments compare as numbers, so 10 beats 9 where text order would not.
		assertEquals(1, Utils.compareVersion("1.10.0", "1.9.0"));
		assertEquals(1, Utils.compareVersion("1.1", "1.0.0"));
		assertEquals(0, Utils.compareVersion("1.0", "1.0.1"));
		assertEquals(1, Utils.compareVersion("1.0.0.1", "1.0.0"));
	}

	@Test
	public void compareFwVersionSetsTheServersLastSegmentAgainstAllCurrentSegmentsJoined() {
		// 124 beats the current 1, 2 and 3 joined into 123. Below, 9.9.100 loses because only its
		// 100 counts.
		assertEquals(1, Utils.compareFwVersion("V2.0.124", "1.2.3"));
		assertEquals(0, Utils.compareFwVersion("V2.0.123", "1.2.3"));
		assertEquals(0, Utils.compareFwVersion("9.9.100", "1.2.3"));
		assertEquals(1, Utils.compareFwVersion("0.0.13", "1. 2"));
	}

	@Test
	public void sampleSizeRoundsToAPowerOfTwoUpToEightThenToMultiplesOfEight() {
		// The image is 1600 by 1200, or 1,920,000 pixels. A 384,000-pixel cap means about 2.2 per
		// side, rounded up to the power of two 4. Caps of 16,384 and 6,800 mean about 11 and 17,
		// both past eight, so they round up to the multiples of eight 16 and 24.
		assertEquals(1, sample(-1, -1));
		assertEquals(4, sample(-1, 384000));
		assertEquals(16, sample(-1, 16384));
		assertEquals(24, sample(-1, 6800));
	}

	@Test
	public void sampleSizeTakesTheSideBoundUnlessThePixelBoundNeedsMore() {
		// The side bound is 1200 / 400 = 3, which rounds to 4. With 100 it is 12, which rounds to
		// 16.
		assertEquals(4, sample(400, -1));
		assertEquals(16, sample(100, 384000));
		assertEquals(16, sample(400, 16384));
	}

	private static int sample(int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 1600;
		options.outHeight = 1200;
		return GridViewGalleryActivity.computeSampleSize(options, minSideLength, maxNumOfPixels);
	}
}
