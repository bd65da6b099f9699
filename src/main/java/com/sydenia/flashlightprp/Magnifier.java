/*
 * Runs a full-screen camera magnifier that offers hardware zoom or, when the camera lacks it, a
 * software zoom overlay, plus a torch, colour inversion, frame freezing and JPEG capture into a
 * folder held in preferences. The camera is opened in onResume and released in onPause, and
 * onResume also calls setContentView each time, so views, listeners (initButtons) and preview
 * callbacks are rebuilt on every resume. Preview frames come back through Preview callbacks, which
 * perform the freeze and feed the software zoom image; capture results come back through
 * jpegCallback. Interstitial and banner ads, rating and upgrade prompts, a first-run privacy
 * dialog and a cross-promotion step in onStop are driven by counters kept in SharedPreferences.
 * The pausingInternally flag is shared by all of these: code that leaves the screen on purpose
 * sets it, onResume clears it, and onStop reads it.
 */
package com.sydenia.flashlightprp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sydenia.autoupdate.AutoUpdateListener;
import com.sydenia.autoupdate.Checker;
import com.sydenia.util.ToolBox;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Magnifier extends Activity {
	@SuppressWarnings("unused")
	private final String TAG = "Magnifier";
	
	/**
	 * Opened in onResume and resetCamera, released and nulled in onPause and resetCamera; the
	 * click handlers call it directly, so they depend on the camera being open between those
	 * points.
	 */
	Camera mCamera;
	private Preview mPreview;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	int cameraCurrentlyLocked;
	int numberOfCameras;
	Activity self;
	SharedPreferences pref;
	/**
	 * -1 means there is nothing to restore; any other value records that onResume switched the
	 * system brightness mode from automatic to manual, and onPause switches it back.
	 */
	int brightnessMode = -1;
	/**
	 * Set before the app deliberately leaves the screen (store pages, settings, sharing, ads,
	 * dialogs) and cleared in onResume; onStop runs cross-promotion only while it is false.
	 */
	boolean pausingInternally = false;	
	/**
	 * Image waiting to be saved or reviewed; saveBitmapToSDCard recycles it and sets it to null,
	 * so each capture path assigns a fresh bitmap first.
	 */
	Bitmap photoBitmap = null;
	/**
	 * Type codes accepted by flip; any other value makes flip return null.
	 */
	public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
	int defaultCameraId = 0;
	private List<String> effectsList = null;
	int effectIndex = 0;
    String lastPhotoTaken = "";
    AlertDialog photoDialog = null;
    /**
     * Torch state, reset to false in onResume because the camera is reopened there; it is
     * re-applied after a capture, an unfreeze and a camera reset.
     */
    boolean mLightOn = false;
    private AlertDialog mFirstTimeDialog;
    Timer mTimer = null;
    /**
     * Starting zoom before the saved value is applied: initButtons clamps it to the hardware
     * maximum, or to 8 for software zoom (30 becomes 8), and then lets the stored zoom_level
     * override it.
     */
    int mCurrentZoom = 30;
    boolean mInvertOn = false;
    /**
     * False while a frozen frame is shown in place of the live preview.
     */
    boolean mPreviewOn = true;
	/**
	 * Set in onResume for a list of models; jpegCallback then discards the first capture and takes
	 * the picture again.
	 */
	boolean mIgnoreFirstPhoto = false;
	/**
	 * Software zoom step from 0 to 8; 0 hides the overlay, and rotate receives it as its crop
	 * scale.
	 */
	float mSWZoomLevel = 2f;
    /**
     * Latest rotated and cropped preview frame, shown by the overlay or the freeze image; the
     * frame callback recycles it before replacing it.
     */
    Bitmap mPreviewBitmap = null;
    /**
     * Request flag: the freeze button sets it, and the next preview frame performs the freeze and
     * clears it.
     */
    boolean mFreezing = false;
    // Replaced whole by initFeaturedApps on its thread, never changed in place.
    volatile ArrayList<String> mFeaturedAppsPackages = new ArrayList<String>();
    /**
     * Whether the help strip is expanded; the help button swaps its animation endpoints on this
     * value and toggles it.
     */
    private boolean mHelpOpen = false;
    private float mHelpOpenHeight = 0f;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set; setContentView is called
		// later, in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //fullscreen
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		self = this;
		// suggestProVersion reads the launch "counter" that trySendFeedback increments in
		// onResume, so the upgrade prompt appears on a create whose counter is a multiple of 7.
		checkOldSDK();
		suggestProVersion();
		// initFeaturedApps does network I/O, so it runs off the UI thread and publishes its result
		// by replacing mFeaturedAppsPackages.
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try 
				{
					initFeaturedApps();
				} catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		});
		t.start();
		
		Checker autoUpdateChecker = new Checker();
        // Each attribute the checker reports is persisted as a string preference under its own
        // name.
        autoUpdateChecker.startCheck(Magnifier.this, 
        new AutoUpdateListener() 
        {
            @Override
            public void OnDialogClick(AutoUpdateListener.DialogButton dialogClick) 
            {
                if (dialogClick== DialogButton.YES) 
                {
                	EasyTracker.getTracker().sendEvent("button_click", "upgrade_yes", "", 0L);
                    // Accepting the upgrade leaves the app, so onStop is told not to run
                    // cross-promotion.
                    pausingInternally = true;
                } else
                	EasyTracker.getTracker().sendEvent("button_click", "upgrade_no", "", 0L);
            }
            public void OnAttributeSet(String attribute, String value)
            {
            	SharedPreferences.Editor editor = pref.edit();
            	editor.putString(attribute, value);
            	editor.commit();
            }
        });
        
        // Passing false shows the privacy dialog only while the "first_time" flag is still true.
        firstTimeMessage(false);
        
		// Sets a default photo folder only on the first run, when none is stored.
		if (pref.getString("photos_folder", "").equals(""))
		{
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("photos_folder", Environment.getExternalStorageDirectory().toString() + "/Magnifier");
			editor.commit();
		}
		
		// For "onstart" the default setting is "0", not "true", so no launch ad is counted or
		// shown unless a stored "onstart" value turns it on.
		if (showInterstitial("onstart"))
		{
			// displayInterstitial does nothing unless the ad that onResume starts loading is
			// ready, so the attempt waits 2 seconds.
			new Handler().postDelayed(new Runnable(){  
		        public void run(){  
		        	displayInterstitial(false);
		        }  
		    }, 2000);
			
			
		}
	}

	/**
	 * Builds each ad request with a fixed set of test devices and with the last known location,
	 * which may be null.
	 */
	private AdRequest generateAdRequest()
	{
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)	// All emulators
			.addTestDevice("42CDE4941192B9FADBBA573F6C6B0FD2")	// My Nexus phone
			.addTestDevice("B4C748CF654386EADF6E5C531609AD5C")	// Galaxy Mega
			.addTestDevice("CF73111CD66A6EEBC826DC332D070107")	// GalaxyS4
			.addTestDevice("8E38677FA8FD8A1FE182BFAE515F53C3")
			.setLocation(getLastKnownLocation())
			.build();
		return adRequest;
	}

	/**
	 * Shows the loaded interstitial and returns true, or returns false when none is loaded. On
	 * close it either finishes the activity one second after showing the thank-you overlay, or
	 * loads a new ad for the next trigger.
	 */
	public boolean displayInterstitial(final boolean finishOnClose)
	{
		boolean shown = false;
		
		if (mInterstitialAd != null && mInterstitialAd.isLoaded())
		{
			pausingInternally = true;
			
			mInterstitialAd.setAdListener(new AdListener()
			{
				public void onAdClosed()
				{
					if (finishOnClose)
					{
						// The ad covers the activity, so onResume runs again when it closes; this
						// flag makes onResume show the thank-you overlay again on the new layout.
						mClosing = true;
						
						findViewById(R.id.thank_you).setVisibility(View.VISIBLE);
						
						// finish must run on the UI thread, so the timer task posts it with
						// runOnUiThread; cancelling the timer ends its thread after this single
						// run.
						final Timer timer = new Timer();
						
						timer.schedule(new TimerTask(){
							
							@Override
							public void run(){
								timer.cancel();

								runOnUiThread(new Runnable (){
									@Override
									public void run(){
										finish();
									}
								});
							}

		    			}, 1000);

					} else
						loadInterstitial();
				}
			});
		    shown = true;
		    mInterstitialAd.show();
		}
		
		return shown;
	}
	
	public void loadInterstitial()
	{
		// An interstitial is shown once, so each load creates a new instance and replaces the
		// previous one.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.loadAd(generateAdRequest());
	}
	
	/**
	 * Exits at once when no exit ad is due or none is loaded; otherwise finishing is left to the
	 * ad's close handler.
	 */
	public void goBack()
	{
		if (!showInterstitial("onexit"))
			finish();
		else if (!displayInterstitial(true))
			finish();
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}
	
	/**
	 * Defaults: exit ads are on ("true") while every other event is off ("0"); each event waits 5
	 * counted calls before its first ad and then shows one every 3. "onexit_noads_counter" is not
	 * equal to "onexit", so it falls through to the suffix checks.
	 */
	private String getDefaultValue(String setting)
	{
		if (setting.equals("onexit"))
			return "true";
		else if (setting.contains("_noads_counter"))
			return "5";
		else if (setting.contains("_ads_interval"))
			return "3";
		else
			return "0";
	}
	
	/**
	 * Counts one call per event while that event is enabled and reports whether an ad is due. With
	 * the "onexit" defaults (5 and 3), counts 1 to 4 give false, 5 gives (5-5)%3=0 and true, 6 and
	 * 7 give false, and 8 gives true. Nothing is counted while the event is disabled.
	 */
	private boolean showInterstitial(String setting)
	{
		
		if (pref.getString(setting, getDefaultValue(setting)).equals("true"))
		{
			int counter = pref.getInt(setting + "_counter", 0);
			counter++;
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(setting + "_counter", counter);
			editor.commit();

			int noAdsCounter = Integer.parseInt(pref.getString(setting + "_noads_counter", getDefaultValue(setting + "_noads_counter")));
			int adsInterval = Integer.parseInt(pref.getString(setting + "_ads_interval", getDefaultValue(setting + "_ads_interval")));
			
			if (counter >= noAdsCounter)
			{
				Log.v("MAGNIFIER", "noAdsCounter=" + noAdsCounter);
				Log.v("MAGNIFIER", "adsInterval=" + adsInterval);
				Log.v("MAGNIFIER", "counter=" + counter);
				if ((counter - noAdsCounter) % adsInterval == 0)
				{
					
					return true;
				} else
					return false;
			} else
				return false;
		} else
			return false;
	}
	
	/**
	 * Returns a mirrored copy of src made with a scale of -1 on one axis; src itself is not
	 * changed.
	 */
	public static Bitmap flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
       
        // if vertical
        if(type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if(type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
        // unknown type
        }
        else {
            return null;
        }
       
        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

	/**
	 * Crops the central 1/(1+scale/2) of the bitmap and rotates it. For scale 2 and a 1000x800
	 * input, scalePercent is 2, so the 500x400 region at (250,200) is kept; scale 0 keeps the
	 * whole image. The input is recycled whenever a new bitmap is produced, so callers must
	 * replace their reference with the return value.
	 */
	public static Bitmap rotate(Bitmap b, int degrees, float scale) 
	{
		float scalePercent = 1f + scale / 2f;
		
	    // A null bitmap is returned as is.
	    if (b != null) 
	    {
	        Matrix m = new Matrix();
	        m.postRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
	        try 
	        {
	        	int w = (int) (b.getWidth() / scalePercent);
	        	int h = (int) (b.getHeight() / scalePercent);
	        	int x = (int) ((b.getWidth() - w) / 2f);
	        	int y = (int) ((b.getHeight() - h) / 2f);
	        	
	        	Bitmap b2 = Bitmap.createBitmap(
	                    b, x, y, w, h, m, true);
	            // createBitmap can hand back the source itself when nothing changes; recycling in
	            // that case would destroy the result.
	            if (b != b2) 
	            {
	                b.recycle();
	                b = b2;
	            }
	        } catch (OutOfMemoryError ex) 
	        {
	        	throw ex;
	        }
	    }

	    return b;
	}

	/**
	 * Shows the privacy dialog once per install, or whenever fromMenu is true. It cannot be
	 * dismissed by touching outside, and only its OK button clears "first_time".
	 */
	private void firstTimeMessage(boolean fromMenu)
	{
		if (fromMenu || pref.getBoolean("first_time", true))
		{
			// Prevents a second copy from stacking over a dialog that is already visible.
			if (mFirstTimeDialog == null || !mFirstTimeDialog.isShowing())
			{
				pausingInternally = true;
				
				final ObservableScrollView view = new ObservableScrollView(this);
				
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				final TextView textView = new TextView(this);
				textView.setText(Html.fromHtml("We care about your privacy!<br><br>" +
						"To read about how your privacy is protected, please click this link:<br><br>" +
						"<a href=\"https://privacy-policy.example/home\">Privacy Policy</a><br>"));
				
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setTextSize(15);
				textView.setPadding(10, 10, 10, 10);
				layout.addView(textView);
				
				view.addView(layout);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(self).setView(view)
				.setCancelable(false)
				.setTitle(R.string.privacy_policy)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						pausingInternally = false;
						
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("first_time", false);
						editor.commit();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface arg0) {
						self.finish();
					}
				});
				
				Log.v("Magnifier", "Showing privacy policy message...");
				
				mFirstTimeDialog = builder.create();
				mFirstTimeDialog.setCanceledOnTouchOutside(false);
				
				// A failure to show the dialog is only logged; the activity keeps running.
				try {
					mFirstTimeDialog.show();
				}catch (Exception ex)
				{
					Log.v("Magnifier", "Failed to show first time dialog.");
				}
				
				// AlertDialog buttons exist only after show(), so the listener that calls
				// getButton is attached afterwards.
				view.setScrollViewListener(new ScrollViewListener(){

					@Override
					public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
					{
						// Enables OK once the visible bottom reaches the end of the text; for
						// example, a view height of 600 scrolled to y=400 reaches 1000, which is
						// at least a text height of 950.
						if (view.getHeight() + y >= textView.getMeasuredHeight())
						{
							mFirstTimeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						}
					}
					
				});
			}
		}
	}
	
	/**
	 * Writes photoBitmap as a quality-100 JPEG named year-month-day hour-minute-second.jpg,
	 * without zero padding, so two saves within the same second produce the same name. Requires
	 * photoBitmap to be non-null.
	 */
	private void saveBitmapToSDCard()
	{
		String path = pref.getString("photos_folder", Environment.getExternalStorageDirectory().toString() + "/Magnifier");
		File imgsDirectory = new File(path);
		imgsDirectory.mkdirs();
		// Date.getYear counts from 1900 and getMonth starts at 0, hence the +1900 and +1.
		String fileName = String.format(path + "/%s.jpg", new Date().getYear() + 1900 + "-" + (new Date().getMonth() + 1) + "-" + new Date().getDate() 
				+ " " + new Date().getHours() + "-" + new Date().getMinutes() + "-" + new Date().getSeconds());
		        
		boolean saved = false;
		try (FileOutputStream outStream = new FileOutputStream(fileName))
		{
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	        byte[] byteArray = stream.toByteArray();
	        stream.close();
	        outStream.write(byteArray);
	        saved = true;
		} catch (FileNotFoundException ex) 
		{
		    ex.printStackTrace();
		} catch (IOException e) 
		{
		    e.printStackTrace();
		}
			
        // photoBitmap is recycled and cleared even if writing failed. Only a written file is
        // scanned, announced and kept as "last_image".
        photoBitmap.recycle();
        photoBitmap = null;
        if (!saved)
        {
        	Toast.makeText(self, "Failed to save: " + fileName, Toast.LENGTH_SHORT).show();
        	return;
        }
		// The media scan and the new-picture broadcasts let gallery apps see the file right away.
		new SingleMediaScanner(self.getApplicationContext(), fileName);
		sendBroadcast(new Intent(
				Camera.ACTION_NEW_PICTURE,
				Uri.parse("file://" + fileName)));
		sendBroadcast(new Intent(
				"com.android.camera.NEW_PICTURE",
				Uri.parse("file://" + fileName)));
		Toast.makeText(self, "Saved: " + fileName, Toast.LENGTH_SHORT).show();
		lastPhotoTaken = fileName;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("last_image", lastPhotoTaken);
		editor.commit();
	}

    /**
     * Shows the captured photoBitmap with save, delete, rotate and share buttons. Delete only
     * closes the dialog after confirmation and leaves photoBitmap for the next capture to replace.
     */
    protected void showPhotoDialog() 
    {
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.photodialog, null);
        ImageView imageView1 = (ImageView) dialogView.findViewById(R.id.imageView1);
        imageView1.setImageBitmap(photoBitmap);
        ImageButton saveBtn = (ImageButton) dialogView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveBitmapToSDCard();
				photoDialog.cancel();
				photoDialog.dismiss();
			}
		});
        ImageButton trashBtn = (ImageButton) dialogView.findViewById(R.id.trashBtn);
        trashBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(self);
				builder.setMessage(R.string.are_you_sure)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{
							photoDialog.cancel(); 
							photoDialog.dismiss();
						}
					})
					.setNegativeButton(R.string.no, null);
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
        ImageButton rotateBtn = (ImageButton) dialogView.findViewById(R.id.rotateBtn);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// rotate recycles the old bitmap, so both the field and the ImageView move to the
				// returned one.
				photoBitmap = rotate(photoBitmap, 90, 0);
				ImageView imageView1 = (ImageView) dialogView.findViewById(R.id.imageView1);
			    imageView1.setImageBitmap(photoBitmap);
			}
		});
        ImageButton shareBtn = (ImageButton) dialogView.findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing opens a chooser outside the app, so cross-promotion in onStop is
				// suppressed.
				pausingInternally = true;
				share("Baby Mirror for Android", 
						"Captured using Baby Mirror for Android");
				photoDialog.cancel();
				photoDialog.dismiss();
			}
		});
        photoDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        photoDialog.show();
    }

	/**
	 * Saves first, because saving is what sets lastPhotoTaken, the path given as the shared
	 * stream.
	 */
	public void share(String subject, String text)
	{
		saveBitmapToSDCard();
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + lastPhotoTaken));
        startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Picks the supported picture size with the largest area that does not exceed 1,000,000
	 * pixels. For example, 1280x720 (921,600) wins over 1600x1200 (1,920,000). Returns null when
	 * no size fits.
	 */
	private Camera.Size getLargestSupportedPictureSize()
	{
		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		Camera.Size targetSize = null;
		int targetArea = 0;
		
		for (int i = 0; i < sizes.size(); i++)
		{
			Camera.Size csize = sizes.get(i);
			if (csize.width * csize.height <= 1000000 && csize.width * csize.height > targetArea)
			{
				targetSize = csize;
				targetArea = csize.width * csize.height;
			}
		}
		
		return targetSize;
	}
	
	/**
	 * Wires every control on the layout that onResume has just inflated and sets the zoom bar's
	 * range and starting value; it is also called again after resetCamera. Needs an open mCamera,
	 * because setZoomLevel and the zoom checks read its parameters.
	 */
	private void initButtons()
	{
		final SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				if (fromUser)
				{
					// Only user drags are applied; setProgress calls made from code are skipped
					// here because those callers call setZoomLevel themselves.
					setZoomLevel(progress);
				}
			}
		});
		
		if (isZoomSupported())
		{
			zoomSeekBar.setMax(mCamera.getParameters().getMaxZoom());

		    mCurrentZoom = Math.min(mCamera.getParameters().getMaxZoom(), mCurrentZoom);
			// A stored zoom_level takes precedence over the clamped default.
			mCurrentZoom = pref.getInt("zoom_level", mCurrentZoom);

			setZoomLevel(mCurrentZoom);
		    
		    zoomSeekBar.setProgress(mCurrentZoom);
		} else
		{
			// Without hardware zoom, the overlay image is cleared and shown, and the bar runs 0 to
			// 8 in software steps.
			final ImageView softWareZoom = (ImageView) findViewById(R.id.softwareZoomImage);
			softWareZoom.setImageDrawable(null);
			findViewById(R.id.softwareZoomImage).setVisibility(View.VISIBLE);
			zoomSeekBar.setMax(8);
			mCurrentZoom = Math.min(8, mCurrentZoom);
			mCurrentZoom = pref.getInt("zoom_level", mCurrentZoom);

			setZoomLevel(mCurrentZoom);
			zoomSeekBar.setProgress(mCurrentZoom);
		}
		
		ImageButton cameraBtn = (ImageButton) findViewById(R.id.cameraBtn);
		cameraBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				EasyTracker.getTracker().sendEvent("button_click", "camera_button", "", 0L);
				
				// Capture source is chosen in order: a visible frozen frame is saved from its
				// drawing cache, then a visible software zoom overlay, then a real camera picture
				// while the preview runs.
				if (self.findViewById(R.id.freezeImage).getVisibility() == View.VISIBLE)
				{
					self.findViewById(R.id.freezeImage).buildDrawingCache();
					// The drawing cache is copied because it is destroyed right after, and
					// saveBitmapToSDCard recycles what it saves.
					photoBitmap = Bitmap.createBitmap(self.findViewById(R.id.freezeImage).getDrawingCache());
					saveBitmapToSDCard();
					self.findViewById(R.id.freezeImage).destroyDrawingCache();
				} else if (self.findViewById(R.id.softwareZoomImage).getVisibility() == View.VISIBLE)
				{
					// Copied so that recycling after the save does not destroy mPreviewBitmap,
					// which the overlay is still showing.
					photoBitmap = Bitmap.createBitmap(mPreviewBitmap);
					saveBitmapToSDCard();
				} else if (mPreviewOn)
				{
					try {
		                Camera.Parameters parameters = mCamera.getParameters();
		                Camera.Size size = getLargestSupportedPictureSize();
		                parameters.setPictureSize(size.width, size.height);
		                // The flash mode for the shot follows the torch state.
		                parameters.setFlashMode(mLightOn? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
				        // White balance is locked for the capture and unlocked again afterwards.
				        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
				        {
					        parameters.setAutoWhiteBalanceLock(true);
				        }
		
		                mCamera.setParameters(parameters);
				        
		                // takePicture returns at once and the image arrives later in jpegCallback;
		                // the white balance lock is released right after the call.
		                mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);

				        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				        {
				        	parameters.setAutoWhiteBalanceLock(false);
				        	mCamera.setParameters(parameters);
				        }

                    } catch (Exception ex)
                    {
                    	Toast.makeText(self, "Camera still busy...", Toast.LENGTH_SHORT).show();
                    	return;
                    }
					
					// An "onphoto" ad is counted only after a capture has started without error.
					if (showInterstitial("onphoto"))
					{
						displayInterstitial(false);
					}
				}
			}
			
		});
		final ImageButton helpBtn = (ImageButton) findViewById(R.id.helpBtn);
		
		helpBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Animates the help strip's height between 64 dp and its full height; with a
				// density of 2 the collapsed height is 128 px.
				HorizontalScrollViewEx view = (HorizontalScrollViewEx) findViewById(R.id.scrollView);
				
				AnimationSet set = new AnimationSet(true);  
				  
		        Interpolator interpolator = new DecelerateInterpolator();  
		        set.setInterpolator(interpolator);  
		        set.setFillAfter(true);  
		        set.setFillEnabled(true);  
		        
		        float height1 = 0, height2 = 0;
		        if (mHelpOpen)
		        {
		        	height1 = view.getFullHeight();
		        	height2 = getResources().getDisplayMetrics().density * 64;
		        } else
		        {
		        	height1 = getResources().getDisplayMetrics().density * 64;
		        	height2 = view.getFullHeight();
		        }
		        
				ResizeAnimation anim = new ResizeAnimation(view, height1, height2);  
			    anim.setDuration(200);  
					anim.setFillAfter(true);
			    set.addAnimation(anim);  
		        view.startAnimation(set);
		        mHelpOpen = !mHelpOpen;
			}
		});
		
		// Freezing registers mPreview for frames, and the frame callback in onResume stops the
		// preview and shows the still. Unfreezing restarts the preview, the torch and the software
		// overlay. When the alternative invert is on, the camera is reset and the invert is
		// applied again one second later.
		final ImageButton freezeBtn = (ImageButton) findViewById(R.id.freezeBtn);
		freezeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				EasyTracker.getTracker().sendEvent("button_click", "freeze_button", "", 0L);
				
				try {
					
					if (mPreviewOn)
					{
						mFreezing = true;
						mCamera.setPreviewCallback(mPreview);
					} else
					{
						if (showInterstitial("onunfreeze"))
						{
							displayInterstitial(false);
						}
						
						mCamera.startPreview();
						if (mLightOn)
							turnOnFlash();
						mPreviewOn = true;

						findViewById(R.id.freezeImage).setVisibility(View.GONE);
						
						if (!isZoomSupported())
						{
							((ImageView) findViewById(R.id.softwareZoomImage)).setImageBitmap(null);
							findViewById(R.id.softwareZoomImage).setVisibility(View.VISIBLE);
						}

						if (mInvertOn && Settings.isAlternativeInvertOn(self))
						{
							resetCamera();
							final Timer timer = new Timer();  
							timer.schedule(new TimerTask()
							{
		
								@Override
								public void run() 
								{
									timer.cancel();
									turnInvertOn();
								}
							}, 1000);
						}
					}
					
					final ImageButton cameraBtn = (ImageButton) findViewById(R.id.cameraBtn);
					// While a freeze is pending, mPreviewOn is still true here (the frame callback
					// clears it later), so the button stays enabled, and its handler then saves
					// the frozen image.
					cameraBtn.setEnabled(mPreviewOn);

				} catch (Exception ex)
				{
					Toast.makeText(self, "Failed to freeze image.", Toast.LENGTH_SHORT).show();
				}
				
				((ImageButton) v).setImageResource(mPreviewOn && !mFreezing ? R.drawable.freeze : R.drawable.unfreeze);
				((ImageButton) findViewById(R.id.lightBtn)).setEnabled(!mFreezing);
				((ImageButton) findViewById(R.id.focusBtn)).setEnabled(!mFreezing);
				((ImageButton) findViewById(R.id.invertBtn)).setEnabled(!mFreezing);
				((ImageButton) findViewById(R.id.showSliderBtn)).setEnabled(!mFreezing);
				findViewById(R.id.zoomSeekBar).setEnabled(!mFreezing);
				((ImageButton) findViewById(R.id.rotatePreviewBtn)).setEnabled(!mFreezing);
			}
		});
		
		final ImageButton showSliderBtn = (ImageButton) findViewById(R.id.showSliderBtn);
		showSliderBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().sendEvent("button_click", "slider_button", "", 0L);
				SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
				boolean visible = zoomSeekBar.getVisibility() == View.VISIBLE;
				zoomSeekBar.setVisibility(visible ? View.INVISIBLE: View.VISIBLE);
				((ImageButton) v).setPressed(true);
			}
		});

		// On the models isGalaxyS4 matches, when they are in a continuous focus mode, the current
		// mode is written again instead of running autofocus. Elsewhere autofocus runs, and on a
		// second list of models the preview is restarted after focusing; errors are ignored.
		final ImageButton focusBtn = (ImageButton) findViewById(R.id.focusBtn);
	    focusBtn.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	    		EasyTracker.getTracker().sendEvent("button_click", "focus_button", "", 0L);

				Camera.Parameters params = mCamera.getParameters();
				if (isGalaxyS4() && params.getFocusMode().contains("continuous"))
				{
					params.setFocusMode(params.getFocusMode());
					mCamera.setParameters(params);
				} else
					try {
						mCamera.autoFocus(new Camera.AutoFocusCallback() 
						{
							public void onAutoFocus(boolean success, Camera camera) 
							{
								if (Build.MODEL.contains("GT-I9300") || Build.MODEL.contains("SCH-I535") || Build.MODEL.contains("SGH-I747") || Build.MODEL.contains("SPH-L710") || Build.MODEL.contains("SGH-T999"))
								{
									camera.stopPreview();
									camera.startPreview();
								}

							}
						});
					} catch (Exception ex)
					{
						
					}
	        }
	    });
	    
		final ImageButton invertBtn = (ImageButton) findViewById(R.id.invertBtn);
	    invertBtn.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	// Turning the invert off resets the camera in alternative mode, because that mode
	        	// also installed a preview callback; otherwise it only clears the colour effect.
	        	// mInvertOn stays true if this throws.
	        	if (!mInvertOn)
	        	{
	        		turnInvertOn();
	        	} else // turn inverting off
	        	{
	        		try {
						if (Settings.isAlternativeInvertOn(self))
						{
							resetCamera();
						} else
						{
							Camera.Parameters parameters = mCamera.getParameters();
					         parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
					         mCamera.setParameters(parameters);
						}
						mInvertOn = false;
					} catch (Exception ex) {
					}
	        	}
	        }
	    });
	    
		// The torch goes on through turnOnFlash unless the flash is already in torch mode. It goes
		// off only where OFF is supported, and mLightOn changes only after the parameters are
		// applied, so the icon shows the state that took effect.
		ImageButton lightBtn = (ImageButton) findViewById(R.id.lightBtn);
		lightBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				Camera.Parameters parameters = mCamera.getParameters();
				List<String> flashModes = parameters.getSupportedFlashModes();
	            
				String flashMode = parameters.getFlashMode();

				if (!mLightOn)
				{
					EasyTracker.getTracker().sendEvent("button_click", "light_button", "on", 0L);
					
				    if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) 
				    {
						turnOnFlash();
				    }
				} else
				{
					EasyTracker.getTracker().sendEvent("button_click", "light_button", "off", 0L);
					
					try {
						if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) 
						{
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(parameters);
							mLightOn = false;
						}
					} catch (Exception ex)
					{
						
					}
				}
				
				ImageButton lightBtn = (ImageButton) findViewById(R.id.lightBtn);
				lightBtn.setImageResource(mLightOn ? R.drawable.lightbulb_on : R.drawable.lightbulb);
			}
		});
		
		ImageButton rotateBtn = (ImageButton) findViewById(R.id.rotatePreviewBtn);
		
		rotateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				try 
				{
					EasyTracker.getTracker().sendEvent("button_click", "rotate_button", "", 0L);
					
					// The "rotation" preference holds quarter turns and cycles 0 to 3; for
					// example, 3 becomes 4 and wraps to 0. The new value is stored before the
					// preview is rotated by rotation*90 degrees.
					int rotation = Integer.valueOf(pref.getString("rotation", getDefaultRotation()));  
					
					if (++rotation > 3)
						rotation = 0;
					SharedPreferences.Editor editor;
					editor = pref.edit();
					editor.putString("rotation", String.valueOf(rotation));
					editor.commit();

					mPreview.setRotationDuringPreview(rotation * 90, true);
					
				} catch (Exception ex)
				{
					Log.v("Magnifier", "Rotation failed.");
				}
			}
		});
		
		ImageButton noAdsBtn = (ImageButton) findViewById(R.id.noAdsBtn);
		noAdsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().sendEvent("button_click", "noads_button", "", 0L);
				
				// Opening the store leaves the app, so onStop skips cross-promotion.
				pausingInternally = true;
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=com.appfungame.cutpastephotochangereditor"));
				startActivity(goToMarket);
			}
		});
		
		ImageButton settingsBtn = (ImageButton) findViewById(R.id.settingsBtn);
		settingsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().sendEvent("button_click", "settings_button", "", 0L);
				
				pausingInternally = true;
	        	Intent myIntent = new Intent(self, Settings.class);
	        	self.startActivity(myIntent);
			}
		});
		
		// Writes the value back unchanged, which stores the default true on the first run.
		boolean showCameraBtn = pref.getBoolean("show_camera_btn", true);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("show_camera_btn", showCameraBtn);
		editor.commit();
	}

	/**
	 * Applies the negative colour effect; in alternative invert mode it also makes mPreview the
	 * preview callback. Any failure is ignored and leaves mInvertOn unchanged.
	 */
	private void turnInvertOn()
	{
		try {
			Camera.Parameters parameters = mCamera.getParameters();
	         parameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
	         mCamera.setParameters(parameters);
	         mInvertOn = true;
	         
	         if (Settings.isAlternativeInvertOn(self))
	        	mCamera.setPreviewCallback(mPreview);

		} catch (Exception ex)
		{
		}
	}

	/**
	 * Releases the camera, then reopens it 50 ms later on the UI thread and starts the preview
	 * after another 50 ms. Controls, rotation and torch are applied after that. mCamera is null
	 * during this gap, and isZoomSupported reports false then.
	 */
	private void resetCamera() 
	{
		if (mCamera != null)
		{
	        mPreview.setCamera(null);
	        mCamera.setPreviewCallback(null);
	        mCamera.release();
	        mCamera = null;
		}

		final Timer timer = new Timer();  
		timer.schedule(new TimerTask(){
			
			@Override
			public void run()
			{
				timer.cancel();
				self.runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
				        mCamera = Camera.open();
				        
						((RelativeLayout) self.findViewById(R.id.preview_layout)).removeView(mPreview);
				        RelativeLayout layout = (RelativeLayout) findViewById(R.id.preview_layout);
				        RelativeLayout.LayoutParams previewLayout = new RelativeLayout.LayoutParams(
			                RelativeLayout.LayoutParams.FILL_PARENT,
			                RelativeLayout.LayoutParams.FILL_PARENT);
				        layout.addView(mPreview, 0, previewLayout);
				        mPreview.setCamera(mCamera);

						final Timer timer = new Timer();
						timer.schedule(new TimerTask(){
							
							@Override
							public void run()
							{
								timer.cancel();
								self.runOnUiThread(new Runnable (){
		
									@Override
									public void run() {
										mCamera.startPreview();
										
										initButtons();
										
										int rotation = Integer.valueOf(pref.getString("rotation", getDefaultRotation()));  
										mPreview.setRotationDuringPreview(rotation * 90, true);
										
										if (mLightOn)					
											turnOnFlash();
									}
									
								});
							}
						}, 50);
					}
					
				});
			}
		}, 50);
	}

	/**
	 * Turns on torch mode only when the camera lists it; a null list, meaning no flash modes,
	 * leaves everything unchanged. mLightOn is set only after the parameters are applied.
	 */
	protected void turnOnFlash()
	{
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
        
		String flashMode = parameters.getFlashMode();
        
		try {
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) 
		    {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
				mLightOn = true;
		    }
		} catch (Exception ex)
		{
			
		}
	}
	
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() 
    {
		public void onShutter() 
		{
        }
	};
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() 
    {
    	public void onPictureTaken(byte[] data, Camera camera) {
        }
	};
	
    /**
     * Handles the JPEG from takePicture: skips the first shot once on flagged models, rotates the
     * image by the stored quarter turns, and saves it or offers it for review. The camera stops
     * its preview for a capture, so the preview is restarted here, and the torch is turned back
     * on.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() 
    {
		public void onPictureTaken(byte[] data, Camera camera) 
		{
			try
			{
				if (mIgnoreFirstPhoto)
				{
					Log.v("MAGNIFIER", "ignoring first photo");
					mIgnoreFirstPhoto = false;
		            mCamera.startPreview();
		            mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
					return;
				}

				// BitmapFactory returns null for data it cannot decode; the exception that follows
				// is caught below, and the torch and preview steps still run.
				Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);

				// "rotation" holds quarter turns (0 to 3), not degrees, so it is multiplied by 90.
				int degrees = Integer.parseInt(pref.getString("rotation", getDefaultRotation()));
				degrees *= 90;
				
				if (degrees != 0)
				{
					// When the software overlay is visible, mSWZoomLevel is also the crop scale,
					// so the saved photo matches the zoom on screen; at level 4 the central third
					// is kept. No crop happens when degrees is 0.
					tempBitmap = rotate(tempBitmap, degrees, findViewById(R.id.softwareZoomImage).getVisibility() == View.VISIBLE ? mSWZoomLevel : 0);
				}
				
				// Copied to a mutable ARGB_8888 bitmap, which the save and rotate steps then own;
				// tempBitmap is recycled after that.
				photoBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888 ,true);
				System.gc();
				
				mCamera.startPreview();
				boolean saveAutomatically = pref.getBoolean("save_automatically", true);
				
				if (!saveAutomatically) 
				{
					showPhotoDialog();
				} else 
				{
					saveBitmapToSDCard();
				}
				tempBitmap.recycle();
			} catch (Exception ex) 
			{
				ex.printStackTrace();
			}

			if (mLightOn)					
				turnOnFlash();

			// If the preview was frozen while the shot was pending, the preview restarted above is
			// stopped again.
			if (!mPreviewOn)
				mCamera.stopPreview();
		}

	};
	
	/**
	 * Volume keys step the zoom by 1, clamped to 0 through getMaxZoom for hardware zoom or 0
	 * through 8 for software zoom, and are consumed so the volume does not change. Back marks the
	 * exit as internal before the default handling calls onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			pausingInternally = true;
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			if (mCamera != null && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
			{
				int zoom = 0;
				if (isZoomSupported())
				{
				    zoom = mCamera.getParameters().getZoom();
					
			        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			        	zoom = Math.min(zoom + 1, mCamera.getParameters().getMaxZoom());
			        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			        	zoom = Math.max(zoom - 1, 0);
			        
			        	
			        final SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
					zoomSeekBar.setProgress(zoom);		
					setZoomLevel(zoom);
			    } else
			    {
			    	zoom = (int) mSWZoomLevel;
					
			        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			        	zoom = Math.min(zoom + 1, 8);
			        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			        	zoom = Math.max(zoom - 1, 0);
			        	
			        final SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
					
					zoomSeekBar.setProgress(zoom);		
					setZoomLevel(zoom);
			    }
			} else
				handled = super.onKeyDown(keyCode, event);
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Applies a zoom value either to the camera or to the software overlay, then records it in
	 * mCurrentZoom and in the "zoom_level" preference. Requires an open camera, because it reads
	 * the parameters first.
	 */
	private void setZoomLevel(int zoom)
	{
		Camera.Parameters parameters = mCamera.getParameters();
		
	    if (isZoomSupported())
		{
		    try {
				parameters.setZoom(zoom);
				mCamera.setParameters(parameters);
			} catch (Exception ex) {}
		} else
		{
			// Coming up from 0, the overlay's old image is cleared so a stale frame is not shown
			// before the next one arrives.
			if (mSWZoomLevel == 0)
			{
				final ImageView softWareZoom = (ImageView) findViewById(R.id.softwareZoomImage);
				softWareZoom.setImageDrawable(null);
			}
			mSWZoomLevel = zoom;
			findViewById(R.id.softwareZoomImage).setVisibility(mSWZoomLevel == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	    mCurrentZoom = zoom;
	
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putInt("zoom_level", zoom);
	    editor.commit();
	}

	/**
	 * Uses reflection to count the cameras, read each one's facing, and open the ones that face
	 * the front. When nothing opens, it falls back to the default camera and sets its "camera-id"
	 * parameter to 2. Returns null if both attempts fail.
	 */
	private Camera openFrontFacingCamera() 
	{
		Camera cam = null;
		try {
			Class<?> cameraClass = Class.forName("android.hardware.Camera");
			Object cameraInfo = null;
			Field field = null;
			int numberOfCameras = 0;
			Method getNumberOfCamerasMethod = cameraClass.getMethod("getNumberOfCameras");
			if(getNumberOfCamerasMethod != null)
			{
				numberOfCameras = (Integer) getNumberOfCamerasMethod.invoke(null, (Object[]) null);
			}
			Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			if(cameraInfoClass !=null){
				cameraInfo = cameraInfoClass.newInstance();
			}
			if(cameraInfo != null){
				field = cameraInfo.getClass().getField("facing"); 
			}
			Method getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);
			if(getCameraInfoMethod != null && cameraInfoClass !=null && field != null)
			{
				for(int camIdx = 0; camIdx<numberOfCameras;++camIdx)
				{
					getCameraInfoMethod.invoke(null, camIdx, cameraInfo);
					int facing = field.getInt(cameraInfo);
					if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
					{
						try {
							Method openMethod = cameraClass.getMethod("open", Integer.TYPE);
							if(openMethod != null)
							{
								cam = (Camera) openMethod.invoke(null, camIdx);
							}
						} catch (RuntimeException e) 
						{
							Log.e("Magnifier", "Camera failed to open: " + e.getLocalizedMessage());
						}
					}
				}
			}

		} catch (ClassNotFoundException e) {
			Log.e("Magnifier" , "ClassNotFoundException"+ e.getLocalizedMessage());
		} catch (NoSuchMethodException e) {
			Log.e("Magnifier" , "NoSuchMethodException"+ e.getLocalizedMessage());
		} catch (NoSuchFieldException e) {
			Log.e("Magnifier" , "NoSuchFieldException"+ e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.e("Magnifier" , "IllegalAccessException"+ e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Log.e("Magnifier" , "InvocationTargetException"+ e.getLocalizedMessage());
		} catch (InstantiationException e) {
			Log.e("Magnifier" , "InstantiationException"+ e.getLocalizedMessage());
		} catch (SecurityException e) {
			Log.e("Magnifier" , "SecurityException"+ e.getLocalizedMessage());
		}
		if(cam == null)
		{
			// fall back to the default camera
			try {
				cam = Camera.open();
				Camera.Parameters p = cam.getParameters();
				p.set("camera-id",2);
				cam.setParameters(p);
			} catch (RuntimeException e) 
			{
				Log.e("Magnifier", "Camera failed to open: " + e.getLocalizedMessage());
			}
		}
		return cam;
	}

	/**
	 * Always returns false, so onResume calls trySendFeedback on every resume.
	 */
	private boolean whatsNew() 
	{
		return false;
	}

	/**
	 * Below Gingerbread, shows a compatibility notice once; the "old_sdk" flag is stored before
	 * the dialog is shown.
	 */
	private boolean checkOldSDK() 
	{
		boolean shown = false;
		
		
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			if (pref.getInt("old_sdk", 0) != 1)
			{
				{
					
					SharedPreferences.Editor editor = pref.edit();
				    editor.putInt("old_sdk", 1);
				    editor.commit();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Important:\n\n" +
							"You are using an older version of Android.\n" +
							"The support for this version is experimental, so it may not fully work if at all.\n" +
							"If it's not working properly, please click the menu button and choose 'Settings' and try the various options to solve your problem.\n" +
							"If the problem persists, please use the 'Contact the developer' option to send an email regarding your problem.");
					builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					
					shown = true;
				}
			}
		}
		
		return shown;
	}
	
	/**
	 * Increments the launch "counter" on each resume and asks for a rating on every fifth while no
	 * answer is stored: counter 10 asks, 11 does not. Yes stores 1, Never stores -1, and Not now
	 * leaves 0 so the prompt returns.
	 */
	private void trySendFeedback() 
	{
		int counter = pref.getInt("counter", 0);
		int clickedSendFeedback = pref.getInt("clickedSendFeedback", 0);
		
		counter++;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("counter", counter);
		editor.commit();

		if (counter != 0 && counter % 5 == 0 && clickedSendFeedback == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.please_rate)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						SharedPreferences.Editor editor = pref.edit();
					    editor.putInt("clickedSendFeedback", 1);
					    editor.commit();

						pausingInternally = true;
						Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("market://details?id=" + self.getPackageName()));
						startActivity(goToMarket);
					}
				})
				.setNeutralButton(R.string.not_now, null)
				.setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						SharedPreferences.Editor editor = pref.edit();
					    editor.putInt("clickedSendFeedback", -1);
					    editor.commit();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Reads the launch counter without changing it and offers the ad-free version when it is a
	 * non-zero multiple of 7.
	 */
	private boolean suggestProVersion() 
	{
		boolean shown = false;
		int counter = pref.getInt("counter", 0);
		if (counter != 0 && counter % 7 == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.ad_free_version)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						SharedPreferences.Editor editor = pref.edit();
					    editor.putInt("clickedSuggestPro", 1);
					    editor.commit();

					    pausingInternally = true;
						Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("market://details?id=com.appfungame.cutpastephotochangereditor"));
						startActivity(goToMarket);
					}
				})
				.setNeutralButton(R.string.not_now, null);
			AlertDialog alert = builder.create();
			alert.show();
			shown = true;
		}
		return shown;
	}
	
	/**
	 * Walks the enabled providers from last to first and returns the first non-null fix, or null.
	 */
	public Location getLastKnownLocation() 
	{
	    LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    List<String> providers = lm.getProviders(true);
	    Location l = null;

	    for (int i=providers.size()-1; i>=0; i--) 
	    {
	        l = lm.getLastKnownLocation(providers.get(i));
	        if (l != null) break;
	    }

	    return l;
	}

	private void updateUI()
	{
		ImageView iv = (ImageView) findViewById(R.id.frameImage);
		iv.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Changes only this window's brightness: onResume sets it to full and onPause hands control
     * back to the system setting.
     */
    public void setBrightness(float brightness) 
    {

        Window mywindow = Magnifier.this.getWindow();
        
    	WindowManager.LayoutParams lp = mywindow.getAttributes();
        lp.screenBrightness = brightness;
        mywindow.setAttributes(lp);
    }
    
    /**
     * Converts camera 0's mounting orientation to quarter turns as a string, so 90 becomes "1"; on
     * Froyo and older it returns "0".
     */
    private String getDefaultRotation() 
    {
    	String rotation = "0";
    	
    	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
    	{
	    	Camera.CameraInfo camInfo = new Camera.CameraInfo();
	    	Camera.getCameraInfo(0, camInfo);
	    	rotation = String.valueOf(camInfo.orientation / 90);
    	}
    	
    	Log.v("MAGNIFIER", "defaultRotation=" + rotation);
    	
    	return rotation;
    }
    
    /**
     * Set when the exit interstitial closes, so the thank-you overlay survives the layout rebuild
     * in onResume.
     */
    private boolean mClosing = false;
    
	@Override
	protected void onResume()
	{
		// Rebuilds the whole screen, because the layout is set here on every resume. The flow runs
		// brightness, preview callbacks, ads, opening the camera, focus mode and controls, then
		// the feedback prompt and model checks.
		super.onResume();

		Log.e("MAGNIFIER", "pausingInternally = false;");
		pausingInternally = false;
		mLightOn = false;
		
		setContentView(R.layout.main);
		updateUI();

		if (mClosing)
		{
			findViewById(R.id.thank_you).setVisibility(View.VISIBLE);
			mClosing = false;
		}
		
		if (pref.getBoolean("set_brightness", true))
		{
			try 
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
				{
					brightnessMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
					// Automatic mode would override the forced full brightness, so it is switched
					// to manual here and restored in onPause.
					if (brightnessMode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
					{
						android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					} else
						brightnessMode = -1;
				}
				setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
			} catch (android.provider.Settings.SettingNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		final ImageView softWareZoom = (ImageView) findViewById(R.id.softwareZoomImage);
		
		mPreview = (Preview) findViewById(R.id.preview);
		mPreview.setZoomGesturesCallback(new Preview.ZoomGesturesCallback(){

			@Override
			public void onZoomEvent(int zoom) 
			{
				// Pinch deltas are added to the current zoom and clamped to 0 through its top:
				// getMaxZoom for hardware zoom, 8 for software zoom, as in onKeyDown.
				if (isZoomSupported())
					zoom = Math.max(0, Math.min(mCamera.getParameters().getZoom() + zoom, mCamera.getParameters().getMaxZoom()));
				else
					zoom = Math.max(0, Math.min((int) mSWZoomLevel + zoom, 8));
				
				SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
				zoomSeekBar.setProgress(zoom);		
				setZoomLevel(zoom);
			}
			
		});
		
		// Receives preview frames from mPreview while it is the camera's preview callback. A
		// pending freeze turns the flash off, stops the preview and shows the rotated frame at
		// screen width. Otherwise a visible software overlay gets the rotated, cropped frame.
		mPreview.setPreviewFramesCallback(new Preview.PreviewFrameCallback(){

			@Override
			public void onPreviewFrame(Bitmap bitmap) 
			{
				// The previous frame is recycled before a new one replaces it; this runs only
				// while the preview is on, so a frozen still is kept.
				if (mPreviewOn && mPreviewBitmap != null)
					mPreviewBitmap.recycle();
				
				if (mPreviewOn)
				{
					if (mFreezing)
					{
						softWareZoom.setVisibility(View.GONE);
						Camera.Parameters parameters = mCamera.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(parameters);
						mCamera.stopPreview();
						mPreviewOn = false;
						mFreezing = false;
						
						int rotation = Integer.parseInt(pref.getString("rotation", getDefaultRotation()));  
						rotation *= 90;
						Log.v("MAGNIFIER", "rotation=" + rotation);

						mPreviewBitmap = rotate(bitmap, rotation, isZoomSupported() ? 0 : mSWZoomLevel);
						float width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
						// Keeps the frame's aspect ratio at full screen width; for example, a
						// 640x480 frame on a 1080-pixel-wide screen gets a height of 810.
						int height = (int) Math.floor(((float) mPreviewBitmap.getHeight() / (float) mPreviewBitmap.getWidth()) * width); 
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) width, height);

						findViewById(R.id.freezeImage).setLayoutParams(lp);
						((TouchImageView) findViewById(R.id.freezeImage)).setImageBitmap(mPreviewBitmap);
						findViewById(R.id.freezeImage).setVisibility(View.VISIBLE);
					} else if (softWareZoom.getVisibility() == View.VISIBLE)
					{
						int rotation = Integer.parseInt(pref.getString("rotation", getDefaultRotation()));  
						rotation *= 90;
						Log.v("MAGNIFIER", "rotation=" + rotation);

						mPreviewBitmap = rotate(bitmap, rotation, mSWZoomLevel);
				    	softWareZoom.setImageBitmap(mPreviewBitmap);
					}
				}
			}
			
		});

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
		{
	        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
	        // Before Gingerbread the preview is shifted left by a negative margin of 160 pixels.
	        p.leftMargin = -160;
	        mPreview.setLayoutParams(p);
		}
        mPreview.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				try {
					// Tapping the preview starts an autofocus with no callback; a failure is only
					// logged.
					mCamera.autoFocus(null);
				} catch (Exception ex)
				{
					Log.e("MAGNIFIER", "Auto focus failed.");
				}
			}
        });
        

		int rotation = Integer.valueOf(pref.getString("rotation", getDefaultRotation()));  
		// Out-of-range stored values fall back to 0 quarter turns.
		if (rotation > 3)
			rotation = 0;
        try {
			mPreview.setRotation(rotation * 90);
		} catch (Exception ex)
		{
			Log.v("Magnifier", "Rotation failed.");
		}
        adView = (AdView) this.findViewById(R.id.ad_view);
        
        // The banner stays hidden until an ad loads, and leaving the app through it counts as an
        // internal pause.
        adView.setAdListener(new AdListener()
        {
			public void onAdLoaded() 
			{
				adView.setVisibility(View.VISIBLE);
			}
			
			public void onAdLeftApplication() 
			{
				pausingInternally = true;
			}
        });
        adView.loadAd(generateAdRequest());
        
        loadInterstitial();
        
        // The stored camera index is only recorded in cameraCurrentlyLocked; Camera.open below
        // takes no index.
        defaultCameraId = Integer.valueOf(pref.getString("camera_in_use", String.valueOf(defaultCameraId)));
		try {
			mCamera = Camera.open();
			// Camera.open returns null on a device without a back-facing camera.
			if (mCamera == null)
				throw new RuntimeException("No back-facing camera");
		} catch (Exception ex)
		{
			ToolBox.showErrorMessage(self, "Error", "The application failed to connect to the camera.\n\nPlease try to reboot your phone / tablet.", new Runnable() {
				public void run() 
				{
					self.finish();
				}
			});
			// Nothing after this point runs without a camera, because the remaining setup reads
			// its parameters.
			return;
		}
		cameraCurrentlyLocked = defaultCameraId;
        mPreview.setCamera(mCamera);

		Camera.Parameters p = mCamera.getParameters();
		try {
			Log.e("MAGNIFIER" , "modes=" + p.getSupportedFocusModes());
			
			int counter = pref.getInt("counter", 0);
			Log.v("MAGNIFIER", "counter=" + counter);
			
			SharedPreferences.Editor editor = pref.edit();

			// A stored focus mode is reused when the camera supports it. Otherwise, on the first
			// launch on models isGalaxyS4 matches, the combined "continuous-picture-macro" mode is
			// preferred, then macro; elsewhere continuous-picture, then auto. The chosen mode is
			// stored.
			if (!pref.getString("focus_mode", "").equals("") && p.getSupportedFocusModes().contains(pref.getString("focus_mode", "")))
			{
				p.setFocusMode(pref.getString("focus_mode", ""));
			} else
			{
				if (counter == 0 && isGalaxyS4() && (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO) ||
					p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE + "-" + Camera.Parameters.FOCUS_MODE_MACRO)))
				{
					if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE + "-" + Camera.Parameters.FOCUS_MODE_MACRO))
					{
						p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE + "-" + Camera.Parameters.FOCUS_MODE_MACRO);
						editor.putString("focus_mode", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE + "-" + Camera.Parameters.FOCUS_MODE_MACRO);
					} else
					{
						p.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
						editor.putString("focus_mode", Camera.Parameters.FOCUS_MODE_MACRO);
					}
				} else if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				{
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					editor.putString("focus_mode", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}else
				{
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					editor.putString("focus_mode", Camera.Parameters.FOCUS_MODE_AUTO);
				}
				editor.commit();
			}
			
			mCamera.setParameters(p);
		} catch (Exception ex)
		{
			Log.e("MAGNIFIER", "Failed to set camera parameters.");
		}
		initButtons();

		
		try {
			effectsList = mCamera.getParameters().getSupportedColorEffects();
		} catch (Exception ex){}

		if (!whatsNew())
			trySendFeedback();
		
		// Set again on every resume, so on these models the first capture after each resume is
		// discarded and retaken.
		if (Build.MODEL.contains("GT-I9300") ||
				Build.MODEL.contains("SCH-I535") ||
				Build.MODEL.contains("SGH-I747") ||
				Build.MODEL.contains("SPH-L710") ||
				Build.MODEL.contains("SCH-R530") ||
				Build.MODEL.contains("SGH-T999"))
		{
			Log.v("MAGNIFIER", "Galaxy S3 patch");
			mIgnoreFirstPhoto = true;
		} else 
			Log.v("MAGNIFIER", "Build.MODEL=" + Build.MODEL);

	}

	/**
	 * Matches the device model name against a fixed list of substrings.
	 */
	private boolean isGalaxyS4() 
	{
		boolean isS4 = Build.MODEL.contains("GT-I9500")
				|| Build.MODEL.contains("SGH-I337") || Build.MODEL.contains("SHG-I337")
				|| Build.MODEL.contains("GT-I9505")
				|| Build.MODEL.contains("SGH-M919")
				|| Build.MODEL.contains("GT-I9295")
				;
		return isS4;
	}

	/**
	 * Returns false when there is no camera or its parameters cannot be read, which sends callers
	 * down the software zoom path.
	 */
	private boolean isZoomSupported()
	{
		boolean supported = false;
		if (mCamera != null)
		{
			try {
				supported = mCamera.getParameters().isZoomSupported();
			} catch (Exception ex) {}
		}
		
		return supported;
	}
	
	@Override
	protected void onPause() 
	{
		// The preview view and the frame callback are detached before release, so no frame is
		// delivered for a released camera.
		if (mCamera != null)
		{
	        mPreview.setCamera(null);
	        mCamera.setPreviewCallback(null);
	        mCamera.release();
	        mCamera = null;
		}
		
		// Restores automatic brightness only if onResume turned it off.
		if (brightnessMode > -1 && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
		{
			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
		setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);

		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() 
	{ 
		// Each stop that is not internal and not disabled is counted in "promote_counter3". Up to
		// ten such stops, the store page of the first listed package that is not installed is
		// opened. From the eleventh on, nothing is opened.
		boolean disabled = pref.getBoolean("stop_cross_promotion", false);
		Log.v("MAGNIFIER", "cross promotion disabled=" + disabled);
		if (!pausingInternally && !disabled)
		{
			int counter = pref.getInt("promote_counter3", 0);
			counter++;
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("promote_counter3", counter);
			editor.commit();

			Log.e("MAGNIFIER", "promote_counter3=" + counter);
			if (counter > 10)
			{
				EasyTracker.getInstance().activityStop(this);
				super.onStop();
				return;
			}
			// Reads the volatile field once, so the loop works on one list even if the background
			// thread publishes a new one meanwhile.
			ArrayList<String> featuredApps = mFeaturedAppsPackages;
			Log.v("MAGNIFIER", "mFeaturedAppsPackages.size()=" + featuredApps.size());
			for (int i = 0; i < featuredApps.size(); i++)
			{
				boolean appExists = applicationExists(featuredApps.get(i));
				Log.v("MAGNIFIER", featuredApps.get(i) + "=" + appExists);
				if (!appExists)
				{
					try {
						Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("market://details?id=" + featuredApps.get(i)));
						goToMarket.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(goToMarket);
						// Stops after the first store page that opens; a failed start moves on to
						// the next package.
						break;
					} catch (Exception ex)
					{
						
					}
				}
			}
		}
		
		EasyTracker.getInstance().activityStop(this);
		super.onStop(); 
	}
	
    /**
     * Reads the whole response as text, adding a newline after each line. On any error it returns
     * whatever was read so far, possibly "".
     */
    public static String getStringContent(String url) 
    {
        StringBuffer result = new StringBuffer();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream())))
        {
            String inputLine;
            while ((inputLine = in.readLine()) != null) 
            {
        		result.append(inputLine + "\n");
            }
        } catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        
        return result.toString();
    }
    
    public boolean isOnline()
    {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Treats no active network as offline.
    	return (cm.getActiveNetworkInfo() == null ? false : cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }
    
    /**
     * Builds the list of packages to promote. It downloads the data when online, otherwise or on
     * failure it falls back to the cached copy, and last to a one-package default. Each non-empty
     * line becomes one package, so "a\n\nb\n" gives [a, b].
     */
    void initFeaturedApps()
    {
    	Log.v("MAGNIFIER", "initFeaturedApps");
    	String appsData;
    	try 
    	{
    		if (isOnline())
    		{
		    	appsData = getStringContent("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		    	Log.v("MAGNIFIER", "1 appsData=" + appsData);
		    	if (!appsData.equals(""))
		    	{
		    		SharedPreferences.Editor editor = pref.edit();
		    		// When the downloaded data matches the cached copy, the promotion stop counter
		    		// is reset to 0.
		    		if (appsData.equals(pref.getString("featured_apps_raw_data", "com.sydenia.flashlightprp")))
		    			editor.putInt("promote_counter3", 0);
		    		
		    		editor.putString("featured_apps_raw_data", appsData);
		    		editor.commit();
		    	}
    		} else
    		{
    	    	appsData = pref.getString("featured_apps_raw_data", "com.sydenia.flashlightprp");
    	    	Log.v("MAGNIFIER", "2 appsData=" + appsData);
    		}
    	} catch (Exception ex)
    	{
	    	appsData = pref.getString("featured_apps_raw_data", "com.sydenia.flashlightprp");
	    	Log.v("MAGNIFIER", "3 appsData=" + appsData);
	    	ex.printStackTrace();
    	}
    	
    	if (appsData.equals(""))
    	{
	    	appsData = pref.getString("featured_apps_raw_data", "com.sydenia.flashlightprp");
	    	Log.v("MAGNIFIER", "4 appsData=" + appsData);
    	}
    	
    	ArrayList<String> packages = new ArrayList<String>();
    	
    	String[] apps = appsData.split("\\n");
    	for (int i = 0; i < apps.length; i++)
    		if (!apps[i].equals(""))
    			packages.add(apps[i]);
    	mFeaturedAppsPackages = packages;
    }
    
    /**
     * A package counts as installed when the package manager can look it up by name.
     */
    public boolean applicationExists(String packageName){
        boolean exists = true;
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            exists=false;
        }
        return exists;
    }
    
}
