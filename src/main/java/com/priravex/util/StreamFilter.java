/*
 * Decodes an image stream, scales it to a given width, and re-encodes it as a PNG held fully in
 * memory, returned as a new stream.
 */
package com.priravex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamFilter {

    /**
     * Returns a PNG stream of the same image scaled to width pixels wide, aspect kept. Closes the
     * given stream.
     */
    public static InputStream wrap(InputStream in, int width) throws IOException {
        Bitmap source = BitmapFactory.decodeStream(in);
        in.close();
        // Example: a 640x480 image at width 320 gets height round(480 * 320 / 640) = 240; the
        // float cast keeps the fraction until rounding.
        int height = Math.round(source.getHeight() * (float) width / source.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output; the whole
        // encoded image sits in one byte array.
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
