/*
 * Gets the camera permission before a car-face check and then opens the guide with the same
 * parameters. An existing grant skips straight on, and the host's instruction text, when present,
 * is shown in a non-cancellable dialog before the system request. A denial, or an empty answer,
 * ends the check with code 109.
 */
package com.didichuxing.carface.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;

/**
 * First page of a car-face check: gets the camera permission (after the host's explanation, when
 * it gave one) and hands on to the guide; without the camera the check ends with code 109.
 */
public class PermissionActivity extends Activity {

    public static final String EXTRA_PARAMS = "carface_params";
    /**
     * Request code matched in onRequestPermissionsResult; answers to other requests are ignored.
     */
    public static final int REQUEST_CAMERA = 0x1d2;

    public DiCarFaceParameters parameters;

    public static void launch(Context context, DiCarFaceParameters parameters) {
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_PARAMS, parameters);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameters = (DiCarFaceParameters) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openGuide();
            return;
        }
        // Null parameters or an empty text mean the system request comes without an explanation.
        String instructions = parameters != null ? parameters.getCameraPermissionInstructions() : null;
        if (TextUtils.isEmpty(instructions)) {
            requestCamera();
        } else {
            // Not cancellable, so the button, which asks for the permission, is the only way on.
            new AlertDialog.Builder(this)
                    .setMessage(instructions)
                    .setCancelable(false)
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCamera();
                        }
                    })
                    .show();
        }
    }

    private void requestCamera() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grant array, as Android gives when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGuide();
        } else {
            DiCarFaceManage.getInstance().onFinish(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_NO_CAMERA));
            finish();
        }
    }

    private void openGuide() {
        // This page finishes right after handing on, so it does not stay behind the guide.
        DiCarFacePreGuideHelper.launch(getApplicationContext(), parameters);
        finish();
    }
}
