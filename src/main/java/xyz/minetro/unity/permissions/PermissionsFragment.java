/*
 * Bridges Android runtime permission requests from Unity. start() attaches a headless fragment to
 * UnityPlayer's current activity and publishes it in a static field, and requestPermission then
 * asks for one permission through it. Each result comes back as a UnitySendMessage call on the
 * named game object, using the success or error method from the latest request. start() must run
 * before requestPermission, which reads the activity it saves.
 */
package xyz.minetro.unity.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionsFragment extends Fragment {
	public static final String TAG = PermissionsFragment.class.getSimpleName();
	public static final int GET_PERMISSION_REQUEST = 1003;

	private String gameObjectName;
	private String successCallbackName;
	private String errorCallbackName;

    public static PermissionsFragment instance;
    private static Activity unityActivity;

    public static void start() {
        unityActivity = UnityPlayer.currentActivity;
        instance = new PermissionsFragment();
		// Headless fragment attached to the Unity activity to receive permission results
		unityActivity.getFragmentManager().beginTransaction().add(instance, TAG).commit();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity recreation, so the stored callback names survive a
		// configuration change.
		setRetainInstance(true);
	}

	private void sendUnityMessage(String methodName, String message) {
		Log.d(TAG, "SendUnityMessage(`"+gameObjectName+"`, `"+methodName+"`, `"+message+"`)");
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
    }

    public void requestPermission(String permission, String gameObjectName, String successCallbackName, String errorCallbackName) {
        Log.d(TAG, "requestPermission: permission:"+permission+" gameObject:"+gameObjectName+" successCallback:"+successCallbackName+" errorCallback:"+errorCallbackName);
		// Targets live in fields rather than per request, so a second call made before the first
		// result arrives sends both results to the second call's callbacks.
		this.gameObjectName = gameObjectName;
		this.successCallbackName = successCallbackName;
		this.errorCallbackName = errorCallbackName;
		// Below API 23 permissions are granted at install, so success is sent at once, as it is
		// when the permission is already held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && unityActivity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED ) {
			String[] permissions = {permission};
			// start() adds this fragment asynchronously: on the UI thread, its pending transaction
			// runs first, so that the fragment is attached when it asks.
			unityActivity.runOnUiThread(() -> {
				unityActivity.getFragmentManager().executePendingTransactions();
				requestPermissions(permissions, GET_PERMISSION_REQUEST);
			});
		} else {
			sendUnityMessage(this.successCallbackName, permission);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == GET_PERMISSION_REQUEST) {
			for(int i=0; i<permissions.length; i++) {
				// A permission counts as denied only when its result exists and is DENIED, so an
				// empty grantResults sends every permission to the success callback.
				if(grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_DENIED) {
					permissionsDenied(permissions[i]);
				}
				else {
					permissionsGranted(permissions[i]);
				}
			}
		}
	}

	private void permissionsGranted(String permission) {
		UnityPlayer.UnitySendMessage(gameObjectName, successCallbackName, permission);
	}

	private void permissionsDenied(String permission) {
		UnityPlayer.UnitySendMessage(gameObjectName, errorCallbackName, permission);
	}
}
