package xyz.minetro.unity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.peltavan.androidgalleryplugin.BitmapUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import xyz.minetro.unity.camera.CameraFragment;
import xyz.minetro.unity.permissions.PermissionsFragment;

/**
 * Plays the Unity game's part under Robolectric: starts both plug-ins on the game's activity, asks
 * for the camera, takes a picture and makes a square thumbnail of it. The system's permission
 * dialog and the camera app are played here too. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {
    /**
     * Takes the newest logged message, prints it and returns what lies between its first opening
     * parenthesis and its last character, the argument of Object.Method(arg); with nothing logged,
     * the get throws IndexOutOfBoundsException.
     */
    private String lastMessage() {
        List<String> messages = UnityMessages.sent();
        String message = messages.get(messages.size() - 1);
        System.out.println("game got: " + message);
        return message.substring(message.indexOf('(') + 1, message.length() - 1);
    }

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-ins work on UnityPlayer.currentActivity, so it is set before either start call.
        UnityPlayer.currentActivity = activity;
        PermissionsFragment.start();
        CameraFragment.start();
        // Runs the pending fragment transactions so both instances are attached before the
        // requests below.
        shadowOf(Looper.getMainLooper()).idle();

        // The system's permission dialog: the player allows the camera.
        PermissionsFragment.instance.requestPermission(Manifest.permission.CAMERA, "Game", "OnPermissionGranted", "OnPermissionDenied");
        // The permission request appears as an activity started for result, which is answered
        // below as the dialog would answer it.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        // Only printed; the permission name it returns is not needed.
        lastMessage();

        // The device has a camera and a camera app, which writes a 1600x1200 JPEG through the URI.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "example.camera";
        cameraApp.activityInfo.name = "example.camera.Capture";
        // takePicture starts nothing unless some activity resolves the capture intent, so one is
        // registered.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), cameraApp);
        System.out.println("hasCamera: " + CameraFragment.instance.hasCamera());
        CameraFragment.instance.takePicture("photo.jpg", "Game", "OnPictureTaken", "OnPictureFailed");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The "output" extra is the content URI the fragment expects the picture to be written to.
        Uri output = capture.intent.getParcelableExtra("output");
        System.out.println("camera app writes to: " + output);
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is needed; the fragment reports the written file, and lastMessage turns
        // that callback into its path.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        File picture = new File(lastMessage());

        // The game's thumbnail: decode, centre crop, rescale, turn and save where it outlasts the run.
        Bitmap bitmap = BitmapUtils.decodeStreamFromUri(activity, Uri.fromFile(picture), 256);
        bitmap = BitmapUtils.rotateBitmap(BitmapUtils.rescaleBitmap(BitmapUtils.centerCropBitmap(bitmap), 256), 90);
        File thumbnail = new File("target", "thumbnail.jpg").getAbsoluteFile();
        BitmapUtils.saveBitmap(bitmap, thumbnail);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so the size and type print without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnail.getAbsolutePath(), options);
        System.out.println("thumbnail: " + thumbnail + ", " + thumbnail.length() + " bytes, "
                + options.outWidth + "x" + options.outHeight + " " + options.outMimeType);
    }
}
