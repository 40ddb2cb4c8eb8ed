/*
 * Starts the system camera, image gallery or video intents from an Activity or a support Fragment,
 * after checking the storage runtime permissions. Each method takes two request codes. When a
 * permission is missing on Android 6 or later, the method only requests permissions under the
 * second code and starts nothing, so the caller must call it again after the grant. Otherwise it
 * starts the intent under the first code, and the result arrives in onActivityResult. Only the
 * Activity camera variant chooses where the photo is saved and reports that path through
 * OnOutputFileListener.
 */
package com.cyvavia.kissmiss.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.UUID;

/**
 * 파일 찍기 Util
 */

public class TakePicture {
    /**
     * Receives the full path of the file the camera will write to, before the camera opens.
     */
    public interface OnOutputFileListener {
        void makeFile(String filePath);

    }

    /**
     * Fragment photo capture. The intent carries no output location, so the picture comes back
     * only in whatever form the camera app puts in the result intent. Permission and activity
     * results are delivered to the fragment itself.
     */
    public static void takeCamera(Fragment fragment, final int REQ_TAKE_CAMERA_BY_CAMERA, final int REQUEST_WRITE_CAMERA) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            // Below Android 6 the check is skipped, since permissions are granted at install.
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_CAMERA);
        } else {
            //카메라 인텐트 호출
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, REQ_TAKE_CAMERA_BY_CAMERA);
        }
    }

    /**
     * 카메라 촬영하기
     * @param activity
     * @param REQ_TAKE_CAMERA_BY_CAMERA
     * @param REQUEST_WRITE_CAMERA
     * @param listener 촬영 결과가 저장될 파일 경로를 전달받는다.
     */
    public static void takeCamera(Activity activity, final int REQ_TAKE_CAMERA_BY_CAMERA, final int REQUEST_WRITE_CAMERA, OnOutputFileListener listener) {
        // CAMERA too: the manifest declares it (page scan), and then the camera intent is refused
        // with a SecurityException until it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {


            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_WRITE_CAMERA);
        } else {

            // The photo goes in the app-specific external folder, which is created if it is
            // missing before the file path is built.
            File dir = activity.getExternalFilesDir(null);
            if (!dir.isDirectory())
                dir.mkdirs();
            //카메라 인텐트 호출
            String filePath = dir + "/" + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
            // The name is a random UUID with its dashes removed, 32 hex characters plus .jpg, so
            // each capture gets a new file.
            File file = new File(filePath);
            Uri outputUri = Uri.fromFile(file);
            // From Android 7 the camera gets a content:// URI of the manifest's FileProvider, with write access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this URI, so the photo is read from the file
            // rather than from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Lets the camera app write to the content URI issued by the FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The path is handed over before the camera starts, because the result does not carry
            // it; the caller must keep it to read the photo in onActivityResult.
            if (listener != null)
                listener.makeFile(filePath);

            activity.startActivityForResult(intent, REQ_TAKE_CAMERA_BY_CAMERA);
        }
    }

    /**
     * Opens the image picker from a fragment; the chosen image comes back in the result under
     * REQ_TAKE_CAMERA_BY_GALLERY.
     */
    public static void takeGallery(Fragment fragment, final int REQ_TAKE_CAMERA_BY_GALLERY, final int REQUEST_WRITE_GALLERY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_GALLERY);

        } else {
            // ACTION_PICK with the image content type lists images from the media store.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            fragment.startActivityForResult(intent, REQ_TAKE_CAMERA_BY_GALLERY);
        }

    }

    /**
     * Activity version of takeGallery, with the same permission check and the same result flow.
     */
    public static void takeGallery(Activity activity, final int REQ_TAKE_CAMERA_BY_GALLERY, final int REQUEST_WRITE_GALLERY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_GALLERY);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            activity.startActivityForResult(intent, REQ_TAKE_CAMERA_BY_GALLERY);
        }
    }


    /**
     * Records a video with the camera app. No output location is given, so where the video ends up
     * comes from the camera app's result.
     */
    public static void takeVideo(Fragment fragment, final int REQ_TAKE_CAMERA_BY_VIDEO, final int REQUEST_WRITE_VIDEO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_VIDEO);

        } else {

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            fragment.startActivityForResult(intent, REQ_TAKE_CAMERA_BY_VIDEO);

        }

    }


    /**
     * Lets the user choose an existing video instead of recording one, after the same permission
     * check as takeVideo.
     */
    public static void takeVideoGallery(Fragment fragment, final int REQ_TAKE_CAMERA_BY_VIDEO, final int REQUEST_WRITE_VIDEO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_VIDEO);

        } else {
            // ACTION_PICK with the video content type lists videos from the media store.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Video.Media.CONTENT_TYPE);
            fragment.startActivityForResult(intent, REQ_TAKE_CAMERA_BY_VIDEO);
        }

    }
}
