/*
 * Decodes a QR code from one FrameSource and reports the outcome to a DecodeListener on the main
 * thread. execute() runs decode() on a new worker thread, but decode() can also be called directly
 * and returns the ZXing result. While ZXing searches, each possible result point is posted to the
 * listener as it is found. After that, either onScanResult (with a bitmap of the decoded image) or
 * onScanError is posted. Every callback goes through post(), which honours the stopped flag.
 */
package com.dortabex.center.utils.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 在后台线程用 ZXing 识别一帧里的二维码，结果回到主线程。stop 之后不再回调。
 */
public class DecodeTask {
    private final FrameSource source;
    private final DecodeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because stop() is called from another thread than the worker that reads the flag in
     * post().
     */
    private volatile boolean stopped;

    public DecodeTask(FrameSource source, DecodeListener listener) {
        this.source = source;
        this.listener = listener;
    }

    /**
     * Each call starts a separate thread, and the returned Result is dropped, so the caller learns
     * the outcome only through the listener.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                decode();
            }
        }, "DecodeTask").start();
    }

    public void stop() {
        stopped = true;
    }

    /** 同步识别，找不到时返回 null */
    public Result decode() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // ZXing calls this on the decoding thread, so each point is re-posted to the main looper.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResultPoint(point);
                    }
                });
            }
        });
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = null;
        LuminanceSource luminance = null;
        try {
            luminance = source.toLuminanceSource();
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
        } catch (NotFoundException | RuntimeException e) {
            result = null;
        } finally {
            reader.reset();
        }
        if (result != null) {
            final Result found = result;
            // Built on the worker thread before posting. luminance is non-null here because a
            // result exists only after toLuminanceSource succeeded.
            final Bitmap bitmap = source.toBitmap(luminance);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanResult(found, new DecodeResult(), bitmap);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanError(new ScanFailure());
                }
            });
        }
        return result;
    }

    /**
     * Checked twice: here to skip queuing after stop(), and again inside the runnable, so a stop()
     * that lands while the runnable is still queued also drops the callback.
     */
    private void post(final Runnable runnable) {
        if (stopped) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    runnable.run();
                }
            }
        });
    }
}
