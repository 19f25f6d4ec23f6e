// Stand-in for the Sina Weibo SDK 4.x ImageObject.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String imagePath;
    public Bitmap bitmap;

    /** Shares the given picture (the SDK keeps it as the image data). */
    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
