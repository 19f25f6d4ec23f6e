package com.dortabex.center.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Backgrounds for popups and dialog-like screens.
 */
public class PopupUtils {

    private static final int SCALE = 8;

    /**
     * Gives target a blurred, darkened picture of what source shows (drawn small and stretched
     * back), so the screen below shows through the popup.
     */
    public static void blurBackground(Context context, View source, View target) {
        int width = source.getWidth() / SCALE;
        int height = source.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            target.setBackgroundColor(0xCC000000);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        source.draw(canvas);
        canvas.drawColor(Color.argb(0x99, 0, 0, 0));
        Bitmap blurred = Bitmap.createScaledBitmap(bitmap, width * SCALE, height * SCALE, true);
        target.setBackground(new BitmapDrawable(context.getResources(), blurred));
    }

    /**
     * Keeps the content of a popup that fills the window clear of what covers the window's bottom
     * (navigation bar): the part of decorView below its visible frame becomes popupRoot's bottom
     * padding.
     */
    public static void adjustPopup(Context context, View decorView, View popupRoot) {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int covered = Math.max(0, decorView.getHeight() - visible.bottom);
        popupRoot.setPadding(popupRoot.getPaddingLeft(), popupRoot.getPaddingTop(),
                popupRoot.getPaddingRight(), popupRoot.getPaddingBottom() + covered);
    }
}
