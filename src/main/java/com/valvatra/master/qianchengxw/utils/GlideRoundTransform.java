/*
 * A Glide transformation that draws a rounded rectangle filled with the border colour, then draws
 * the image over it as a smaller rounded rectangle inset by margin on every side. The visible ring
 * of border colour is margin pixels wide. The result keeps the source bitmap's size; outWidth and
 * outHeight are not used.
 */
package com.valvatra.master.qianchengxw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角：图片内缩 margin，圆角半径 radius，外圈为 borderColor 的边框
 */
public class GlideRoundTransform extends BitmapTransformation {

    private int radius;
    private int margin;
    private int borderColor;

    public GlideRoundTransform(Context context, int radius, int margin, int borderColor) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap of the same size and config when one exists; otherwise a new one
        // is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(borderColor);
        // The border fills the whole bitmap; the image drawn next covers all of it except the
        // outer margin.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, border);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader maps the source at the canvas origin, so the inset shape crops the edges
        // rather than scaling the image. With width 100 and margin 4, source pixels 4 to 96 show
        // inside a 4-pixel ring.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The cache key includes all three settings, so transforms with different radius, margin
        // or colour never share cached results.
        return getClass().getName() + radius + "," + margin + "," + borderColor;
    }
}
