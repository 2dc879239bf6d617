package br.com.lanvato.views.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.galdator.controller.R;
import app.util2.AnalyticsTracker;
import app.settings.AppSettings;
import app.settings.LocaleContextWrapper;
import br.com.lanvato.views.customs.PointsOverlayView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.material.snackbar.Snackbar;

/**
 * Reads a QR code with the camera and returns its text in the "result" extra.
 * The camera permission is requested when it has not been granted yet.
 */
public class DecoderActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        QRCodeReaderView.OnQRCodeReadListener {

    private ViewGroup rootLayout;

    private CheckBox flashlightCheckBox;
    private CheckBox enableDecodingCheckBox;
    private TextView resultTextView;
    QRCodeReaderView qrCodeReaderView;
    private PointsOverlayView pointsOverlayView;

    private void initScanner() {
        // Set the scan area (Camera Preview)
        View content = getLayoutInflater().inflate(R.layout.content_decoder, rootLayout,
                true);
        qrCodeReaderView            = content.findViewById(R.id.qrdecoderview);
        resultTextView              = content.findViewById(R.id.result_text_view);
        flashlightCheckBox          = content.findViewById(R.id.flashlight_checkbox);
        enableDecodingCheckBox      = content.findViewById(R.id.enable_decoding_checkbox);
        pointsOverlayView           = content.findViewById(R.id.points_overlay_view);
        // Autofocus runs every 2000 ms.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setBackCamera();
        flashlightCheckBox.setOnCheckedChangeListener((button, isChecked) -> qrCodeReaderView.setTorchEnabled(isChecked));
        enableDecodingCheckBox.setOnCheckedChangeListener((button, isChecked) -> qrCodeReaderView.setQRDecodingEnabled(isChecked));
        qrCodeReaderView.startCamera();
    }

    private void requestCameraPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(this.rootLayout,
                    "Camera access is required to display the camera preview.", -2)
                    .setAction("OK", v -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0)).show();
        } else {
            // Permission has not been granted yet. Request it directly.
            Snackbar.make(this.rootLayout,
                    "Permission is not available. Requesting camera permission.", -1).show();
            // Request code 0 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The first code read ends the activity, so only one result is ever returned.
        pointsOverlayView.setPoints(points);

        Intent i = new Intent();
        i.putExtra("result", text);
        setResult(RESULT_OK, i);
        AnalyticsTracker.getInstance(this).logEvent("SCAN_SUCCESS");
        finish();
    }

    /**
     * Takes over the base context's configuration while keeping the requested uiMode.
     */
    @Override
    public void applyOverrideConfiguration(final Configuration newBase) {
        if (newBase != null) {
            // setTo overwrites every field, uiMode included, so the requested uiMode is saved
            // first and put back afterwards. A null configuration is passed on unchanged.
            int uiMode = newBase.uiMode;

            newBase.setTo(getBaseContext().getResources().getConfiguration());

            newBase.uiMode = uiMode;
        }

        super.applyOverrideConfiguration(newBase);
    }

    /**
     * Wraps the base context with the language configured in {@link AppSettings}.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppSettings.currentLocale()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_decoder);
        this.rootLayout = (ViewGroup) this.findViewById(R.id.main_layout);

        // The ACESSOU_SCAN event is logged only when permission was already granted at start, not
        // after a later grant.
        int permissionState = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            this.initScanner();
            AnalyticsTracker.getInstance(this).logEvent("ACESSOU_SCAN");
        } else {
            this.requestCameraPermission();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        QRCodeReaderView objQr = this.qrCodeReaderView;
        // qrCodeReaderView stays null until initScanner runs, that is, until camera permission is
        // granted, so onPause and onResume do nothing before then.
        if (objQr != null) {
            objQr.stopCamera();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, is handled as a denial.
        if (requestCode != 0)
            return;
        // Check if the only required permission has been granted
        if (grantResults.length == 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission has been granted
            Snackbar.make(this.rootLayout, "Camera permission was granted.", -1).show();

            this.initScanner();

        } else {
            // Permission request was denied.
            Snackbar.make(this.rootLayout, "Camera permission request was denied.", -1).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        QRCodeReaderView objQr = this.qrCodeReaderView;
        if (objQr != null) {
            objQr.startCamera();
        }

    }
}
