/*
 * Glide module that sets the default bitmap decode format to ARGB_8888, so images decode with
 * alpha at four bytes per pixel.
 */
package eu.evvoza.iptv.arabictvlight.Network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Only applyOptions changes anything; registerComponents is empty.
 */
public class GlideConfiguration implements GlideModule
{
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
