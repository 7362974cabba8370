package com.valvatra.master.qianchengxw.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvatra.master.qianchengxw.R;

import java.io.File;

/**
 * Every method starts a load tied to the given context. Each placeholder is also used as the error
 * image.
 */
public class GlideUtil {
    /**
     * 函数Glide
     *
     * @param context  上下文
     * @param url      网络图片地址
     * @param view     imageview控件
     * @param loadPlId 占位图
     */
    public static void setGlide(Context context, String url, ImageView view, int loadPlId) {
        // thumbnail(0.5f) shows a half-size version first while the full image loads.
        Glide.with(context).load(url).thumbnail(0.5f).centerCrop().placeholder(loadPlId).error(loadPlId).into(view);
    }

    /**
     * 不设置ScaleType
     * 函数Glide
     *
     * @param context  上下文
     * @param url      网络图片地址
     * @param view     imageview控件
     * @param loadPlId 占位图
     */
    public static void setInviGlide(Context context, String url, ImageView view, int loadPlId) {
        // Same as setGlide but without centerCrop, so the ImageView's own scaleType applies.
        Glide.with(context).load(url).thumbnail(0.5f).placeholder(loadPlId).error(loadPlId).into(view);
    }

    /**
     * 函数切圆角
     *
     * @param context     上下文
     * @param url         网络图片地址
     * @param view        imageview控件
     */
    public static void setRoundJiaoGlide(Context context, String url, ImageView view, int radius, int margin, int borderColor) {
        // This loads no thumbnail. Rounding comes from GlideRoundTransform, which receives radius,
        // margin and borderColor unchanged.
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, radius, margin, borderColor)).placeholder(R.drawable.image_loading).error(R.drawable.image_loading).into(view);
    }

    /**
     * 函数本地图片加载
     *
     * @param context 上下文
     * @param path    本地图片绝对路径
     * @param view    imageview控件
     */
    public static void setLocalGlide(Context context, String path, ImageView view) {
        // path is used to build a File, so it must point to a local file.
        Glide.with(context).load(new File(path)).thumbnail(0.5f).centerCrop().placeholder(R.drawable.image_loading).error(R.drawable.image_loading).centerCrop().into(view);
    }

    /**
     * 函数本地图片加载
     *
     * @param context 上下文
     * @param path    本地图片绝对路径
     * @param view    imageview控件
     */
    public static void setLocalGlideAdd(Context context, String path, ImageView view) {
        // Same as setLocalGlide, but add_image is shown while loading and on failure.
        Glide.with(context).load(new File(path)).thumbnail(0.5f).centerCrop().placeholder(R.drawable.add_image).error(R.drawable.add_image).centerCrop().into(view);
    }

    /**
     * 函数加载网络图片gif图拍
     */
    public static void setGifGlide(Context context, String url, ImageView view) {
        // The result is decoded as an animated GIF, and no placeholder or error image is set.
        Glide.with(context).load(url).asGif().into(view);
    }

    /**
     * 函数加载本地drawable资源图片
     */
    public static void setDrawableGlide(Context context, int drawableId, ImageView view) {
        Glide.with(context).load(drawableId).thumbnail(0.5f).centerCrop().placeholder(R.drawable.image_loading).error(R.drawable.image_loading).centerCrop().into(view);
    }

}
