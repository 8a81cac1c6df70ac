/*
 * Shows a bottom popup for choosing between taking a photo and picking one, then turns the
 * returned activity result into an image. The constructor builds the popup once; a PopShow call
 * must come before any popup button is tapped, because it creates the CustomHelper and stores the
 * TakePhoto instance that the button handlers pass on. While the popup is open the activity window
 * is dimmed to half alpha, and dismissing it restores full alpha. Each onActivityResult variant
 * runs the shared decoding path: a file path resolved from the result URI, or a bitmap from the
 * result extras saved to a temp file. The result comes back as Base64, a Bitmap or a File, and can
 * also be drawn into an ImageView.
 */
package com.ixtaro.tennis.nb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jph.takephoto.app.TakePhoto;
import com.ixtaro.tennis.nb.MyApplication;
import com.ixtaro.tennis.nb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TakePhotoUtil {
    /**
     * Built once by initPop in the constructor and reused by every PopShow and PopDismiss call;
     * view also anchors showAtLocation.
     */
    PopupWindow pop;
    private Activity mActivity;
    View view;

    private TakePhoto takePhoto;
    /**
     * Created anew by each PopShow call and read by the take and select button handlers, so those
     * buttons depend on a PopShow having run first.
     */
    private CustomHelper mCustomHelper;

    /**
     * Display modes for photoResult: REC sets the bitmap unchanged, ROUND passes it through
     * toRoundBitmap first; any other value behaves like REC.
     */
    public class Shape {
        public static final int REC = 1;
        public static final int ROUND = 2;
    }

    /**
     * Temp file name for non-header images, built from the application package name with
     * "temp.jpg" appended directly and no separator.
     */
    public static String localTempImgFileName = MyApplication.getInstance()
            .getPackageName() + "temp.jpg";

    /**
     * Temp file name used instead of localTempImgFileName when a result is handled with isHeader
     * true.
     */
    public static String localTempImgHeadName = StaticField.headIMG;
    public static File localTempImgFile = null;

    public TakePhotoUtil(Activity activity) {
        super();

        mActivity = activity;
        initPop(mActivity);

    }

    /**
     * Decodes the file once at full size to learn its dimensions, computes a target size and a
     * sample size from it, then decodes again with that sample size and returns the second bitmap.
     */
    public static Bitmap getBitmapFromFile(String filePath) {
        Bitmap resultBitmap = null;
        BitmapFactory.Options options = null;
        Bitmap bmp = BitmapFactory.decodeFile(filePath);

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // Sets the target width to the limit and scales the height by the same ratio. For example,
        // a 4000x3000 file with a limit of 1000 gives a 1000x750 target.
        if (width > StaticField.SCREEN_WIDHT) // 如果超过指定大小的话就缩小它
        {
            int w = width * StaticField.SCREEN_WIDHT / width;
            int h = height * StaticField.SCREEN_WIDHT / width;
            width = w;
            height = h;
        }


        if (filePath != null) {
            // 根据屏幕分辨率和指定大小得到具体的宽和高（需要对高进行处理）

            if (width > 0 && height > 0) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                // Continuing the example: minSideLength is 750 and maxNumOfPixels is 750000, so
                // computeInitialSampleSize returns 4, computeSampleSize keeps 4, and the file
                // decodes at 1000x750.
                final int minSideLength = Math.min(width, height);
                options.inSampleSize = computeSampleSize(options, minSideLength, width
                        * height);
                options.inJustDecodeBounds = false;
            }
            // 生成固定大小图
            resultBitmap = BitmapFactory.decodeFile(filePath, options);
            return resultBitmap;
        }
        return resultBitmap;
    }

    /**
     * Rounds the raw sample size from computeInitialSampleSize. Worked cases: an initial size of 3
     * becomes 4 by doubling 1, 2, 4; an initial size of 10 becomes (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        final int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        // small sizes round up to a power of two, larger ones to a multiple of 8
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;

    }

    /**
     * Reads the real dimensions from options, so the caller must have decoded with
     * inJustDecodeBounds first. lowerBound is the smallest factor that fits the pixel budget, and
     * upperBound is the largest factor that keeps both sides at or above minSideLength; -1
     * disables either limit. For 4000x3000 with 750 and 750000, lowerBound = ceil(sqrt(16)) = 4
     * and upperBound = min(5, 4) = 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;
        final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With only the pixel limit set, as in decodeUriAsBitmap, lowerBound wins. When both
        // limits are set and they overlap, upperBound wins, giving the coarser sampling that still
        // respects minSideLength.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Returns "" for a null bitmap and null if writing the stream throws. Otherwise the bitmap is
     * compressed as JPEG at quality 100 and the bytes are Base64-encoded.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        if (bitmap == null) {
            return result = "";
        }
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();
            // Base64.DEFAULT breaks the output into lines, so the string contains newline
            // characters.
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

        } catch (IOException e) {
            Logger.e("TAG", "imageError==" + e);
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                Logger.e("TAG", "imageError==" + e);
            }
        }
        return result;
    }

    /**
     * Changes the alpha of the whole activity window: PopShow passes 0.5 to dim it and the dismiss
     * listener passes 1 to restore it.
     */
    public void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * The popup spans the full width and wraps its content. It is focusable so it takes input, and
     * it is wired so that every way of closing it goes through the dismiss listener.
     */
    private void initPop(final Activity mActivity) {
        view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_photo, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setFocusable(true);
        // An empty BitmapDrawable background lets the PopupWindow close on outside touches and the
        // back key, which in turn triggers the alpha restore.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1f);

            }
        });
        view.findViewById(R.id.dialog_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the capture or picker flow
                // starts.
                pop.dismiss();
                // Uses whatever mCustomHelper and takePhoto the last PopShow left; after the
                // no-argument PopShow, takePhoto keeps its earlier value or stays null.
                mCustomHelper.PickByTake(mActivity, takePhoto);
            }
        });
        view.findViewById(R.id.dialog_document).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                mCustomHelper.PickBySelect(mActivity, takePhoto);
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * Crops with the crop tool and does not compress; unlike the other overloads it leaves the
     * stored takePhoto unchanged.
     */
    public void PopShow() {
        if (pop != null && view != null) {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        }
        backgroundAlpha(mActivity, 0.5f);
        mCustomHelper = new CustomHelper(true, true, false);
    }

    public void PopShow(TakePhoto takePhoto) {
        if (pop != null && view != null) {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        }
        backgroundAlpha(mActivity, 0.5f);
        mCustomHelper = new CustomHelper(true, true, false);
        this.takePhoto = takePhoto;
    }

    /**
     * Lets the caller choose crop, crop tool and compression; the three flags go straight to the
     * CustomHelper constructor.
     */
    public void PopShow(TakePhoto takePhoto, boolean IsCrop, boolean IsCropTool, boolean IsCompress) {
        if (pop != null && view != null) {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        }
        backgroundAlpha(mActivity, 0.5f);
        mCustomHelper = new CustomHelper(IsCrop, IsCropTool, IsCompress);
        this.takePhoto = takePhoto;
    }

    /**
     * Closing the popup this way also fires the dismiss listener, so the window alpha returns to
     * 1.
     */
    public void PopDismiss() {
        if (pop != null && view != null) {
            pop.dismiss();

        }

    }

    /**
     * @return Base64 of the picked image, or null on error
     */
    public String onActivityResult(int requestCode, int resultCode,
                                   Intent data, ImageView imageView, int shape,
                                   boolean isShowBigPhoto, boolean isHeader) {
        // Returns the Base64 image from photoResult, or null when the result is not RESULT_OK, the
        // request code is neither 1001 nor 1002, the image cannot be decoded, no imageView is
        // given, or anything throws (which is logged).
        String imagePath = null;
        try {
            if (resultCode == Activity.RESULT_OK) {
                // Both request codes run the same steps inside photoResult; the code is passed
                // along only to pick the switch case.
                if (requestCode == 1001) {
                    imagePath = photoResult(imageView, data, shape, 1001,
                            isShowBigPhoto, isHeader);
                } else if (requestCode == 1002) {
                    imagePath = photoResult(imageView, data, shape, 1002,
                            isShowBigPhoto, isHeader);
                }

            }

        } catch (Exception e) {
            Logger.e("TAG", "imageError==" + e);
        }

        return imagePath;

    }

    /**
     * @return the picked image, or null on error
     */
    public Bitmap onActivityResult(int requestCode, int resultCode,
                                   Intent data, ImageView imageView, int shape,
                                   boolean isShowBigPhoto, boolean isHeader, String fileName) {
        // Same flow as the Base64 variant, but returns the Bitmap; exceptions are dropped without
        // logging, and a null imageView still yields null.
        Bitmap bitmap = null;
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1001) {
                    bitmap = photoResult(imageView, data, shape, 1001,
                            isShowBigPhoto, isHeader, fileName);
                } else if (requestCode == 1002) {
                    bitmap = photoResult(imageView, data, shape, 1002,
                            isShowBigPhoto, isHeader, fileName);
                }

            }

        } catch (Exception e) {
        }

        return bitmap;

    }

    /**
     * @param isHeader 是否头像
     */
    public File onActivityResult(int requestCode, int resultCode,
                                 Intent data, boolean isHeader) {
        // Returns a File for the decoded image without touching any view; null for a non-OK
        // result, an unknown request code, a decode failure or any exception.
        File file = null;
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1001) {
                    file = photoResult(data, 1001, isHeader);
                } else if (requestCode == 1002) {
                    file = photoResult(data, 1002, isHeader);
                }

            }

        } catch (Exception e) {
        }

        return file;
    }

    /**
     * Opens the URI three times: once for bounds only, once for a full decode whose pixel count
     * becomes the budget, and once for the sampled decode. Returns null if the content cannot be
     * opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(
                    mActivity.getContentResolver().openInputStream(uri), null, opts);
            Bitmap b = BitmapFactory.decodeStream(mActivity.getContentResolver()
                    .openInputStream(uri));

            // The budget equals the image's own pixel count and minSideLength is -1, so lowerBound
            // is ceil(sqrt(1)) = 1 and the sample size comes out as 1.
            opts.inSampleSize = computeSampleSize(opts, -1, b.getHeight()
                    * b.getWidth());
            opts.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeStream(mActivity.getContentResolver()
                    .openInputStream(uri), null, opts);

        } catch (FileNotFoundException e) {
        }

        return bitmap;
    }

    /**
     * 从Uri中获取文件路径
     */
    private String getFilePath(Context context, Uri uri) {
        String filePath = null;

        // Content URIs are resolved through the "_data" column of the content resolver, and file
        // URIs through their path. Any other scheme, a null cursor or an empty result gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                int columnIndex = cursor.getColumnIndex("_data");
                // Only the first row is read; the cursor is closed in finally even if reading
                // throws.
                if (cursor.moveToNext()) {
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 系统剪切
     */
    private Intent cropImageUri(Intent data, int requestCode) {
        // Starts the system crop activity with the given request code, so the cropped result
        // arrives in a later onActivityResult under the same code. The passed-in intent is
        // returned unchanged.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", data);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高

        intent.putExtra("outputX", StaticField.CROP_WIDHT);
        intent.putExtra("outputY", StaticField.CROP_HEIGHT);
        intent.putExtra("scale", true);
        // return-data asks the crop activity to put the cropped bitmap in the result extras under
        // "data", which is the branch photoResult reads when getData() is null.
        intent.putExtra("return-data", true);
        mActivity.startActivityForResult(intent, requestCode);
        return data;
    }

    /**
     * imgPath starts as "" so that a URI result, which never sets a path, is not mistaken for
     * failure at the null check below. Only a null bitmap or a null imageView clears it to null.
     */
    private String photoResult(ImageView imageView, Intent data, int shape, int photoType, boolean isShowBigPhoto, boolean isHeader) {
        String imgPath = "";
        String tempPathName = "";
        if (isHeader) {
            tempPathName = localTempImgHeadName;
        } else {
            tempPathName = localTempImgFileName;
        }

        Bitmap bitmapResult = null;
        switch (photoType) {
            case 1001:
                // A result with a URI is decoded from its file path, with downsampling. A result
                // without one is expected to carry a bitmap in its extras.
                if (data.getData() != null) {
                    String filePath = getFilePath(mActivity, data.getData());
                    if (filePath != null) {
                        bitmapResult = getBitmapFromFile(filePath);
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        bitmapResult = (Bitmap) data.getExtras().get("data");
                        try {

                            // The extras bitmap is written to the temp file named by isHeader and
                            // then decoded back from the saved path. If saving or decoding throws,
                            // the stack trace is printed and the extras bitmap is kept as it was.
                            imgPath = BitmapUtil.getInstance().savaBitmap2SDCard(bitmapResult, tempPathName);
                            bitmapResult = BitmapFactory.decodeFile(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case 1002:
                if (data.getData() != null) {
                    String filePath = getFilePath(mActivity, data.getData());
                    if (filePath != null) {
                        bitmapResult = getBitmapFromFile(filePath);
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        bitmapResult = (Bitmap) data.getExtras().get("data");
                        try {
                            imgPath = BitmapUtil.getInstance().savaBitmap2SDCard(bitmapResult, tempPathName);
                            bitmapResult = BitmapFactory.decodeFile(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
        // A missing imageView counts as failure here, so callers of this variant must always pass
        // a view to get a result.
        if (bitmapResult == null || imageView == null) {
            imgPath = null;
        }

        if (imgPath == null) {
            return imgPath;
        }

        if (bitmapResult != null && imageView != null) {

            if (isShowBigPhoto) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });

            }

            Bitmap b1 = bitmapResult;
            switch (shape) {
                case Shape.REC:

                    break;
                case Shape.ROUND:
                    b1 = BitmapUtil.getInstance().toRoundBitmap(b1);
                    break;
            }
            imageView.setImageBitmap(b1);
            // Encodes bitmapResult rather than b1, so the returned Base64 is always the unrounded
            // image even when the view shows the round one.
            imgPath = bitmapToBase64(bitmapResult);
        }

        return imgPath;

    }

    /**
     * Mirrors the Base64 variant step for step but returns the unrounded bitmap.
     */
    private Bitmap photoResult(ImageView imageView, Intent data, int shape, int photoType, boolean isShowBigPhoto, boolean isHeader, String fileName) {
        Bitmap bitmapResult = null;
        String tempPathName = "";
        if (isHeader) {
            tempPathName = localTempImgHeadName;
        } else {
            tempPathName = localTempImgFileName;
        }
        switch (photoType) {
            case 1001:
                if (data.getData() != null) {
                    String filePath = getFilePath(mActivity, data.getData());
                    if (filePath != null) {
                        bitmapResult = getBitmapFromFile(filePath);
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        bitmapResult = (Bitmap) data.getExtras().get("data");
                        try {
                            String imgPath = BitmapUtil.getInstance().savaBitmap2SDCard(bitmapResult, tempPathName);
                            bitmapResult = BitmapFactory.decodeFile(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1002:
                if (data.getData() != null) {
                    String filePath = getFilePath(mActivity, data.getData());
                    if (filePath != null) {
                        bitmapResult = getBitmapFromFile(filePath);
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        bitmapResult = (Bitmap) data.getExtras().get("data");
                        try {
                            String imgPath = BitmapUtil.getInstance().savaBitmap2SDCard(bitmapResult, tempPathName);
                            bitmapResult = BitmapFactory.decodeFile(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
        // As in the Base64 variant, a null imageView turns the result into null even when decoding
        // succeeded.
        if (bitmapResult == null || imageView == null) {
            bitmapResult = null;
        }

        if (bitmapResult == null) {
            return bitmapResult;
        }

        if (bitmapResult != null && imageView != null) {

            if (isShowBigPhoto) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });

            }

            Bitmap b1 = bitmapResult;
            switch (shape) {
                case Shape.REC:

                    break;
                case Shape.ROUND:
                    b1 = BitmapUtil.getInstance().toRoundBitmap(b1);
                    break;
            }
            imageView.setImageBitmap(b1);
        }

        return bitmapResult;

    }

    /**
     * @param isHeader 是否头像
     */
    private File photoResult(Intent data, int photoType, boolean isHeader) {
        // Decodes exactly as the other photoResult variants do, then saves the final bitmap to the
        // temp file chosen by isHeader and wraps the returned path in a File.
        File file = null;

        String tempPathName = "";
        if (isHeader) {
            tempPathName = localTempImgHeadName;
        } else {
            tempPathName = localTempImgFileName;
        }

        Bitmap bmp = null;
        switch (photoType) {
            case 1001:
                if (data.getData() != null) {
                    String filePath = getFilePath(mActivity, data.getData());
                    if (filePath != null) {
                        bmp = getBitmapFromFile(filePath);
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        bmp = (Bitmap) data.getExtras().get("data");
                        try {
                            String fileName = BitmapUtil.getInstance().savaBitmap2SDCard(bmp, tempPathName);
                            bmp = BitmapFactory.decodeFile(fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1002:
                if (data.getData() != null) {
                    String filePath = getFilePath(mActivity, data.getData());
                    if (filePath != null) {
                        bmp = getBitmapFromFile(filePath);
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        bmp = (Bitmap) data.getExtras().get("data");
                        try {
                            String fileName = BitmapUtil.getInstance().savaBitmap2SDCard(bmp, tempPathName);
                            bmp = BitmapFactory.decodeFile(fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
        if (bmp == null) {
            return file;
        }

        if (bmp != null) {
            try {
                // The extras branch has already written this file once; saving again writes the
                // decoded, and for URIs downsampled, bitmap to the same temp name.
                String path = BitmapUtil.getInstance().savaBitmap2SDCard(bmp, tempPathName);
                // An empty or null path from savaBitmap2SDCard leaves file null, so the caller
                // gets null rather than a File pointing nowhere.
                if (!"".equals(path) && path != null) {
                    file = new File(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return file;

    }
}
