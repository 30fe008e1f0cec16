/*
 * A Glide bitmap transformation that center-crops the source to the requested size, scales that
 * down to half size and blurs it with RenderScript's intrinsic blur at radius 10. Each call builds
 * and then destroys its own RenderScript context and allocations, so no native state carries over
 * between transforms. The disk cache key depends only on the class name, so all instances share
 * one key whatever context they hold.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    /**
     * Used only to create the RenderScript context on each blur.
     */
    public Context context;

    public BlurTransformation(Context context){
        super();
        this.context=context;
    }

    // Adds this transformation's class name to the disk cache key.
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius and scale are not part of the key, so if either changes, Glide can serve bitmaps
        // cached under the old settings.
        messageDigest.update(getClass().getName().getBytes(Key.CHARSET));
    }

    // Resizes to the target size, then blurs at half of it.
    @Override
    public Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final Bitmap bitmap = TransformationUtils.centerCrop(bitmapPool, toTransform, outWidth, outHeight);
        // The blur runs on a half-size copy to cut the work; for example, 400x300 becomes 200x150,
        // and 401x301 truncates to 200x150. The returned bitmap is therefore smaller than the
        // requested size.
        Bitmap blurBitmap=blurBitmap(context,bitmap,10f,(int)(outWidth * 0.5),(int)(outHeight * 0.5));
        return blurBitmap;
    }


    @TargetApi(17)
    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int outWidth, int outHeight){
        //将该图片作为输入源
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
        //创建一张渲染后的输出图片
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        //创建RenderScript
        RenderScript rs = RenderScript.create(context);
        //创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //filter size
        //设置渲染的模糊程度
        scriptIntrinsicBlur.setRadius(radius);
        //设置输入
        Allocation allocationInput = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation allocationOutput = Allocation.createFromBitmap(rs, outputBitmap);

        // The input has to be bound before forEach, which writes the blurred pixels into the
        // output allocation.
        scriptIntrinsicBlur.setInput(allocationInput);
        //执行脚本
        scriptIntrinsicBlur.forEach(allocationOutput);
        //将结果拷贝到outPutBitmap
        allocationOutput.copyTo(outputBitmap);
        // These destroy calls free native memory right away instead of waiting for garbage
        // collection; they follow copyTo because the output has to be read before release.
        allocationInput.destroy();
        allocationOutput.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }
}
