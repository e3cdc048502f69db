/*
 * Lets Unity take a photo with the device camera app through a headless fragment. start() must run
 * first: it records Unity's current activity, creates the shared instance and adds it to the
 * activity. takePicture stores the callback names, prepares an output file under the app's
 * external Pictures directory and launches the capture intent on the UI thread. onActivityResult
 * answers the stored game object through UnitySendMessage, with the file path on success or the
 * result code otherwise. Directory or file failures go straight to the error callback.
 */
package xyz.minetro.unity.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

public class CameraFragment extends Fragment {
    /**
     * Matched in onActivityResult, so results for other requests are ignored.
     */
    public static final int CAPTURE_CAMERA_REQUEST = 1002;
    /**
     * Set by start(); takePicture builds the FileProvider authority from it as
     * "<package>.provider".
     */
    public static String applicationId;
    /**
     * The fragment Unity calls into; each start() replaces it with a new fragment added under the
     * same tag.
     */
    public static CameraFragment instance;
    private static Activity unityActivity;
    public static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Per-request state: a second takePicture before the first result arrives overwrites it, so
     * the first result goes to the second request's callbacks and path.
     */
    private String errorCallbackName;
    private String gameObjectName;
    private String cachedImagePath = null;
    private String successCallbackName = null;

    /**
     * Must run before takePicture or hasCamera, since it sets unityActivity, which both rely on.
     */
    public static void start() {
        unityActivity = UnityPlayer.currentActivity;
        instance = new CameraFragment();
        unityActivity.getFragmentManager().beginTransaction().add(instance, TAG).commit();
        applicationId = unityActivity.getPackageName();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance, with its stored callbacks and path, across activity recreation
        // while the camera app is in front.
        setRetainInstance(true);
    }

    public void takePicture(String filename, String gameObject, String successCallback, String errorCallback) {
        Log.d(TAG, "takePicture: filename:" + filename + " gameObject:" + gameObject + " successCallback:" + successCallback + " errorCallback:" + errorCallback);
        this.gameObjectName = gameObject;
        this.successCallbackName = successCallback;
        this.errorCallbackName = errorCallback;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no activity handles the capture intent, the method returns without calling either
        // callback.
        if (intent.resolveActivity(unityActivity.getPackageManager()) != null) {
            File dir = new File(unityActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/");
            if (!dir.exists() && !dir.mkdirs()) {
                Log.d(TAG, "FAILED dir: " + dir.getAbsolutePath());
                sendUnityMessage(this.errorCallbackName, "FAILED dir: " + dir.getAbsolutePath());
                return;
            }
            try {
                File file = new File(dir.getAbsolutePath() + "/" + filename);
                // An existing file is reused, so capturing with the same filename overwrites the
                // earlier picture.
                if (file.exists() || file.createNewFile()) {
                    // Remembered because the success callback reports this path to Unity.
                    this.cachedImagePath = file.getAbsolutePath();
                    // The camera app writes the picture into this file through the FileProvider
                    Uri photoURI = FileProvider.getUriForFile(unityActivity, applicationId + ".provider", file);
                    // The camera app reads the output URI, and the flag lets it write through it.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // start() adds this fragment asynchronously: on the UI thread, its pending
                    // transaction runs first, so that the fragment is attached when it starts the
                    // camera.
                    unityActivity.runOnUiThread(() -> {
                        unityActivity.getFragmentManager().executePendingTransactions();
                        startActivityForResult(intent, CAPTURE_CAMERA_REQUEST);
                    });
                    // Only this path launches the camera; falling through means createNewFile
                    // returned false.
                    return;
                }
                Log.d(TAG, "FAILED file: " + file.getAbsolutePath());
                sendUnityMessage(this.errorCallbackName, "FAILED file: " + file.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                sendUnityMessage(this.errorCallbackName, e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than RESULT_OK go to the error callback as text.
        if (requestCode == CAPTURE_CAMERA_REQUEST) {
            // Example: a cancelled capture has result code 0, so the error callback receives "0".
            if (resultCode == Activity.RESULT_OK) {
                sendUnityMessage(this.successCallbackName, this.cachedImagePath);
            } else {
                sendUnityMessage(this.errorCallbackName, Integer.toString(resultCode));
            }
        }
    }

    /**
     * Targets the game object named in the latest takePicture; methodName is one of the stored
     * callback names.
     */
    private void sendUnityMessage(String methodName, String argument) {
        Log.d(TAG, "SendUnityMessage(`" + this.gameObjectName + "`, `" + methodName + "`, `" + argument + "`)");
        UnityPlayer.UnitySendMessage(this.gameObjectName, methodName, argument);
    }

    /**
     * False before start() has run, because unityActivity is still null.
     */
    public boolean hasCamera() {
        return unityActivity != null && unityActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
