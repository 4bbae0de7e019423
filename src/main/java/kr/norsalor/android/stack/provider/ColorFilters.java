/*
 * Supplies colors and PorterDuff SRC_ATOP color filters for drawing blocks. Per-block values come
 * from fixed tables indexed by block id, and ids outside a table give 0 or null. Fixed-color and
 * per-block filters are created on first request and kept in static fields, so repeated calls
 * return the same object. clearCache drops every cached filter, so the next request builds a fresh
 * one.
 */
package kr.norsalor.android.stack.provider;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import org.bravilor.model.Block;

public final class ColorFilters {

	private static ColorFilter defaultFilter;
	private static Paint textPaint;

	/**
	 * Slot i caches the filter built from brightColors[i]. getBrightFilter bounds-checks against
	 * this array but reads brightColors, so both must keep the same length.
	 */
	private static final ColorFilter brightFilters[] = new ColorFilter[10];

	/**
	 * Pairs with dimColors in the same way that brightFilters pairs with brightColors.
	 */
	private static final ColorFilter dimFilters[] = new ColorFilter[10];

	/**
	 * Read only through getBrickColor; it covers a wider range of ids than the ten-entry per-block
	 * tables.
	 */
	private static final int brickColors[] = { 16711680, 16713472, 16715520,
			16717312, 16719360, 16721408, 16723200, 16725248, 16727296,
			16729088, 16731136, 16733184, 16734976, 16737024, 16739072,
			16740864, 16742912, 16744960, 16746752, 16748800, 16750848,
			16752640, 16754688, 16756480, 16758528, 16760576, 16762368,
			16764416, 16766464, 16768256, 16770304, 16772352, 16774144,
			16776192, 16383744, 15924992, 15400704, 14876416, 14417664,
			13893376, 13434624, 12910336, 12386048, 11927296, 11403008,
			10878720, 10419968, 9895680, 9371392, 8912640, 8388352, 7864064,
			7405312, 6881024, 6356736, 5897984, 5373696, 4849408, 4390656,
			3866368, 3342080, 2883328, 2359040, 1900288, 1376000, 851712,
			392960, 65282, 65290, 65297, 65305, 65313, 65320, 65328, 65336,
			65343, 65351, 65359, 65366, 65374, 65381, 65389, 65397, 65404,
			65412, 65420, 65427, 65435, 65443, 65450, 65458, 65466, 65473,
			65481, 65489, 65496, 65504, 65512, 65519, 65527, 65535, 63487,
			61439, 59647, 57599, 55551, 53759, 51711, 49663, 47871, 45823,
			43775, 41983, 39935, 37887, 36095, 34047, 31999, 30207, 28159,
			26111, 24319, 22271, 20479, 18431, 16383, 14591, 12543, 10495,
			8703, 6655, 4607, 2815, 767, 327935, 786687, 1310975, 1835263,
			2294015, 2818303, 3342591, 3801343, 4325631, 4784383, 5308671,
			5832959, 6291711, 6815999, 7340287, 7799039, 8323327, 8847615,
			9306367, 9830655, 10354943, 10813695, 11337983, 11862271, 12321023,
			12845311, 13304063, 13828351, 14352639, 14811391, 15335679,
			15859967, 16318719, 16711932, 16711924, 16711917, 16711909,
			16711901, 16711894, 16711886, 16711878, 16711871, 16711863,
			16711855, 16711848, 16711840, 16711832, 16711825, 16711817,
			16711810, 16711802, 16711794, 16711787, 16711779, 16711771,
			16711764, 16711756, 16711748, 16711741, 16711733, 16711725,
			16711718, 16711710, 16711702, 16711695, 16711687 };

	private static final int brightColors[] = { -2142606124, -2138417705,
			-2135211325, -2146526612, -2131854058, -2134342864, -2132694758,
			-2144557598, -2141407470, -2140983911 };

	private static final int dimColors[] = { -2145044886, -2142950805,
			-2141380255, -2147005130, -2139668981, -2140913384, -2140122099,
			-2146020751, -2144445687, -2144266676 };

	private static final int darkColors[] = { -9075014, -6980676, -5344846,
			-11035258, -3698853, -4943256, -4086435, -10050623, -8475559,
			-8231011 };

	private static final int darkestColors[] = { -4537379, -3490338, -2639655,
			-5517629, -1849427, -2438732, -2043218, -4992544, -4204884,
			-4082738 };

	private static ColorFilter extraFilter;

	private static ColorFilter redFilter;

	private static ColorFilter whiteFilter;
	private static ColorFilter grayFilter;

	/**
	 * For example, blockId 3 returns darkestColors[3], while -1 or 10 returns 0.
	 */
	public static int getDarkestColor(int blockId) {
		if ((blockId < 0) || (blockId >= darkestColors.length)) {
			return 0;
		}
		return darkestColors[blockId];
	}

	/**
	 * A null block gives 0, the same as an unknown id.
	 */
	public static int getDarkestColor(Block block) {
		return block == null ? 0 : getDarkestColor(block.getBlockId());
	}

	/**
	 * Filters already handed out stay usable by whoever holds them; only the cached references are
	 * dropped.
	 */
	public static void clearCache() {
		textPaint = null;
		defaultFilter = null;
		for (int i = 0, len = brightFilters.length; i < len; ++i) {
			brightFilters[i] = null;
		}
		for (int i = 0, len = dimFilters.length; i < len; ++i) {
			dimFilters[i] = null;
		}
		extraFilter = null;
		redFilter = null;
		whiteFilter = null;
		grayFilter = null;
	}

	/**
	 * Built once and reused until clearCache.
	 */
	public static ColorFilter getDefaultFilter() {
		if (defaultFilter == null) {
			defaultFilter = new PorterDuffColorFilter(1610612736,
					PorterDuff.Mode.SRC_ATOP);
		}
		return defaultFilter;
	}

	/**
	 * The first call with id 2 builds and stores the filter, and later calls return that same
	 * object. A negative id or id 10 returns null.
	 */
	public static ColorFilter getBrightFilter(int blockId) {
		ColorFilter filter = null;
		if ((blockId >= 0) && (blockId < brightFilters.length)) {
			if (brightFilters[blockId] == null) {
				brightFilters[blockId] = new PorterDuffColorFilter(
						brightColors[blockId], PorterDuff.Mode.SRC_ATOP);
			}
			filter = brightFilters[blockId];
		}
		return filter;
	}

	/**
	 * A null block returns null, like an out-of-range id.
	 */
	public static ColorFilter getBrightFilter(Block block) {
		return block == null ? null : getBrightFilter(block.getBlockId());
	}

	public static ColorFilter getRedFilter() {
		if (redFilter == null) {
			redFilter = new PorterDuffColorFilter(1627324416,
					PorterDuff.Mode.SRC_ATOP);
		}
		return redFilter;
	}

	/**
	 * Works like getBrightFilter but takes its color from dimColors; a null result marks an id
	 * outside the table.
	 */
	public static ColorFilter getDimFilter(int blockId) {
		ColorFilter filter = null;
		if ((blockId >= 0) && (blockId < dimFilters.length)) {
			if (dimFilters[blockId] == null) {
				dimFilters[blockId] = new PorterDuffColorFilter(
						dimColors[blockId], PorterDuff.Mode.SRC_ATOP);
			}
			filter = dimFilters[blockId];
		}
		return filter;
	}

	public static ColorFilter getDimFilter(Block block) {
		return block == null ? null : getDimFilter(block.getBlockId());
	}

	/**
	 * Returns 0 for any id outside brickColors.
	 */
	public static int getBrickColor(int blockId) {
		if ((blockId < 0) || (blockId >= brickColors.length)) {
			return 0;
		}
		return brickColors[blockId];
	}

	/**
	 * Like the red, gray and default filters, this one is created on first use and kept until
	 * clearCache.
	 */
	public static ColorFilter getWhiteFilter() {
		if (whiteFilter == null) {
			whiteFilter = new PorterDuffColorFilter(1090519039,
					PorterDuff.Mode.SRC_ATOP);
		}
		return whiteFilter;
	}

	public static ColorFilter getGrayFilter() {
		if (grayFilter == null) {
			grayFilter = new PorterDuffColorFilter(-6710887,
					PorterDuff.Mode.SRC_ATOP);
		}
		return grayFilter;
	}
}
