/*
 * Shows a camera preview on a SurfaceView, writes the captured JPEG bytes to a timestamped file in
 * the cache dir and returns its absolute path as the activity result. The camera is opened in
 * onResume and released in onPause, while the surface callbacks record whether the preview surface
 * exists. Preview needs both an open camera and a ready surface, so it is started from whichever
 * of onResume or surfaceCreated happens second.
 */
package com.galnovik.trafficmanagement.ui.exam;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.ui.exam.util.IntentKey;
import com.galnovik.trafficmanagement.ui.exam.util.ResponseAndResultCode;
import com.galnovik.trafficmanagement.utils.ShowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 考试拍照：前置摄像头预览，拍下存成 JPEG，路径以 camera_file 返回（结果码 30）
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether it can start the
	 * preview itself.
	 */
	private boolean surfaceReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		holder = ((SurfaceView) findViewById(R.id.sv_camera)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.tv_camera_back).setOnClickListener(this);
		findViewById(R.id.tv_camera_take).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened again on every resume because onPause releases it each time.
		camera = openCamera();
		if (camera == null) {
			ShowToast.showToast(getApplicationContext(), "无法打开相机");
		} else if (surfaceReady) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Once this is null, the take button and surfaceCreated skip the camera until the next
		// resume.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 有前置摄像头时用前置 */
	private Camera openCamera() {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Opens the first front-facing camera by index; with none found, Camera.open() takes
			// the default one. A RuntimeException from opening, such as a busy camera, becomes
			// null and a toast in onResume.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return Camera.open(i);
				}
			}
			return Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void startPreview() {
		try {
			// An IOException here is only printed, and the preview stays off.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_camera_back:
			finish();
			break;
		case R.id.tv_camera_take:// 拍照
			if (camera != null) {
				// Shutter and raw callbacks are null; only the JPEG callback receives data.
				camera.takePicture(null, null, pictureCallback);
			}
			break;
		default:
			break;
		}
	}

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera c) {
			// The millisecond timestamp gives each shot its own name, exam_<millis>.jpg.
			File file = new File(getCacheDir(), "exam_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				ShowToast.showToast(getApplicationContext(), "照片保存失败");
				// After a write failure no result is set and the activity stays open, so another
				// shot can be taken.
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(IntentKey.INTENT_KEY_CAMERA_FILE, file.getAbsolutePath());
			setResult(ResponseAndResultCode.RESULT_CAMERA_CODE, intent);
			finish();
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public void helpTitleRight() {
	}
}
