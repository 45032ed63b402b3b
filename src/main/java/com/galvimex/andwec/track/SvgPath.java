package com.galvimex.andwec.track;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * A track path with the paint it is drawn with, and its measure for placing points along it.
 */
public class SvgPath {

    public final Path path;
    public final Paint paint;
    public final PathMeasure pathMeasure;
    public final float length;

    public SvgPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
        this.pathMeasure = new PathMeasure(path, false);
        this.length = pathMeasure.getLength();
    }
}
