package xyz.minetro.unity.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import xyz.minetro.unity.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class PermissionsFragmentTest {
    private Activity activity;

    @Before
    public void startPlugin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        PermissionsFragment.start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system's permission dialog: answers the request that the fragment started. */
    private void answer(int grantResult) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only one result is sent back, so this answers a request for a single permission.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grantResult});
        // RESULT_OK is the dialog's own result; the grant or denial travels in the results extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void grantedPermissionSucceedsAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsFragment.instance.requestPermission(Manifest.permission.CAMERA, "Game", "OnGranted", "OnDenied");
        // An already granted permission opens no dialog and calls the success callback straight
        // away.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("Game.OnGranted(android.permission.CAMERA)"), UnityMessages.sent());
    }

    @Test
    public void askedPermissionGoesToTheCallbackOfItsAnswer() {
        // The game asks right after start, before the fragment transaction has run.
        PermissionsFragment.start();
        // The request must reach the instance made by the second start even though its transaction
        // is still pending.
        PermissionsFragment.instance.requestPermission(Manifest.permission.CAMERA, "Game", "OnGranted", "OnDenied");
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("Game.OnDenied(android.permission.CAMERA)"), UnityMessages.sent());

        // A second request with another object and other callbacks is answered through those, not
        // through the ones given for the first.
        PermissionsFragment.instance.requestPermission(Manifest.permission.CAMERA, "Other", "OnYes", "OnNo");
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("Game.OnDenied(android.permission.CAMERA)", "Other.OnYes(android.permission.CAMERA)"), UnityMessages.sent());
    }
}
