// Stand-in for the photo filter library's contrast sub-filter: c' = (c - 128) * contrast + 128.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Edits the ARGB array in place and ignores width and height, whereas the library processes a
 * Bitmap.
 */
public class ContrastSubFilter implements SubFilter {

    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void apply(int[] argbPixels, int width, int height) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = SubFilter.clamp((c - 128) * contrast + 128);
        }
        for (int i = 0; i < argbPixels.length; i++) {
            int p = argbPixels[i];
            int r = table[(p >> 16) & 0xff];
            int g = table[(p >> 8) & 0xff];
            int b = table[p & 0xff];
            argbPixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
