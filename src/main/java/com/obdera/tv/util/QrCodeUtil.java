/*
 * Encodes text as a 500 by 500 black-and-white QR code bitmap, using ZXing with UTF-8 character
 * encoding.
 */
package com.obdera.tv.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QrCodeUtil {
	// 宽  
    private static int width = 500; 
    // 高  
    private static int height = 500; 

    /**
     * 生成二维码
     *
     * @param content
     *            二维码中保存的内容
     */
    public static Bitmap createQrCode(String content) {
        Bitmap bitmap = null;

        try {

            // Null or empty content, or an encoding error, returns null, so callers must check
            // before showing the bitmap.
            if (!(content == null || "".equals(content) || content.length() < 1)) {
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                // The UTF-8 hint lets non-ASCII text, such as Chinese, be encoded.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                        BarcodeFormat.QR_CODE, width, height, hst);
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Pixels are stored row by row: module (x=3, y=2) lands at index
                            // 2*500+3 = 1003. Set modules are opaque black and all others opaque
                            // white, in ARGB_8888 form.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0,width, height);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
