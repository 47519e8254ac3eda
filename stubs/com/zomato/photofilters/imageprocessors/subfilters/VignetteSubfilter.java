// Stand-in for the photo filter library's vignette sub-filter: darkens the image toward the
// corners, more strongly for a higher alpha.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {

    private final int alpha;

    /**
     * The context is ignored here, whereas the library loads its vignette image through it; this
     * stub computes a radial darkening instead.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void apply(int[] argbPixels, int width, int height) {
        float centreX = width / 2f;
        float centreY = height / 2f;
        float maxDistanceSquared = centreX * centreX + centreY * centreY;
        float strength = alpha / 255f;
        for (int y = 0; y < height; y++) {
            float dy = y + 0.5f - centreY;
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - centreX;
                // Distances are measured from pixel centres; (d / dMax)^2 is the ratio of the
                // squared distances.
                float ratio = maxDistanceSquared > 0f
                        ? (dx * dx + dy * dy) / maxDistanceSquared : 0f;
                float factor = 1f - strength * ratio;
                int i = y * width + x;
                int p = argbPixels[i];
                int r = SubFilter.clamp(((p >> 16) & 0xff) * factor);
                int g = SubFilter.clamp(((p >> 8) & 0xff) * factor);
                int b = SubFilter.clamp((p & 0xff) * factor);
                argbPixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
