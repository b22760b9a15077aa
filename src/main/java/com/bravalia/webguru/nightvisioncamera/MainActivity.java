/*
 * Hosts the camera screen: onCreate builds a full-screen FrameLayout with a fixed id, adds a
 * MainFragment into it on a fresh start, and styles the action bar, which onResume styles again.
 * Most of the logic is in the Back key handler, which reads and writes MainFragment's static state
 * (view_mode, view, mPreview, zoomControls, mCamera) to move between the picture view and the live
 * preview, starts a countdown capture from the timer wheel, or releases the camera and closes. The
 * static ctx, flashChoice and camera_mode are shared with the rest of the app.
 */
package com.bravalia.webguru.nightvisioncamera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.List;

/*
 * This class is the Main activity of this App, which should be launched when the app is launched
 */

public class MainActivity extends SherlockFragmentActivity {
	/**
	 * Set on the frame in onCreate and used in setInitialFragment as the container id for the
	 * fragment.
	 */
	private static final int CONTENT_VIEW_ID = 666; // our content view id

	/**
	 * Holds the activity instance from the most recent onCreate; it is null until then.
	 */
	public static Context ctx = null;

	// Activity request codes
	public static final int PIC_CROP = 2501;

	public static String flashChoice = "On";
	/**
	 * onKeyDown compares this with "night" and "auto" to decide whether green_filter is shown.
	 */
	public static String camera_mode = "auto";

	/**
	 * Stays null until Back starts a countdown; if Back later closes the activity, a running task
	 * is cancelled first.
	 */
	public MainFragment.TimerTask timerTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// this is ur main layout for all your fragments
		FrameLayout frame = new FrameLayout(this);

		// now you must set an id to your layout, doing it in xml is another
		// nightmare
		frame.setId(CONTENT_VIEW_ID);
		ctx = this;

		setContentView(frame, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// On recreation the fragment manager restores the MainFragment that was already added, so
		// adding it only on a fresh start avoids stacking a second one.
		if (savedInstanceState == null) {
			setInitialFragment();
		}

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Night Vision Camera+</font>"));

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setInitialFragment() {
		// this is initial fragment you would like to load. here i load a fixed
		// fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager
	        .beginTransaction();
	    // The frame must already carry CONTENT_VIEW_ID, which is why setId runs before this is
	    // called.
	    fragmentTransaction.add(CONTENT_VIEW_ID, MainFragment.newInstance()).commit();
	}

	public void goSettings(View v) {
		Toast.makeText(this, "Settings complete", Toast.LENGTH_SHORT).show();
		LinearLayout layout;
		// Climbs exactly five parents from the clicked view to find settings_layout, so this
		// depends on how deeply the button is nested.
		layout = (LinearLayout) ((View) v.getParent().getParent().getParent()
				.getParent().getParent())
				.findViewById(R.id.settings_layout);
		layout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Night Vision Camera+</font>"));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In viewPic mode, Back returns to the live preview. In takePic mode, it starts the timer
		// if one is set, then closes the settings panel and stays if the panel is open or the timer
		// started, or else cancels a running timer, releases the camera and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainFragment.view_mode == "viewPic") {
				FrameLayout preview;
				preview = (FrameLayout) MainFragment.view
						.findViewById(R.id.camera_preview);
				// Clearing the container first detaches whatever it currently shows before
				// mPreview is added back.
				preview.removeAllViews();
				preview.addView(MainFragment.mPreview);
				MainFragment.zoomControls.setVisibility(View.VISIBLE);
				if (camera_mode == "night") {
					MainFragment.view.findViewById(R.id.green_filter)
							.setVisibility(View.VISIBLE);
				} else if (camera_mode == "auto") {
					MainFragment.view.findViewById(R.id.green_filter)
					.setVisibility(View.GONE);
				}
				// Resetting both flags makes the next Back press take the takePic branch.
				MainFragment.pic_take = false;
				MainFragment.view_mode = "takePic";
				return true;
			} else if (MainFragment.view_mode == "takePic") {
				// ----------- for timer -------------
				AbstractWheel mins = (AbstractWheel) MainFragment.view
						.findViewById(R.id.mins);
				int time = 0;
				// Maps the wheel index to seconds in steps of 5. For example, index 3 gives 15 s,
				// and the task receives 15 * 1000 = 15000.
				int[] numarr = new int[13];
				numarr[0] = 0;
				numarr[1] = 5;
				numarr[2] = 10;
				numarr[3] = 15;
				numarr[4] = 20;
				numarr[5] = 25;
				numarr[6] = 30;
				numarr[7] = 35;
				numarr[8] = 40;
				numarr[9] = 45;
				numarr[10] = 50;
				numarr[11] = 55;
				numarr[12] = 60;

				time = numarr[mins.getCurrentItem()];

				System.out.println("-- time: " + time);
				if (time > 0) {
					Toast.makeText(this, " Autocapture activated, picture will be captured after  " + time + " Seconds ", Toast.LENGTH_SHORT).show();

					Button captureBtn = (Button)MainFragment.view.findViewById(R.id.button_capture);
					captureBtn.setEnabled(false);
					
					MainFragment mainFragment = (MainFragment) getVisibleFragment();
					// TimerTask is an inner class of MainFragment, so it needs the visible
					// fragment instance to be created.
					timerTask = mainFragment.new TimerTask();
					timerTask.execute(time * 1000);
					
					// Resetting the wheel to 0 means a later Back press will not start a second
					// countdown.
					mins.setCurrentItem(0);
				}
				// --------------------------

				View settingsLayout = MainFragment.view
						.findViewById(R.id.settings_layout);
				// The activity stays open when the settings panel was showing or a countdown has
				// just started. Only a Back press with the panel hidden and no timer set releases
				// the camera and finishes.
				if (settingsLayout.getVisibility() != View.GONE || time > 0) {
					settingsLayout.setVisibility(View.GONE);
					if (camera_mode == "night") {
						MainFragment.view.findViewById(R.id.green_filter)
								.setVisibility(View.VISIBLE);
					}

					return true;
				} else {
					if (timerTask != null) timerTask.cancel(true);
					MainFragment.mCamera.release();
					finish();
				}
			}
		}
		// Other keys, and the release-and-finish path, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the first non-null visible fragment in the manager's list, or null if none is
	 * visible.
	 */
	public Fragment getVisibleFragment(){
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    List<Fragment> fragments = fragmentManager.getFragments();
	    for(Fragment fragment : fragments){
	        if(fragment != null && fragment.isVisible())
	            return fragment;
	    }
	    return null;
	}
	
	public void rateIt(View v) {
		Toast.makeText(this, "Rating 5 star", Toast.LENGTH_SHORT).show();
		
		try {
			// Opens the store page with ACTION_VIEW. The catch shows a message when no app can
			// handle it, and any other exception is ignored.
			String gplay_url = "https://play.google.com/store/apps/details?id=com.bravalia.webguru.nightvisioncamera";
            // Loading Web URL
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gplay_url));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
        	Toast.makeText(this, "No application can handle this request, Please install a webbrowser",  Toast.LENGTH_LONG).show();	
            e.printStackTrace();
        } catch (Exception e) {
        }
	}
}
