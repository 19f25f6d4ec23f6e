// Stand-in for PictureSelector's PictureMimeType (obfuscated config.a).
package com.luck.picture.lib.config;

public final class a {
    public static final int TYPE_IMAGE = 1;

    /** ofImage() */
    public static int c() {
        return TYPE_IMAGE;
    }
}
