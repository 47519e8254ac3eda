// Stand-in for the photo filter library's sub-filter: one step of a Filter.
package com.zomato.photofilters.imageprocessors;

/**
 * The real interface processes Bitmaps, not pixel arrays.
 */
public interface SubFilter {

    /**
     * Changes the ARGB pixels in place. The array holds width * height pixels, row by row.
     * Alpha must be kept as it is.
     */
    void apply(int[] argbPixels, int width, int height);

    /** Rounds a channel value and holds it to 0..255. */
    static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
