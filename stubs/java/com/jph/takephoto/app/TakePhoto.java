// Stand-in for the TakePhoto library's picker (com.jph.takephoto.app.TakePhoto). It starts
// Android's own intents from the activity: ACTION_PICK on the gallery, ACTION_GET_CONTENT for
// documents, MediaStore.ACTION_IMAGE_CAPTURE for the camera (writing to the given Uri). The
// activity hands its onActivityResult here; the listener then gets takeSuccess with the file
// paths, takeCancel, or takeFail. A content:// result is copied into a file in the cache dir so a
// path can be given. Crop and compress options are taken but not applied.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The library declares TakePhoto as an interface, with TakePhotoImpl behind it; here it is one
 * class built straight from the activity and the listener.
 */
public class TakePhoto {

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    public static final int REQUEST_PICK = 0x7a01;
    public static final int REQUEST_CAPTURE = 0x7a02;
    private static final String KEY_OUT_URI = "takephoto_outUri";
    private static final String KEY_LIMIT = "takephoto_limit";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private int limit = 1;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outUri = savedInstanceState.getParcelable(KEY_OUT_URI);
            limit = savedInstanceState.getInt(KEY_LIMIT, 1);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_URI, outUri);
        outState.putInt(KEY_LIMIT, limit);
    }

    public void onEnableCompress(CompressConfig config, boolean showProgress) {
    }

    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(intent, REQUEST_PICK, null, limit);
    }

    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(null, null);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PICK, outPutUri, 1);
    }

    public void onPickFromDocuments() {
        onPickFromDocumentsWithCrop(null, null);
    }

    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_PICK, outPutUri, 1);
    }

    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, REQUEST_CAPTURE, outPutUri, 1);
    }

    private void start(Intent intent, int requestCode, Uri outPutUri, int limit) {
        this.outUri = outPutUri;
        this.limit = limit;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), e.toString());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAPTURE) {
                images.add(new TImage(toPath(outUri)));
            } else {
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    // The system picker is not told the limit, so extra items are dropped here
                    // after the pick; the library's own multi-picker stops the user at the limit
                    // instead.
                    for (int i = 0; i < clip.getItemCount() && i < limit; i++) {
                        images.add(new TImage(toPath(clip.getItemAt(i).getUri())));
                    }
                } else {
                    images.add(new TImage(toPath(data == null ? null : data.getData())));
                }
            }
        } catch (Exception e) {
            listener.takeFail(new TResult(images), e.toString());
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    /**
     * A file:// Uri gives its path; a content:// Uri is copied into the cache dir first, named .jpg
     * (the app re-encodes picked images as JPEG before sending them).
     */
    private String toPath(Uri uri) throws Exception {
        if (uri == null) {
            throw new IllegalStateException("no image returned");
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + uri.hashCode() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IllegalStateException("cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
