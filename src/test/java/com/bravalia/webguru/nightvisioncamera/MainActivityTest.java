/*
 * Robolectric tests drive MainActivity through clicks, touches and back-key presses, then check
 * MainFragment's static fields, the camera shadow, toasts and started intents. Two shadows play
 * the device. DeviceCamera turns takePicture into an immediate callback with a real JPEG and
 * records smooth-zoom targets, and DeviceSurfaceView gives the preview a holder with a Surface.
 * Before each test the static modes are reset and a fresh activity is built and set up, since
 * static fields outlive any one activity.
 */
package com.bravalia.webguru.nightvisioncamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import antistatic.spinnerwheel.AbstractWheel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MainActivityTest.DeviceCamera.class, MainActivityTest.DeviceSurfaceView.class})
public class MainActivityTest {

	/** The device's part: a camera that hands over a real JPEG and keeps the smooth zoom level. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static so tests read them from the class; each capture replaces jpeg, and smoothZoom
		 * keeps only the last target.
		 */
		static byte[] jpeg;
		static int smoothZoom;
		@RealObject Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback callback) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A 4 by 3 bitmap compressed at quality 90 gives real JPEG bytes that decode again, so
			// tests can compare the saved file byte for byte and check the shown width of 4.
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg = out.toByteArray();
			// The callback runs synchronously, so by the time performClick returns the file is
			// written and the still is shown, with no looper idling needed.
			callback.onPictureTaken(jpeg, camera);
		}

		@Implementation
		protected void startSmoothZoom(int value) {
			// Only records the value; the zoom parameters are left as they were.
			smoothZoom = value;
		}
	}

	/** The device's part: a surface holder that has a Surface. */
	@Implements(SurfaceView.class)
	public static class DeviceSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so every getHolder call returns the same object, which
		 * previewStartsWhenTheSurfaceIsCreated checks against the camera's preview display.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface();
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private MainActivity activity;
	private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	@Before
	public void start() {
		// Static fields keep their values between tests in one JVM, so they are reset before the
		// activity is built.
		MainFragment.view_mode = "takePic";
		MainActivity.camera_mode = "auto";
		MainActivity.flashChoice = "On";
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Sets the zoom capability keys, then calls surfaceChanged by hand with a 320 by 240 size. No
	// setParameters follows, so the tests count on the camera shadow handing CameraPreview this
	// same object, whose zoom they read back.
	private Camera.Parameters surfaceChanged(String zoom, String smoothZoom) {
		Camera.Parameters params = MainFragment.mCamera.getParameters();
		params.set("zoom-supported", zoom);
		params.set("smooth-zoom-supported", smoothZoom);
		// With max 4 and a start of 0, steps of two give the levels 0, 2 and 4.
		params.set("max-zoom", 4);
		params.setZoom(0);
		MainFragment.mPreview.surfaceChanged(MainFragment.mPreview.getHolder(), PixelFormat.RGBA_8888, 320, 240);
		return params;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	// Calls onKeyDown directly; true means the activity consumed the key.
	private boolean back() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// The fourth child of settings_layout holds the panel's buttons: index 0 is the done button
	// and index 1 the rate button, so reordering that layout breaks these tests.
	private View panelButton(int index) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.settings_layout)).getChildAt(3)).getChildAt(index);
	}

	@Test
	public void startShowsMainFragmentUnderTheTitle() {
		assertSame(activity.getSupportFragmentManager().findFragmentById(666), activity.getVisibleFragment());
		assertTrue(activity.getVisibleFragment() instanceof MainFragment);
		assertEquals("Night Vision Camera+", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void previewStartsWhenTheSurfaceIsCreated() {
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		assertSame(MainFragment.mPreview, preview.getChildAt(0));
		// Called by hand here; afterwards the camera must be previewing into the preview's own
		// holder.
		MainFragment.mPreview.surfaceCreated(MainFragment.mPreview.getHolder());
		assertTrue(shadowOf(MainFragment.mCamera).isPreviewing());
		assertSame(MainFragment.mPreview.getHolder(), shadowOf(MainFragment.mCamera).getPreviewDisplay());
	}

	@Test
	public void smoothZoomStepsByTwoWithinZeroAndMax() {
		surfaceChanged("true", "true");
		View zoomOut = MainFragment.zoomControls.getChildAt(0), zoomIn = MainFragment.zoomControls.getChildAt(1);
		// Trace: 0 + 2 = 2; two more clicks give 4 and then stay at the max of 4; two zoom-outs
		// give 2 and then 0.
		zoomIn.performClick();
		assertEquals(2, DeviceCamera.smoothZoom);
		zoomIn.performClick();
		zoomIn.performClick();
		assertEquals(4, DeviceCamera.smoothZoom);
		zoomOut.performClick();
		zoomOut.performClick();
		assertEquals(0, DeviceCamera.smoothZoom);
		assertTrue(shadowOf(MainFragment.mCamera).isPreviewing());
	}

	@Test
	public void plainZoomSetsTheParameters() {
		Camera.Parameters params = surfaceChanged("true", "false");
		MainFragment.zoomControls.getChildAt(1).performClick();
		assertEquals(2, params.getZoom());
		MainFragment.zoomControls.getChildAt(0).performClick();
		assertEquals(0, params.getZoom());
	}

	@Test
	public void noZoomHidesTheControls() {
		surfaceChanged("false", "false");
		assertEquals(View.GONE, MainFragment.zoomControls.getVisibility());
		assertEquals("Zoom is not supported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void captureSavesAndShowsThePictureWithTheChosenFlash() throws Exception {
		// One toggle of the flash box from its layout state must leave the shot with flash off.
		click(R.id.flash);
		click(R.id.button_capture);

		assertEquals(Camera.Parameters.FLASH_MODE_OFF, MainFragment.mCamera.getParameters().getFlashMode());
		File[] saved = pictures.listFiles();
		// Exactly one file means the pictures folder held nothing before this capture.
		assertEquals(1, saved.length);
		assertArrayEquals(DeviceCamera.jpeg, Files.readAllBytes(saved[0].toPath()));
		ImageView picture = (ImageView) ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
		assertEquals(4, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, MainFragment.zoomControls.getVisibility());
		assertTrue(MainFragment.pic_take);
		assertEquals("viewPic", MainFragment.view_mode);
	}

	@Test
	public void backFromThePictureReturnsToTheLivePreview() {
		click(R.id.night);
		click(R.id.button_capture);
		assertTrue(back());

		// Back with a still showing puts mPreview back, shows the zoom controls again and keeps
		// night mode's green filter.
		assertSame(MainFragment.mPreview, ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0));
		assertEquals(View.VISIBLE, MainFragment.zoomControls.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.green_filter).getVisibility());
		assertFalse(MainFragment.pic_take);
		assertEquals("takePic", MainFragment.view_mode);
		click(R.id.button_capture);
		// The second capture adds a second file rather than overwriting the first.
		assertEquals(2, pictures.listFiles().length);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void settingsPanelSetsNightModeAndCloses() {
		View panel = activity.findViewById(R.id.settings_layout);
		View filter = activity.findViewById(R.id.green_filter);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.button_settings);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(R.id.night);
		assertEquals("night", MainActivity.camera_mode);
		panelButton(0).performClick();
		assertEquals("Settings complete", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, filter.getVisibility());

		click(R.id.button_settings);
		click(R.id.night);
		assertEquals(View.GONE, filter.getVisibility());
		// With the panel open, back only closes it and leaves the activity running.
		assertTrue(back());
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void timerTakesThePictureAfterTheWheelsDelay() throws Exception {
		click(R.id.button_settings);
		// Idling lets the now-visible panel lay out, so the wheel has a height to aim the taps at.
		shadowOf(Looper.getMainLooper()).idle();
		AbstractWheel mins = (AbstractWheel) activity.findViewById(R.id.mins);
		for (int i = 0; i < 3; i++) {
			// Each release at y = height - 1 is in the lower half, so the item steps 0, 1, 2, 3;
			// the toast below expects 15 seconds for item 3.
			mins.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, mins.getHeight() - 1, 0));
		}
		assertTrue(back());

		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("after  15 Seconds"));
		assertFalse(activity.findViewById(R.id.button_capture).isEnabled());
		assertEquals(0, mins.getCurrentItem());
		// get() waits for the real sleep in doInBackground, but onPostExecute is still queued on
		// the main looper, so the mode changes only after the idle below.
		activity.timerTask.get();
		assertEquals("takePic", MainFragment.view_mode);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("viewPic", MainFragment.view_mode);
		assertTrue(activity.findViewById(R.id.button_capture).isEnabled());
	}

	@Test
	public void timerSetBeforeDoneStartsOnBackAndLeavingCancelsIt() {
		click(R.id.button_settings);
		((AbstractWheel) activity.findViewById(R.id.mins)).setCurrentItem(1);
		// Pressing done with a wheel value set still leaves the timer to start at the next back.
		panelButton(0).performClick();
		assertTrue(back());
		assertFalse(activity.isFinishing());
		assertFalse(activity.findViewById(R.id.button_capture).isEnabled());

		// A second back during the countdown releases the camera and cancels the pending task.
		back();
		assertTrue(shadowOf(MainFragment.mCamera).isReleased());
		assertTrue(activity.timerTask.isCancelled());
	}

	@Test
	public void backWithThePanelClosedReleasesTheCameraAndFinishes() {
		back();
		assertTrue(shadowOf(MainFragment.mCamera).isReleased());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensTheStorePageOrAsksForABrowser() {
		panelButton(1).performClick();
		assertEquals("Rating 5 star", ShadowToast.getTextOfLatestToast());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.bravalia.webguru.nightvisioncamera",
				store.getDataString());

		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves the intent, which drives the app's missing-browser toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		panelButton(1).performClick();
		assertEquals("No application can handle this request, Please install a webbrowser",
				ShadowToast.getTextOfLatestToast());
	}
}
