package com.dalviro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Image loading through Picasso, plus taking a picture with the camera or from the gallery and
 * shrinking it for upload.
 */
public class ImageUtility {

    /** Longest side of a compressed copy, in pixels. */
    private static final int MAX_SIDE = 1024;

    private final Context context;

    public ImageUtility(Context context) {
        this.context = context;
    }

    /**
     * Loads src (a web address or a Uri text) into view. placeholderRes 0 or less means none; width and
     * height 0 keep the picture's size, otherwise it is cropped to them; round above 0 rounds the
     * corners with that radius (a radius of half the size or more gives a circle).
     */
    public static void LoadImage(Context context, String src, GlobalVariables.IMAGE_TYPE imageType, int placeholderRes,
                                 int width, int height, int round, ImageView view) {
        load(context, src, imageType, placeholderRes, width, height, round, null, view);
    }

    public static void LoadImage(Context context, String src, GlobalVariables.IMAGE_TYPE imageType, int placeholderRes,
                                 int width, int height, int round, GlobalVariables.IMAGE_SCALE_TYPE scaleType,
                                 ImageView view) {
        load(context, src, imageType, placeholderRes, width, height, round, scaleType, view);
    }

    /** Picasso is the one loader there is. */
    public static void LoadImage(Context context, String src, GlobalVariables.IMAGE_TYPE imageType, int placeholderRes,
                                 int round, ImageView view, GlobalVariables.LIBRARY_TYPE libraryType) {
        load(context, src, imageType, placeholderRes, 0, 0, round, null, view);
    }

    /** A circle of size dp across. */
    public static void LoadRoundImage(Context context, String src, GlobalVariables.IMAGE_TYPE imageType,
                                      int placeholderRes, int size, ImageView view) {
        int px = (int) (size * context.getResources().getDisplayMetrics().density);
        load(context, src, imageType, placeholderRes, px, px, px, null, view);
    }

    private static void load(Context context, String src, GlobalVariables.IMAGE_TYPE imageType, int placeholderRes,
                             int width, int height, int round, GlobalVariables.IMAGE_SCALE_TYPE scaleType,
                             ImageView view) {
        if (view == null) {
            return;
        }
        Picasso picasso = Picasso.with(context);
        RequestCreator request;
        if (src == null || src.trim().length() == 0) {
            // nothing to fetch: show the placeholder, or nothing
            request = picasso.load((String) null);
        } else if (imageType == GlobalVariables.IMAGE_TYPE.URI) {
            request = picasso.load(Uri.parse(src));
        } else {
            request = picasso.load(src.trim());
        }
        if (placeholderRes > 0) {
            request.placeholder(placeholderRes).error(placeholderRes);
        }
        if (width > 0 && height > 0) {
            request.resize(width, height);
            if (scaleType == GlobalVariables.IMAGE_SCALE_TYPE.CENTER_INSIDE) {
                request.centerInside();
            } else {
                request.centerCrop();
            }
        }
        if (round > 0) {
            request.transform(new RoundedTransformation(round, 0));
        }
        request.into(view);
    }

    /** The picture as JPEG, Base64-encoded. */
    public static String get64BaseString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Asks whether to take a photo or pick one from the gallery and starts that app for a result
     * on the activity, with cameraRequest or galleryRequest. Returns the file the camera writes to.
     */
    public Uri CameraGalleryIntent(final int cameraRequest, final int galleryRequest) {
        final Activity activity = (Activity) context;
        File dir = new File(UtilitySingleton.getInstance(activity).getAppDirectory(), "images");
        dir.mkdirs();
        final Uri outputFileUri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
        new AlertDialog.Builder(activity)
                .setTitle("Add Photo")
                .setItems(new String[]{"Take Photo", "Choose from Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            activity.startActivityForResult(camera, cameraRequest);
                        } else {
                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            gallery.setType("image/*");
                            activity.startActivityForResult(gallery, galleryRequest);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        return outputFileUri;
    }

    /**
     * Writes a JPEG copy of the picture at path, at most MAX_SIDE pixels on its longest side,
     * next to it, and returns the copy's path (or path itself when it cannot be read).
     */
    public String compressImage(String path) {
        Bitmap bitmap = decodeSampledBitmap(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File source = new File(path);
        File out = new File(source.getParentFile(), "compressed_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Decodes the file at path, sub-sampled by a power of two to no less than width x height. */
    static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
