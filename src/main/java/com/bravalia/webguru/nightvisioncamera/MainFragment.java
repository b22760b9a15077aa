/*
 * Builds the camera screen: opens the camera, puts a CameraPreview for it in the preview frame,
 * fills the timer wheel and routes four buttons to onClick. State sits in public static fields,
 * which other classes can reach without an instance. A capture first applies the flash choice. The
 * camera's JPEG callback then saves the bytes, swaps the live preview for the still and flags the
 * screen as showing a picture. TimerTask runs the same capture after a delay.
 */
package com.bravalia.webguru.nightvisioncamera;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import antistatic.spinnerwheel.AbstractWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * The camera screen: live preview with zoom, the green night filter, capture and the settings panel.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

	public static ZoomControls zoomControls;
	public static View view;
	public static CameraPreview mPreview;
	public static Camera mCamera;
	/**
	 * Stays "takePic" while the live preview shows and becomes "viewPic" once a captured still
	 * replaces it; pic_take turns true at the same moment.
	 */
	public static String view_mode = "takePic";
	public static boolean pic_take = false;

	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, container, false);
		// set before the preview's surface changes: CameraPreview wires it then
		zoomControls = (ZoomControls) view.findViewById(R.id.zoomControls);

		mCamera = Camera.open();
		mPreview = new CameraPreview(getActivity(), mCamera);
		((FrameLayout) view.findViewById(R.id.camera_preview)).addView(mPreview);

		((AbstractWheel) view.findViewById(R.id.mins))
				.setViewAdapter(new MyNumericAdapter(getActivity(), 0, 60, "Timer %d s"));

		view.findViewById(R.id.button_capture).setOnClickListener(this);
		view.findViewById(R.id.button_settings).setOnClickListener(this);
		view.findViewById(R.id.flash).setOnClickListener(this);
		view.findViewById(R.id.night).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_capture:
			takePicture();
			break;
		case R.id.button_settings:
			view.findViewById(R.id.settings_layout).setVisibility(View.VISIBLE);
			break;
		case R.id.flash:
			// Only records the choice; the camera's flash mode is set at the next takePicture.
			MainActivity.flashChoice = ((CompoundButton) v).isChecked() ? "On" : "Off";
			break;
		case R.id.night:
			if (((CompoundButton) v).isChecked()) {
				MainActivity.camera_mode = "night";
				view.findViewById(R.id.green_filter).setVisibility(View.VISIBLE);
			} else {
				MainActivity.camera_mode = "auto";
				view.findViewById(R.id.green_filter).setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Takes a picture with the chosen flash, saves the JPEG as a new file in the pictures folder
	 * and shows it in place of the live preview.
	 */
	public void takePicture() {
		Camera.Parameters params = mCamera.getParameters();
		// Flash is set just before each shot, so a toggle made between shots counts at the next
		// one.
		params.setFlashMode(MainActivity.flashChoice == "On" ? Camera.Parameters.FLASH_MODE_ON
				: Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);

		// No shutter or raw callbacks are passed; only the JPEG callback runs, with the compressed
		// bytes.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				try {
					dir.mkdirs();
					// createTempFile puts a generated unique part between "IMG_" and ".jpg", so a
					// new shot never overwrites an older one. A save failure is only logged, and
					// the picture is still shown below.
					FileOutputStream out = new FileOutputStream(File.createTempFile("IMG_", ".jpg", dir));
					out.write(data);
					out.close();
				} catch (IOException e) {
					Log.d("Capture", "Error saving picture: " + e.getMessage());
				}

				ImageView picture = new ImageView(getActivity());
				picture.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
				FrameLayout preview = (FrameLayout) view.findViewById(R.id.camera_preview);
				// This takes mPreview out of the frame; the live preview shows again only when
				// something adds it back.
				preview.removeAllViews();
				preview.addView(picture);
				zoomControls.setVisibility(View.GONE);
				pic_take = true;
				view_mode = "viewPic";
			}
		});
	}

	/**
	 * The self-timer: waits the given milliseconds off the main thread, then takes the picture
	 * and enables the capture button again.
	 */
	public class TimerTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... milliseconds) {
			// Runs off the main thread; only the first argument counts, e.g. 15000 waits 15
			// seconds.
			SystemClock.sleep(milliseconds[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, where views may be changed, so the capture
			// and re-enabling the button happen there after the wait.
			takePicture();
			view.findViewById(R.id.button_capture).setEnabled(true);
		}
	}
}
