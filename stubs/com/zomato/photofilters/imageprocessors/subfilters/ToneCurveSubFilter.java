// Stand-in for the photo filter library's tone curve sub-filter: curves through knots, applied
// through 256-entry lookup tables (piecewise linear between knots, flat outside them).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveSubFilter implements SubFilter {

    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots,
            Point[] blueKnots) {
        rgbCurve = buildCurve(rgbKnots);
        redCurve = buildCurve(redKnots);
        greenCurve = buildCurve(greenKnots);
        blueCurve = buildCurve(blueKnots);
    }

    @Override
    public void apply(int[] argbPixels, int width, int height) {
        for (int i = 0; i < argbPixels.length; i++) {
            int p = argbPixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            if (rgbCurve != null) {
                r = rgbCurve[r];
                g = rgbCurve[g];
                b = rgbCurve[b];
            }
            if (redCurve != null) {
                r = redCurve[r];
            }
            if (greenCurve != null) {
                g = greenCurve[g];
            }
            if (blueCurve != null) {
                b = blueCurve[b];
            }
            argbPixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    /** Builds the lookup table for the knots, or returns null for a null curve. */
    private static int[] buildCurve(Point[] knots) {
        if (knots == null) {
            return null;
        }
        Point[] sorted = knots.clone();
        Arrays.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point p1, Point p2) {
                return Float.compare(p1.x, p2.x);
            }
        });
        int count = sorted.length;

        int[] table = new int[256];
        int segment = 0;
        for (int x = 0; x < 256; x++) {
            float y;
            if (x <= sorted[0].x) {
                y = sorted[0].y;
            } else if (x >= sorted[count - 1].x) {
                y = sorted[count - 1].y;
            } else {
                while (x > sorted[segment + 1].x) {
                    segment++;
                }
                Point start = sorted[segment];
                Point end = sorted[segment + 1];
                float span = end.x - start.x;
                if (span <= 0f) {
                    y = end.y;
                } else {
                    // The library fits a Bézier spline through the knots; this stub joins them
                    // with straight lines instead, so curves with three or more knots come out
                    // different.
                    y = start.y + (end.y - start.y) * (x - start.x) / span;
                }
            }
            table[x] = SubFilter.clamp(y);
        }
        return table;
    }
}
