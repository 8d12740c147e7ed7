/*
 * Decodes, scales, rotates, converts, saves and downloads Android bitmaps through stateless static
 * helpers. File decoding first reads only the image bounds. It then either decodes directly or
 * goes through decodeSampledBitmap, which takes its sample size from calculateSampleSize, and it
 * applies the EXIF angle from readExifRotation through rotateBitmap. The three file decoders
 * return null on ordinary exceptions and fall back to getDefaultBitmap on OutOfMemoryError. The
 * network helpers issue a GET and use the body only on HTTP 200, and downloadSampledBitmap chains
 * downloadBitmap into scaleBitmap.
 */
package com.um.ushow.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.view.WindowManager;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utils for Bitmap decoding and encoding
 *
 */

public class BitmapUtils {

    /**
     * 计算采样率
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // options must already hold outWidth/outHeight from a bounds-only decode.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that fits both limits keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Each ratio is rounded and the larger one wins, so a ratio such as 1.4 rounds to 1
            // and lets that side stay a little over its limit. For example, 4000x3000 against
            // 1080x1920 gives width 4 and height 2, so 4 is used and the decode is about 1000x750.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        EventLogger.logEvent("ImageWorker", "processBitmap calcSampleSize=" + inSampleSize +
                " dstWidth=" + reqWidth + " dstHeight" + reqHeight +
                " width" + width + " height=" + height);
        return inSampleSize;
    }


    public static Bitmap getDefaultBitmap(){
        Bitmap bitmap = null;
        try {
            // The bundled placeholder is converted through drawableToBitmap, so the result is null
            // if memory runs out or the drawable is not a bitmap or nine-patch.
            Drawable drawable = UShowApp.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.img_default);
            bitmap = BitmapUtils.drawableToBitmap(drawable);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap rotateBitmap(int angle,Bitmap bitmap) {
                //旋转图片 动作
                Matrix matrix = new Matrix();;
                // The matrix rotates clockwise by the given degrees, so 90 or 270 swaps width and
                // height. Filtering is on, and the source bitmap is left to the caller.
                matrix.postRotate(angle);
                System.out.println("angle2=" + angle);
                // 创建新的图片
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return resizedBitmap;

        }

    public static Bitmap decodeFileWithOrientation(Context context,String filePath){

        Bitmap b = null;
        try {
            // The screen size serves as the decode bound.
            WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int w = vm.getDefaultDisplay().getWidth();
            int h = vm.getDefaultDisplay().getHeight();

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth/outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            // If either side is larger than the screen, decodeSampledBitmap does the work and also
            // applies rotation. For example, a 3000x4000 photo on a 1080x1920 screen takes this
            // branch.
            if(opts.outWidth > w || opts.outHeight > h) {
                b = decodeSampledBitmap(filePath, w, h);
            }else {
                // The same options object is reused with the bounds flag cleared, so this decode
                // is full size.
                opts.inJustDecodeBounds = false;
                b = BitmapFactory.decodeFile(filePath, opts);

                int rotation = readExifRotation(filePath);
                if (rotation != 0) {
                    b = rotateBitmap(rotation,b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            b = getDefaultBitmap();
        }
        return b;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight){
        Bitmap bmp = null;
        if (bitmap == null) {
            bmp = null;
        } else {
            // A null input returns null, and an image that already fits is returned as is.
            // Otherwise the scale is uniform, which keeps the aspect ratio.
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            if (width > height)
            {
                if (width > dstWidth || height > dstHeight) {
                    // In the landscape case, 2000x1000 into 800x600 gives min(0.4, 0.6) = 0.4 and
                    // a result of 800x400.
                    float sx = Math.min((float) dstWidth / width, (float) dstHeight / height);
                    Matrix matrx = new Matrix();
                    matrx.postScale(sx,sx);
                    bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrx, true);
                    // createBitmap may hand back the source itself, so the source is recycled only
                    // when a new bitmap was produced.
                    if (bitmap != bmp){
                        bitmap.recycle();
                        bitmap = null;
                    }
                } else {
                    bmp = bitmap;
                }
            } else {
                if (width > dstWidth || height > dstHeight) {
                    // Portrait and square images divide dstHeight by width and dstWidth by height,
                    // so the box is taken as turned. For example, 1000x2000 with 800x600 gives
                    // min(0.6, 0.4) = 0.4 and a result of 400x800.
                    float sx = Math.min((float) dstHeight / width, (float) dstWidth / height);
                    Matrix matrx = new Matrix();
                    matrx.postScale(sx,sx);
                    bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrx, true);
                    if (bitmap != bmp){
                        bitmap.recycle();
                        bitmap = null;
                    }
                } else {
                    bmp = bitmap;
                }
            }
        }
        return bmp;
    }

    public static Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = null;
        try {
            // A BitmapDrawable yields its own bitmap. A nine-patch is rendered at its intrinsic
            // size, and any other drawable type gives null.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }else if (drawable instanceof NinePatchDrawable) {
                bitmap = Bitmap
                        .createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }catch (Exception e){
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap decodeLocalBitmap(String filePath){
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath,options);

            int width = options.outWidth;
            int height = options.outHeight;
            // The estimate is in whole megabytes at 3 bytes per pixel, truncated by integer
            // division. 1920x1080 is 6220800 bytes, which gives 5 and goes through the
            // screen-bounded path. 1024x768 gives 2 and is decoded plainly at full size with no
            // rotation step.
            int mbOfRGB8 = (24 * width * height) / 8 / 1024 / 1024;

            if(mbOfRGB8 >= 3){
                bitmap = decodeFileWithOrientation(UShowApp.getInstance(), filePath);
            }else{
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        }catch (Exception e){
            e.printStackTrace();
            bitmap = null;
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError the placeholder is returned instead of null.
            bitmap = getDefaultBitmap();
        }

        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String filePath,
                                             int dstWidth, int dstHeight) {
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // There are two passes: the first reads the dimensions, then the pixels are decoded at
            // the computed sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // Calculate inSampleSize

            options.inSampleSize = calculateSampleSize(options, dstWidth, dstHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // If the file cannot be decoded this is null. readExifRotation returns 0 on read
            // errors, and a nonzero angle with a null bitmap throws inside rotateBitmap, which the
            // catch below turns into null.
            bitmap = BitmapFactory.decodeFile(filePath, options);

            int rotation = readExifRotation(filePath);
            if (rotation != 0) {
                bitmap = rotateBitmap(rotation,bitmap);
            }


        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = getDefaultBitmap();
        }
        return bitmap;
    }



    /**
     * Save a Bitmap to storage
     */
    public static String saveBitmap(Bitmap bitmap, String output,
                                    Bitmap.CompressFormat format) {
        String retVal = null;
        BufferedOutputStream bufferOutStream;
        boolean success = true;
        // The method returns the output path on success and null for null arguments or any write
        // failure.
        if (output == null || bitmap == null) {
            success = false;
        }
        if (success) {
            try {
                bufferOutStream = new BufferedOutputStream(
                        new FileOutputStream(output));
                // The bitmap is written at quality 100 in the caller's format.
                bitmap.compress(format, 100, bufferOutStream);
                bufferOutStream.flush();
                bufferOutStream.close();
                retVal = output;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            URL obj = new URL(url);
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("GET");
            // Only status 200 is decoded. Any other status, undecodable data or an exception gives
            // null.
            if (urlConnection.getResponseCode() == 200) {
                is = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                urlConnection.disconnect();
            } else {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static Bitmap downloadSampledBitmap(String url, int dstWidth, int dstHeight) {
        Bitmap bitmap = null;
        try {
            // When scaleBitmap shrinks the downloaded bitmap, it recycles the full-size copy, so
            // only the scaled one remains.
            bitmap = downloadBitmap(url);
            bitmap = scaleBitmap(bitmap, dstWidth, dstHeight);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            bitmap = getDefaultBitmap();
        }
        return bitmap;
    }

    public static BitmapDrawable loadAssetDrawable(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        try {
            // The result is null if the asset is missing or its bytes are not an image.
            InputStream is = am.open(fileName);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            if (bmp != null) {
                return new BitmapDrawable(bmp);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static InputStream openUrlStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // The connect timeout is 5 seconds. The caller owns the returned stream, and the method
        // returns null for any status other than 200.
        connection.setConnectTimeout(5000);
        if (connection.getResponseCode() == 200) {
            return connection.getInputStream();
        }
        return null;
    }

    public static Drawable createDrawableFromUrl(String urlString) throws IOException {
        // The URL stream is passed with no source name.
        return Drawable.createFromStream(openUrlStream(urlString), null);
    }

    public static int readExifRotation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags map to clockwise degrees. A missing tag, mirrored
            // orientations and read errors all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }



}
