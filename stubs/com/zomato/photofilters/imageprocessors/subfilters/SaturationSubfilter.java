// Stand-in for the photo filter library's saturation sub-filter: moves each channel away from
// (level > 1) or toward (level < 1) the pixel's luminance.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void apply(int[] argbPixels, int width, int height) {
        for (int i = 0; i < argbPixels.length; i++) {
            int p = argbPixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            float l = 0.299f * r + 0.587f * g + 0.114f * b;
            int newR = SubFilter.clamp(l + (r - l) * level);
            int newG = SubFilter.clamp(l + (g - l) * level);
            int newB = SubFilter.clamp(l + (b - l) * level);
            argbPixels[i] = (p & 0xff000000) | (newR << 16) | (newG << 8) | newB;
        }
    }
}
