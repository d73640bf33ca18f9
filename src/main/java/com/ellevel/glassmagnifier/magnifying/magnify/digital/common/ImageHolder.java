package com.ellevel.glassmagnifier.magnifying.magnify.digital.common;

import android.graphics.Bitmap;

/**
 * The camera frame that OcrCamActivity reads.
 */
public class ImageHolder {
    /**
     * One shared holder for all screens. bitmap is null until a frame is stored.
     */
    public static ImageHolder instance = new ImageHolder();

    public Bitmap bitmap;
}
