/*
 * Checks BaseActivity's camera and gallery flows through PickActivity, which only records what
 * reaches makePicture and selectPhoto. Each flow first asks for permissions. allow() checks that
 * only the permission request was started, grants it and replies through
 * onRequestPermissionsResult, after which the camera or chooser intent must follow. Results are
 * fed back with receiveResult. For the gallery, MediaProvider answers the query on the picked
 * content URI with a single file path.
 */
package com.cyvavia.kissmiss.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvavia.kissmiss.common.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Camera and gallery picks of BaseActivity, as a screen that uses them gets them. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityPicksTest {
    /**
     * Returned by MediaProvider as the DATA column; selectPhoto is expected to get this path
     * unchanged.
     */
    private static final String GALLERY_FILE = "/storage/emulated/0/DCIM/kiss.jpg";

    /** No app screen overrides the two hooks yet: this one only records what reaches them. */
    public static class PickActivity extends BaseActivity {
        String picture;
        List<String> photos;

        @Override
        protected void makePicture(String path) {
            picture = path;
        }

        @Override
        protected void selectPhoto(List<String> selectedPhoto) {
            photos = selectedPhoto;
        }
    }

    /** The media store as the gallery's content URI reaches it: one image and its file path. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // Every query gets the same one-row cursor, whatever its arguments.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{GALLERY_FILE});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    private PickActivity activity;
    private ShadowActivity shadow;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PickActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** The user allows what was asked last; the system then answers the activity. */
    private String[] allow(int requestCode) {
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        // the permission dialog is all that was started: no camera or chooser yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());
        // Granting on the application as well makes later permission checks agree with the result
        // array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        return asked.requestedPermissions;
    }

    @Test
    public void cameraAsksForStorageAndCameraThenShootsAndHandsOverTheFile() throws Exception {
        activity.takeCamera();
        // The camera asks for both storage permissions and the camera permission, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(allow(Constants.REQ_PERMISSION_CAMERA)));
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(Constants.REQ_CAMERA, shot.requestCode);
        // The output is a content URI for the camera to write to, not a file path.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // RESULT_OK with no file behind the URI must not reach makePicture.
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null); // the camera wrote nothing
        assertNull(activity.picture);
        // the camera writes the file the FileProvider URI names (file_paths.xml: "camera" = external files dir)
        assertEquals("camera", output.getPathSegments().get(0));
        // The URI's last segment names the file inside the external files dir.
        File photo = new File(activity.getExternalFilesDir(null), output.getLastPathSegment());
        // Any content makes the file exist. The second result, with the same intent, then delivers
        // its path.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8});
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), activity.picture);
    }

    @Test
    public void galleryAsksForStorageThenPicksAndHandsOverThePath() {
        activity.takeGallery();
        allow(Constants.REQ_PERMISSION_GALLERY);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Constants.REQ_PHOTO, chooser.requestCode);
        // The chooser wraps the GET_CONTENT pick in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A cancel leaves selectPhoto uncalled.
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.photos);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // One picked URI yields a one-element list holding the DATA path.
        assertEquals(Collections.singletonList(GALLERY_FILE), activity.photos);
    }
}
