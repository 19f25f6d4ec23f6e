/*
 * Receives the outcome of one decode: a found QR code with its image, a failure, or each candidate
 * point seen during decoding.
 */
package com.dortabex.center.utils.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * 解码回调，都在主线程。
 */
public interface DecodeListener {
    void onScanResult(Result rawResult, DecodeResult result, Bitmap barcode);

    void onScanError(DecodeResult result);

    void onResultPoint(ResultPoint point);
}
