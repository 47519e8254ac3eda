// Stand-in for the photo filter library's colour overlay sub-filter: adds depth * factor to each
// of r, g and b.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Rewrites the ARGB array in place and ignores width and height, whereas the library's sub-filters
 * process a Bitmap.
 */
public class ColorOverlaySubFilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void apply(int[] argbPixels, int width, int height) {
        float addRed = depth * red;
        float addGreen = depth * green;
        float addBlue = depth * blue;
        for (int i = 0; i < argbPixels.length; i++) {
            int p = argbPixels[i];
            int r = SubFilter.clamp(((p >> 16) & 0xff) + addRed);
            int g = SubFilter.clamp(((p >> 8) & 0xff) + addGreen);
            int b = SubFilter.clamp((p & 0xff) + addBlue);
            argbPixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
