package com.belrorio.damoa.util.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws text as a CODE 128 barcode bitmap (CommonUtil.drawBarCode), encoded by zxing.
 */
public class BarcodeEncoder {
    private static final String TAG = "BarcodeEncoder";

    private final Context context;
    private String data;

    public BarcodeEncoder(Context context) {
        this.context = context;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Black bars on white, width x height pixels; null when the data can't be encoded. */
    public Bitmap getBitmap(int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "encode failed", e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
