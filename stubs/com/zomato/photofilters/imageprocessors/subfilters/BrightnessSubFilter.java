// Stand-in for the photo filter library's brightness sub-filter: adds a value to r, g and b.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {

    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void apply(int[] argbPixels, int width, int height) {
        for (int i = 0; i < argbPixels.length; i++) {
            int p = argbPixels[i];
            int r = SubFilter.clamp(((p >> 16) & 0xff) + brightness);
            int g = SubFilter.clamp(((p >> 8) & 0xff) + brightness);
            int b = SubFilter.clamp((p & 0xff) + brightness);
            argbPixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
