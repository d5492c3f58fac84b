/*
 * Runs a full-screen barcode scanning screen whose camera opens only once its preview surface
 * exists. onCreate sets up the window and asks the subclass for its layout, delegate and scanner
 * setup. It also creates the camera manager, inactivity timer and feedback player. On resume the
 * camera opens at once if the surface already exists; otherwise surfaceCreated opens it later, and
 * either path builds the capture handler. onPause quits that handler and closes the camera, and
 * each lifecycle method ends by calling its subclass hook.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;

import java.io.IOException;
import java.util.Vector;

public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback {

	public static int instanceCount = 0;

	private boolean hasSurface;
	private boolean disabled = false;

	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private ScanFeedbackManager feedbackManager;
	private CaptureActivityHandler captureHandler;
	private BaseCaptureActivity captureDelegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android only accepts a window feature request made before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// The timer and the capture handler receive this delegate rather than this instance, so
		// the subclass chooses which activity gets decoder callbacks.
		captureDelegate = createDelegate();

		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(captureDelegate);
		feedbackManager = new ScanFeedbackManager(this);

		setupScanner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = getPreviewView().getHolder();
		// The flag stays true when the surface outlived the pause; surfaceCreated will not fire
		// again in that case, so the camera is opened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		feedbackManager.prepare();
		// These two fields are only ever assigned null, so the capture handler is always built
		// with null formats and character set.
		decodeFormats = null;
		characterSet = null;
		onScanResume();
	}

	protected void onScanResume() {

	}

	@Override
	protected void onPause() {
		// An IllegalArgumentException from the superclass is printed and swallowed so the handler,
		// feedback and camera teardown below still run.
		try {
			super.onPause();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (captureHandler != null) {
			captureHandler.quit();
			// Clearing the reference makes the next initCamera build a fresh handler.
			captureHandler = null;
		}
		feedbackManager.close();
		CameraManager.get().closeDriver();
		onScanPause();
	}

	protected void onScanPause() {

	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
		onScanDestroy();
	}

	protected void onScanDestroy() {

	}

	public void handleDecodeResult(Result rawResult) {
		inactivityTimer.onActivity();
		feedbackManager.playFeedback();
	}

	/**
	 * 初始化相机
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// On any open failure no handler is created; the user is told and the scan is cancelled.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			cameraFailed();
			return;
		} catch (RuntimeException e) {
			cameraFailed();
			return;
		}
		// A handler that already exists is reused; after onPause it is null, so each resume gets a
		// new one.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(captureDelegate, decodeFormats, characterSet);
		}
	}

	private void cameraFailed() {
		Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		onScanCancelled();
		finish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface && !disabled) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Returns null before the camera has opened, after a failed open, and after onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void restartScan() {
		if (captureHandler != null)
			captureHandler.restartDecode();
	}

	public void startPreview() {
		CameraManager.get().startPreview();
	}

	public void stopPreview() {
		CameraManager.get().stopPreview();
	}

	protected abstract void setupScanner();

	protected abstract BaseCaptureActivity createDelegate();

	protected abstract int getLayoutId();

	protected abstract SurfaceView getPreviewView();

	public abstract ResultPointCallback getDecodeReader();

	public abstract void onScanCancelled();
}
