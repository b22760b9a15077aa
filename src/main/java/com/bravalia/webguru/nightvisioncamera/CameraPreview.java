package com.bravalia.webguru.nightvisioncamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

/** A basic Camera preview class */

/*
 * this class is responsible for displaying live camera preview, and also
 * responsible for zooming the view.
 */
public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Camera.Parameters params;

	private int maxZoomLevel = 0;
	private int currentZoomLevel = 0;

	/**
	 * If reading the parameters throws, a toast is shown and the constructor returns before the
	 * surface callback is added, so no surface events reach this view and params stays null.
	 */
	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		
		System.out.println("-- mCamera: "+mCamera);
		try {
			// Getting the camera parameters
			params = camera.getParameters();
		} catch (Exception e) {
			Toast.makeText(getContext(),
					"Unable to instantiate camera plese restart app ",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Install a SurfaceHolder.Callback so we get notified when the
		// surface is created and changed
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Older platform versions need push buffers for a camera preview surface; newer ones
		// ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// the surface has been created. now ,tell the camera where to draw the
		// preview

		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d("IOException", "Error setting camera preview: "
					+ e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Each surface change stops the preview, rebinds the zoom buttons and restarts the preview.
	 * The listeners are replaced each time, while currentZoomLevel carries over.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop the preview before changing it
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// ignored: the preview may not be running
		}

		// Functions to zoom the surfaceview
		if (params.isZoomSupported() && params.isSmoothZoomSupported()) { // this checks if zoom is supported or not
			maxZoomLevel = params.getMaxZoom(); // gets the max zoom level

			// enabling the zoom in and zoom out buttons

			MainFragment.zoomControls.setIsZoomInEnabled(true);

			MainFragment.zoomControls.setIsZoomOutEnabled(true);

			MainFragment.zoomControls
					.setOnZoomInClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Zoom moves in steps of 2 and is clamped to maxZoomLevel, e.g. with
							// max 5, level 4 goes to 5 rather than 6.
							if (currentZoomLevel < maxZoomLevel) {
								// Sets the current zoom level
								currentZoomLevel = Math.min(currentZoomLevel + 2, maxZoomLevel);
								mCamera.startSmoothZoom(currentZoomLevel);
							}
						}
					});

			MainFragment.zoomControls
					.setOnZoomOutClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clamped at 0, e.g. level 1 goes to 0 rather than -1.
							if (currentZoomLevel > 0) {
								// Sets the current zoom level
								currentZoomLevel = Math.max(currentZoomLevel - 2, 0);
								mCamera.startSmoothZoom(currentZoomLevel);
							}
						}
					});

		} else if (params.isZoomSupported()
				&& !params.isSmoothZoomSupported()) { // this checks if zoom is supported or not
			maxZoomLevel = params.getMaxZoom(); // gets the max zoom level

			// enabling the zoom in and zoom out buttons

			MainFragment.zoomControls.setIsZoomInEnabled(true);

			MainFragment.zoomControls.setIsZoomOutEnabled(true);

			MainFragment.zoomControls
					.setOnZoomInClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (currentZoomLevel < maxZoomLevel) {
								// Sets the current zoom level
								currentZoomLevel = Math.min(currentZoomLevel + 2, maxZoomLevel);
								// Without smooth zoom, the new level takes effect only when the
								// parameters object from the constructor is written back to the
								// camera.
								params.setZoom(currentZoomLevel);
								mCamera.setParameters(params);
							}
						}
					});

			MainFragment.zoomControls
					.setOnZoomOutClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (currentZoomLevel > 0) {
								// Sets the current zoom level
								currentZoomLevel = Math.max(currentZoomLevel - 2, 0);
								params.setZoom(currentZoomLevel);
								mCamera.setParameters(params);
							}
						}
					});

		} else {
			// On devices without zoom the controls are hidden, and the toast repeats on every
			// surface change.
			MainFragment.zoomControls.setVisibility(View.GONE);

			Toast.makeText(getContext(), "Zoom is not supported",
					Toast.LENGTH_SHORT).show();
		}

		// now, recreate the camera preview
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d("Camera Preview", "Error starting camera preview: "
					+ e.getMessage());
		}
	}
}
