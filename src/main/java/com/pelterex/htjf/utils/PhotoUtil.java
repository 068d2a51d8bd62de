/*
 * Makes photo file paths under the app folder and builds camera, gallery and crop intents. It also
 * rewrites photos upright and downscaled as JPEG, and saves bitmaps to disk. The fixPhoto variants
 * all funnel into one private synchronized worker. That worker reads the rotation with ImageUtil,
 * decodes a size-reduced bitmap, rotates it and compresses it to a target path. fixPhotoList picks
 * its output names up front and runs the worker on a background thread. Results come back through
 * the two listener interfaces declared here.
 */
package com.pelterex.htjf.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoUtil {

    /**压缩画质.**/
    private static final int quality = 90;

    /**
     * 创建相册文件夹.
     * @param otherStamp 其他标记信息,若无请传空
     */
    @SuppressLint("SimpleDateFormat")
    public static File newPhotoFile(String otherStamp) {
        File folder = null;
        try {
            folder = new File(FileUtil.getAppPath(), "Photo");
        } catch (Exception e) {
            Log.e("创建相册文件夹失败", e.getMessage());
        }
        // Only the folder is created. The returned File is just a path, and nothing is written to
        // it here.
        if (!folder.exists()){
            folder.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // With otherStamp "a" the name is "Photo", then the 14-digit time stamp, then "a.jpg".
        // With null the suffix is dropped, so two calls within the same second produce the same
        // name.
        String imageFileName = "Photo" + timeStamp + (otherStamp == null ? "" : "" + otherStamp) + ".jpg";
        return new File(folder, imageFileName);
    }

    /**
     * 创建相册文件夹.
     */
    public static File newPhotoFile(String path,String name) {
        File folder = null;
        try {
            folder = new File(FileUtil.getAppPath(), path);
        } catch (Exception e) {
            Log.e("创建相册文件夹失败", e.getMessage());
        }
        if (!folder.exists()){
            folder.mkdirs();
        }
        // For example, path "Image" and name "share" give Image/share.jpg under the app path.
        // Calling again with the same name reuses the same file.
        String imageFileName = name + ".jpg";
        return new File(folder, imageFileName);
    }
    /**
     * 拍照.
     */
    public static File takePhotoIntent(Activity activity, int requestCode) {
        File file = newPhotoFile(null);
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // EXTRA_OUTPUT makes the camera write the full-size image to this file. The caller keeps
        // the returned File to read the photo when onActivityResult arrives.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(getImageByCamera, requestCode);
        return file;
    }

    /**
     * 选择相册.
     */
    public static File choosePhotoIntent(Activity activity, int requestCode) {
        File file = newPhotoFile(null);
        Intent getImages = new Intent(Intent.ACTION_PICK, null);
        getImages.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(getImages, requestCode);
        return file;
    }

    /**
     * 裁剪图片.
     * @param activity  触发裁剪动作的Activity对象
     * @param uri   被裁剪图片的URI
     * @param requestCode   Activity回调时使用的请求代码
     * @param newUri    裁剪后输出图片的URI
     */
    public static void cropPhotoIntent(Activity activity, Uri uri, int requestCode, Uri newUri, int outputX, int outputY){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("scale", true);
        // 输出图片大小
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // An aspect of 1:1 keeps the crop box square. outputX and outputY set the pixel size of
        // the written image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", newUri);
        // With return-data false the cropped image is written to newUri and is not carried back as
        // a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        activity.startActivityForResult(intent, requestCode); // 裁剪itent
    }

    /**
     * 矫正图片,临界变同步,目的减少调用者集中侵入式的实现.
     * @param quality IMG的质量（0-100，100为最高质量）
     */
    private static synchronized void fixPhoto(Context context, String filePath, String finalFilePath, int quality, PhotoFixCallbackListener fixCallbackListener) {
        // Because the method is static synchronized, calls from fixPhotoList's thread and from any
        // other thread run one at a time on the class lock. The 600x600 target is measured after
        // rotation.
        int reqWidth = 600;
        int reqHeight = 600;

        int degree = ImageUtil.readPhotoDegree(filePath);

        /**源图片宽高**/
        int sourceHeight = 0;
        int sourceWidth = 0;

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filePath, options);

        /**订正原图宽高**/
        if(degree == 90 || degree == 270){
            sourceHeight = options.outWidth;
            sourceWidth = options.outHeight;
        }else{
            sourceHeight = options.outHeight;
            sourceWidth = options.outWidth;
        }

        // 计算inSampleSize值
        options.inSampleSize = ImageUtil.calculateZoomSize(sourceWidth, sourceHeight, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888. This suits
        // JPEG output.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap mp = BitmapFactory.decodeFile(filePath, options);

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // The rotation is applied to the pixels themselves, so the saved JPEG is upright without
        // relying on an orientation tag.
        mp = Bitmap.createBitmap(mp, 0, 0, mp.getWidth(), mp.getHeight(), matrix, true);
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(finalFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the target cannot be opened, the method returns without calling the listener, so
            // a caller waiting on onFixed is not notified.
            return;
        }
        mp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback runs on the calling thread after the file is closed and before the bitmap
        // is recycled.
        if(fixCallbackListener != null) {
            fixCallbackListener.onFixed(finalFilePath);
        }
        if(mp != null && !mp.isRecycled()) {
            mp.recycle();
            System.gc();
        }
    }

    public static void fixPhoto(Context context, String filePath, PhotoFixCallbackListener fixCallbackListener) {
        // Overwrites the source file in place, using the class quality of 90.
        fixPhoto(context, filePath, filePath, quality, fixCallbackListener);
    }

    /**
     * 矫正图片方向并保存到默认目录中.
     */
    public static void fixPhoto(Context context, Uri uri, PhotoFixCallbackListener fixCallbackListener) {
        String filePath = ImageUtil.getFilePath4Uri(context, uri);
        // Resolves the Uri to a path and writes the result to a new Photo file, leaving the source
        // untouched.
        fixPhoto(context, filePath, newPhotoFile(null).getAbsolutePath(), quality, fixCallbackListener);
    }

    /**
     * 提供方法图片矫正监听.
     */
    public interface PhotoFixCallbackListener{
        /**
         * 图片矫正完毕后的回调.
         */
        public void onFixed(String filePath);
    }

    /**
     * 矫正图片
     * @param files 路径集合
     */
    public static void fixPhotoList(final Context context, final ArrayList<String> files, final PhotoListFixCallbackListener fixCallbackListener){
        final ArrayList<String> results = new ArrayList<String>();
        long time = System.currentTimeMillis();
        // All names share one millisecond stamp plus the index. A stamp of 1000 gives
        // Photo1000m0.jpg, Photo1000m1.jpg and so on, so results.get(i) always pairs with
        // files.get(i).
        for (int i = 0; i < files.size(); i++) {
            results.add(FileUtil.newFile("Photo", "Photo" + time + "m" + i + ".jpg").getAbsolutePath());
        }
        // Files are processed one after another on this new thread. The listener is called
        // unconditionally on that same thread, so it must be non-null, and it must switch threads
        // itself before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    PhotoUtil.fixPhoto(context, files.get(i), results.get(i), quality, null);
                }
                fixCallbackListener.onFixed(results);
            }
        }).start();
    }

    /**
     * 图片矫正多文件监听.
     */
    public interface PhotoListFixCallbackListener{
        /**
         * 多图片矫正完毕后的回调.
         */
        public void onFixed(ArrayList<String> filePaths);
    }

    public static String saveBitmap2SD(String sharePhotoName, Bitmap viewBitmap){
        // Writes to the Image folder as sharePhotoName.jpg, replacing any earlier file with that
        // name.
        File photoPath = newPhotoFile("Image", sharePhotoName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photoPath);
                viewBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", e.getMessage());
            } finally {
               try {
                   if (fos != null) {
                       fos.flush();
                       fos.close();
                   }
               } catch (IOException e) {
                   Log.e("IOException", e.getMessage());
               }
                // The caller's bitmap is recycled here, so it must not be drawn or reused after
                // this call.
                if(viewBitmap != null && !viewBitmap.isRecycled()) {
                    viewBitmap.recycle();
                    System.gc();
                }
            }
        // The path is returned even if opening the stream failed and nothing was written.
        return photoPath.getAbsolutePath();
    }

}
