package xyz.minetro.unity.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import xyz.minetro.unity.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {
    private static final String CAPTURE = "android.media.action.IMAGE_CAPTURE";
    private Activity activity;

    @Before
    public void startPlugin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        CameraFragment.start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a stand-in camera app that handles the capture intent. */
    private void installCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        // Registering this entry is enough for the capture intent to resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(CAPTURE), camera);
    }

    @Test
    public void startAttachesTheFragmentAndHasCameraFollowsTheFeature() {
        assertTrue(CameraFragment.instance.isAdded());
        assertEquals("com.ObraVel.PeltaVanAlpha", CameraFragment.applicationId);
        // The application id also forms the provider authority checked later; hasCamera follows
        // the feature flag both ways as it is flipped.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertFalse(CameraFragment.instance.hasCamera());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(CameraFragment.instance.hasCamera());
    }

    /**
     * One test: FileProvider keeps the roots of an authority for the life of the process, and
     * Robolectric gives each test another external files folder.
     */
    @Test
    public void cancelledCaptureSendsItsCodeAndTakenPictureItsPath() throws Exception {
        installCameraApp();
        // The game takes a picture right after start, before the fragment transaction has run.
        CameraFragment.start();
        // takePicture has to work on the new instance at once, before the looper is idled.
        CameraFragment.instance.takePicture("photo.jpg", "Game", "OnPicture", "OnError");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling reports the result code, 0 for RESULT_CANCELED, to the error callback only.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Game.OnError(0)"), UnityMessages.sent());

        CameraFragment.instance.takePicture("photo.jpg", "Game", "OnPicture", "OnError");
        capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CAPTURE, capture.intent.getAction());
        assertEquals(CameraFragment.CAPTURE_CAMERA_REQUEST, capture.requestCode);
        // The write grant flag is what lets the camera app write through the output URI.
        assertTrue((capture.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        Uri output = capture.intent.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        // A content URI under the application id's provider authority, not a file URI, is handed
        // to the camera app.
        assertEquals("com.ObraVel.PeltaVanAlpha.provider", output.getAuthority());

        // The camera app writes its picture through the URI it was given.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The bytes are only compared afterwards, so the fragment is expected to keep exactly what
        // the camera app wrote.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(picture);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // Expected path: the name given to takePicture inside the app's external Pictures folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg");
        // The cancel message is still logged, so both callbacks appear in order.
        assertEquals(List.of("Game.OnError(0)", "Game.OnPicture(" + file.getAbsolutePath() + ")"), UnityMessages.sent());
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutCameraAppNothingIsSent() {
        CameraFragment.instance.takePicture("photo.jpg", "Game", "OnPicture", "OnError");
        // With no app for the capture intent, nothing starts and neither callback is sent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(UnityMessages.sent().isEmpty());
    }
}
