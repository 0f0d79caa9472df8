/*
 * Decodes Bitmaps from content URIs and app assets, and returns null instead of throwing when
 * anything fails. decodeSampled reads the image twice: a bounds-only pass measures it, a sample
 * size is chosen from the requested size, and a second pass decodes the reduced image. The asset
 * methods decode in one pass, one of them through a StreamFilter wrapper.
 */
package com.priravex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapLoader {
    
    public static Bitmap decodeSampled(Context context, Uri fileUri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            //Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only mode fills outWidth and outHeight without allocating pixels, and the
            // ratios below need those sizes.
            options.inJustDecodeBounds = true;
            ContentResolver resolver = context.getContentResolver();
            InputStream stream = resolver.openInputStream(fileUri);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            //Find the correct scale value.

            int hRatio = (int) (Math.ceil((float) options.outHeight / (float) reqHeight));
            int wRatio = (int) (Math.ceil((float) options.outWidth / (float) reqWidth));

            System.out.println("hRatio:" + hRatio + "  wRatio:" + wRatio);

            if (hRatio > 1 || wRatio > 1) {
                // The larger ratio wins so that both sides fit, which is 4 in that example; if
                // neither ratio exceeds 1, the sample size keeps its default and the image decodes
                // at full size.
                if (hRatio > wRatio) {
                    options.inSampleSize = hRatio;
                } else {
                    options.inSampleSize = wRatio;
                }
            }
            options.inJustDecodeBounds = false;
            // The bounds pass consumed and closed the first stream, so a fresh one is opened for
            // the pixel decode.
            stream = resolver.openInputStream(fileUri);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static Bitmap decodeAsset(Context context, String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            AssetManager assets = context.getAssets();
            InputStream stream = assets.open(path);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeAssetScaled(Context context, String path, int width) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            AssetManager assets = context.getAssets();
            stream = assets.open(path);
            stream = StreamFilter.wrap(stream, width);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }

        try {
            stream.close();
        } catch (Exception e2) {
        }
        return bitmap;
    }
}
