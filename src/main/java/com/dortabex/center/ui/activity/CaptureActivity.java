package com.dortabex.center.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.ConnectDetail;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.CaptureView;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.camera.CameraCallback;
import com.dortabex.center.utils.camera.CameraFrame;
import com.dortabex.center.utils.camera.CameraManager;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.decode.DecodeListener;
import com.dortabex.center.utils.decode.DecodeResult;
import com.dortabex.center.utils.decode.DecodeTask;
import com.dortabex.center.utils.decode.FrameSource;
import com.dortabex.center.utils.decode.ScanFailure;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.BitmapUtil;
import com.dortabex.center.utils.ImageLoader;

/**
 * Scans a QR code from camera preview frames or from a picked image, then shows a guide dialog and
 * opens the device page for the matching entry.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
      CompoundButton.OnCheckedChangeListener, CameraCallback, DecodeListener {
    private SurfaceView surfaceView;
    private FrameLayout previewLayer;
    private CaptureView captureView;
    private CheckBox flashCheckBox;
    private ImageButton backButton;
    private Button albumButton;
    private TextView hintText;
    private CameraManager cameraManager;
    private DecodeTask decodeTask;

    private SecrowsBean selectedBean;

    private Rect frameRect = null;

    private boolean decoding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        previewLayer = (FrameLayout) findViewById(R.id.sv_preview);
        captureView = (CaptureView) findViewById(R.id.cv_capture);

        flashCheckBox = (CheckBox) findViewById(R.id.cb_capture_flash);
        flashCheckBox.setOnCheckedChangeListener(this);
        // Stays disabled until surfaceCreated finds that the opened camera has a flash.
        flashCheckBox.setEnabled(false);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        albumButton = (Button) findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);

        findViewById(R.id.capture_help_text).setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.capture_hint_text);

        // Request code 100 must match the check in onRequestPermissionsResult. Camera setup runs
        // only once the permission is granted.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.CAMERA}, 100);
        } else initCamera();
    }

    private void initCamera() {
        // The preview surface is added only after permission is granted, so surfaceCreated, which
        // opens the camera, cannot run without it.
        surfaceView = new SurfaceView(getApplicationContext());
        previewLayer.addView(surfaceView);

        // Below API 19 the picked image is never decoded in onActivityResult, so the album entry
        // is hidden.
        if (Build.VERSION.SDK_INT < 19) {
            albumButton.setVisibility(View.GONE);
        }


        surfaceView.getHolder().addCallback(this);
        cameraManager = new CameraManager(this);
        cameraManager.setCallback(this);

    }

    private void showGuideDialog(String qrValue) {
        // An empty or rejected code shows an error dialog. Confirming it clears the selection and,
        // when the camera was set up, requests one more preview frame, which resumes scanning.
        if (TextUtils.isEmpty(qrValue) || !ConnectionUtils.isQrCodeValid(qrValue)) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            dialogBuilder.setTitle(getString(R.string.capture_guide_error))
                  .setMessage(getString(R.string.capture_guide_error_hint))
                  .setCancelText(null)
                  .setConfirmListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          selectedBean = null;
                          if (cameraManager != null) cameraManager.requestPreviewFrame();
                      }
                  }).show();
            return;
        }
        // Fields are separated by '|'. The second field is matched by substring, so "a|xID7"
        // selects a bean whose identification is "ID7". Only the first list entry's children are
        // searched, and the first match wins.
        String[] splitArray = qrValue.split("\\|");
        String title = "";
        String txt = "";
        if (AppState.handleInfoList != null) {
            if (splitArray.length >= 2 && splitArray[1] != null) {
                for (SecrowsBean bean : AppState.handleInfoList.get(0).getChildrenList()) {
                    if (splitArray[1].contains(bean.getIdentification())) {
                        selectedBean = bean;
                        ConnectDetail.TyroTutorial tyroTutorial = bean.getQrCodeTutorial();
                        if (tyroTutorial != null) {
                            title = tyroTutorial.getCourseQR();
                            txt = tyroTutorial.getPicQR();
                        }
                        break;
                    }
                }
            }
        }
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        ImageView imageView = null;
        // The tutorial image is shown only when a picture URL was found. Otherwise a null custom
        // view is passed.
        if (!TextUtils.isEmpty(txt)) {
            imageView = new ImageView(getApplicationContext());
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  getResources().getDimensionPixelSize(R.dimen.px500));
            frameLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px48), 0, 0);
            imageView.setLayoutParams(frameLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.load(imageView, txt, R.mipmap.index_banner_default);
        }
        dialogBuilder.setTitle(getString(R.string.capture_guide_title))
              .setMessage(title)
              .setMessageGravity(3)
              .setContentView(imageView)
              .setConfirmText(getString(R.string.capture_guide_start))
              .setCancelText(null)
              .setConfirmListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // selectedBean stays null when nothing matched, and launchDevicePage then
                      // shows an error toast.
                      launchDevicePage(selectedBean);
                  }
              }).show();
    }

    /**
     * Finishes the scanner on both paths, so scanning never resumes after the guide dialog is
     * confirmed.
     */
    private void launchDevicePage(SecrowsBean data) {
        if (data == null) {
            ToastUtils.show(R.string.capture_data_error);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", data.getId());
            bundle.putString("name", "acme");
            bundle.putBoolean("isFinish", false);
            bundle.putString("typeName", data.getHandleName());
            bundle.putString("identification", data.getIdentification());
            bundle.putString("instructions", data.getStartupInstructions());
            bundle.putString("pic", data.getPic());
            bundle.putBoolean("firstConnect", false);
            LogUtils.debug(getClass().getSimpleName() + "   id=" + data.getId() + " , typeName=" + data.getHandleName());
            LoginNavigator.openSubPageWithArgs(this, 4100, bundle);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        cameraManager.open(surfaceHolder);
        // If opening fails, the activity shows a toast and closes instead of showing an empty
        // preview.
        if (!cameraManager.isOpened()) {
            Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (cameraManager.hasFlash()) {
            flashCheckBox.setEnabled(true);
        }
        cameraManager.startPreview();

        // Skips the frame request while a decode is still running, for example a picked image, so
        // two tasks are not started.
        if (!this.decoding) {
            cameraManager.requestPreviewFrame();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview is stopped and the pending decode cancelled before the camera is closed.
        // Clearing the flag lets the next surfaceCreated request a frame again.
        cameraManager.stopPreview();

        if (this.decodeTask != null) {
            this.decodeTask.stop();
        }

        cameraManager.close();

        this.decoding = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFrame(byte[] bytes, CameraFrame cameraFrame) {
        // 取消正在扫描的任务
        if (this.decodeTask != null) {
            this.decodeTask.stop();
        }

        // The overlay frame is mapped to preview coordinates once, and then reused for every later
        // frame.
        if (this.frameRect == null) {
            this.frameRect = cameraManager.getPreviewRect(captureView.getFrameRect());
        }
        // Each call handles exactly one requested frame. Scanning goes on only when a handler
        // calls requestPreviewFrame again.
        FrameSource frameSource = new FrameSource(bytes, cameraFrame, this.frameRect);

        this.decodeTask = new DecodeTask(frameSource, this);
        this.decoding = true;
        this.decodeTask.execute();
    }

    @Override
    public void onScanResult(Result rawResult, DecodeResult result, Bitmap barcode) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        // No new frame is requested here. The guide dialog decides what happens next.
        this.decoding = false;
        if (barcode.getWidth() > 100 || barcode.getHeight() > 100) {
            Matrix matrix = new Matrix();
            float ratioWidth = (float) 100 / barcode.getWidth();
            float ratioHeight = (float) 100 / barcode.getHeight();
            matrix.postScale(ratioWidth, ratioHeight);
            Bitmap thumbnailBitmap = Bitmap.createBitmap(barcode, 0, 0, barcode.getWidth(), barcode.getHeight(), matrix, true);
            barcode.recycle();
        }
        String txt = rawResult.getText();
        showGuideDialog(txt);
    }

    @Override
    public void onScanError(DecodeResult result) {
        // A toast appears only for a ScanFailure result. Either way the next frame is requested
        // when the camera was set up, so scanning continues.
        if (result instanceof ScanFailure)
            Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
        this.decoding = false;
        if (cameraManager != null) cameraManager.requestPreviewFrame();

    }

    @Override
    public void onResultPoint(ResultPoint point) {
        captureView.addResultPoint(point);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            cameraManager.openFlash();
        } else {
            cameraManager.closeFlash();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_album:
                // GET_CONTENT is used before API 19 and OPEN_DOCUMENT from 19. Request code 0 is
                // checked in onActivityResult.
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.capture_help_text:
                LoginNavigator.openSubPage(this, 4102);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // 选取图片作为输入源
            Bitmap barcodeBitmap = null;
            // Below API 19 the bitmap stays null and the result is dropped.
            if (Build.VERSION.SDK_INT >= 19) {
                barcodeBitmap = BitmapUtil.decodeBitmap(BitmapUtil.getImagePath(this, data.getData()));
            }

            if (barcodeBitmap == null) {
                return;
            }

            // 取消正在扫描的任务
            if (this.decodeTask != null) {
                this.decodeTask.stop();
            }

            int width = barcodeBitmap.getWidth();
            int height = barcodeBitmap.getHeight();

            // One int per pixel: a 1080x1920 image needs 2,073,600 ints, about 8.3 MB.
            int[] argb = new int[width * height];
            barcodeBitmap.getPixels(argb, 0, width, 0, 0, width, height);

            // The picked image goes to the same decode path as a camera frame, with its own size
            // as the frame size.
            FrameSource frameSource = new FrameSource(argb, new CameraFrame(width, height));

            this.decodeTask = new DecodeTask(frameSource, this);
            this.decoding = true;
            this.decodeTask.execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // The results array is empty when the request was interrupted. On denial only the hint
            // changes and the camera is never set up.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                initCamera();
            else
                hintText.setText(R.string.capture_hint_permission);
        }
    }
}
