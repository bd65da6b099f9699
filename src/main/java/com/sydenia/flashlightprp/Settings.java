package com.sydenia.flashlightprp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.sydenia.folderselectionlibrary.FolderSelectionActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Application settings activity.
 */
public class Settings extends PreferenceActivity
{
	//Context of the application.
	private Context mContext;
	
	//This activity instance.
	private Activity self = null;
	
	//About dialog ID.
	private final int ABOUT_DIALOG_ID = 0;
	
	//Shared preferences instance.
	SharedPreferences pref;
	
	//Rotation preference item.
	ListPreference cameraRotationPref;
	
	//Rotation values.
	CharSequence[] rotations = new CharSequence[4];
	
	//Keep the selected photos folder path in this preference button.
	Preference folderPref;
	
	//Camera instance.
	Camera mCamera = null;
	
	//Add frame preference button.
	CheckBoxPreference addFramePref;
	
	//Save automatically preference button.
	CheckBoxPreference saveAutomaticallyPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Get the context of this application.
		mContext = getApplicationContext();
		
		//Keep a reference to this activity.
		self = this;
		
		//Open the camera.
		mCamera = Camera.open();
		
		//Get reference to shared preferences.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Get the value of the "Show Camera Button" shared preference.
		boolean showCameraBtn=  pref.getBoolean("show_camera_btn", true);
		
		//Write the value back to the shared preferences.
		SharedPreferences.Editor editor = pref.edit();
		// Writing the value back stores the default true on first run, so readers of
		// "show_camera_btn" find an explicit value.
		editor.putBoolean("show_camera_btn", showCameraBtn);
		editor.commit();
		
		//Build the preferences in code.
		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	/**
	 * After a pause mCamera is null, so it is opened again; on the first resume onCreate has
	 * already opened it.
	 */
	@Override
	public void onResume()
	{
		//Open the camera if it isn't already open.
		if(mCamera == null)
			mCamera = Camera.open();
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		// onPause releases the camera so other apps and the main screen can open it; onResume
		// reopens it because the field is set to null here.
		if(mCamera != null)
			mCamera.release();
		mCamera = null;
		super.onPause();
	}
	
	//Check whether alternative invert is on or off.
	public static boolean isAlternativeInvertOn(Context context)
	{
		//Get reference to shared preferences.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		//Return if alternative invert is on or off.
		boolean alternativeInvert =pref.getBoolean("alternative_invert", Build.MODEL.contains("Flo")||Build.MODEL.contains("Nexus 10"));
		return alternativeInvert;
	}
	
	//Creates PreferenceScreen within this Activity.
	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy()
	{
		//Root.
		PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		
		//Inline preferences. Settings category.
		PreferenceCategory settingsCat = new PreferenceCategory(this);
		settingsCat.setTitle(R.string.settings);
		root.addPreference(settingsCat);
		
		//Get string resources.
		Resources res = getResources();
		
		//Create rotation array.
		CharSequence[] rotationIndexes = new CharSequence[4];
		rotations[0] = "0 " + res.getString(R.string.degrees);
		rotations[1] = "90 " + res.getString(R.string.degrees);
		rotations[2] = "180 " + res.getString(R.string.degrees);
		rotations[3] = "270 " + res.getString(R.string.degrees);
		
		for(int i = 0; i < 4; i++)
			rotationIndexes[i] = String.valueOf(i);
		
		ListPreference rotationPref = new ListPreference(this);
		String defaultRotation = pref.getString("rotation", getDefaultRotation());
		rotationPref.setEntries(rotations);
		rotationPref.setEntryValues(rotationIndexes);
		rotationPref.setDialogTitle(R.string.rotation);
		rotationPref.setKey("rotation");
		rotationPref.setTitle(R.string.rotation);
		rotationPref.setDefaultValue(defaultRotation);
		// The stored value is an index string "0".."3" matching rotationIndexes, so it indexes
		// rotations directly; any other stored string would throw here.
		rotationPref.setSummary(rotations[Integer.valueOf(pref.getString("rotation", defaultRotation))]);
		rotationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				int rotationIndex = Integer.parseInt((String) newValue);
				preference.setSummary(rotations[rotationIndex]);
				return true;
			}
		});
		settingsCat.addPreference(rotationPref);
		
		//Create set brightness preference.
		CheckBoxPreference brightnessPref = new CheckBoxPreference(this);
		brightnessPref.setTitle(R.string.maximum_brightness);
		brightnessPref.setKey("set_brightness");
		brightnessPref.setDefaultValue(true);
		brightnessPref.setSummary(R.string.maximum_brightness_summary);
		settingsCat.addPreference(brightnessPref);
		
		//Create save automatically preference.
		saveAutomaticallyPref = new CheckBoxPreference(this);
		saveAutomaticallyPref.setTitle(R.string.save_auto_btn);
		saveAutomaticallyPref.setKey("save_automatically");
		saveAutomaticallyPref.setDefaultValue(true);
		settingsCat.addPreference(saveAutomaticallyPref);
		
		//Add the "High FPS" preference.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			CheckBoxPreference highFpsPref = new CheckBoxPreference(this);
			highFpsPref.setTitle(R.string.high_fps);
			highFpsPref.setKey("high_fps");
			
			//For "mako" devices turn on high fps by default.
			if(Build.DEVICE.equals("mako"))
				highFpsPref.setDefaultValue(true);
			
			highFpsPref.setSummary(R.string.high_fps_summary);
			settingsCat.addPreference(highFpsPref);
		}
		
		//Add the camera focus mode setting, when there is a back camera to ask.
		String[] focusModes = mCamera == null ? new String[0] : mCamera.getParameters().getSupportedFocusModes().toArray(new String[mCamera.getParameters().getSupportedFocusModes().size()]);
		final ListPreference focusModePref = new ListPreference(this);
		focusModePref.setEntries(focusModes);
		focusModePref.setEntryValues(focusModes);
		focusModePref.setDialogTitle(R.string.focus_mode);
		focusModePref.setKey("focus_mode");
		focusModePref.setTitle(R.string.focus_mode);
		focusModePref.setSummary(String.format(getResources().getString(R.string.focus_mode_summary), pref.getString("focus_mode", "not set")));
		focusModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				//Update the summary shortly after, once the new value has been stored.
				final Timer t = new Timer();
				// The change listener runs before the new value is saved, so getValue() would
				// still return the old mode; the summary is refreshed 100 ms later instead, on the
				// UI thread because Timer runs on its own thread.
				t.schedule(new TimerTask()
				{
					public void run() {
						t.cancel();
						Settings.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								focusModePref.setSummary(String.format(getResources().getString(R.string.focus_mode_summary), focusModePref.getValue()));
							}
						});
					}
				}, 100);
				
				return true;
			}
		});
		if(mCamera != null)
			settingsCat.addPreference(focusModePref);
		
		//Add the "Alternative Invert" setting.
		CheckBoxPreference alternativeInvertPref = new CheckBoxPreference(this);
		alternativeInvertPref.setTitle(R.string.alternative_invert);
		alternativeInvertPref.setKey("alternative_invert");
		
		// Reusing isAlternativeInvertOn makes the checkbox default match the stored value or the
		// per-model default that the rest of the app reads.
		if(isAlternativeInvertOn(mContext))
			alternativeInvertPref.setDefaultValue(true);
		
		alternativeInvertPref.setSummary(R.string.alternative_invert_summary);
		
		settingsCat.addPreference(alternativeInvertPref);
		
		//Add the selected photos folder button.
		folderPref = new Preference(this);
		folderPref.setTitle(R.string.photos_folder);
		// Until a folder has been chosen, the summary shows the default "Magnifier" folder on
		// external storage; the click handler below uses the same default.
		folderPref.setSummary(pref.getString("photos_folder", Environment.getExternalStorageDirectory().toString() + "/Magnifier"));
		folderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference arg0)
			{
				//Launch the folder selection activity.
				Intent intent = new Intent(Settings.this ,FolderSelectionActivity.class);
				String path = pref.getString("photos_folder", Environment.getExternalStorageDirectory().toString() + "/Magnifier");
				intent.putExtra("folder", path);
				// Request code 0 is what onActivityResult checks for to accept the chosen folder.
				startActivityForResult(intent, 0);
				
				// Returning false leaves any default click handling to the framework.
				return false;
			}
		});
		
		settingsCat.addPreference(folderPref);
		
		//Extras category.
		PreferenceCategory extrasCat = new PreferenceCategory(this);
		extrasCat.setTitle(R.string.extras);
		root.addPreference(extrasCat);
		
		//More free apps preference button.
		Preference moreFreeApps = new Preference(this);
		moreFreeApps.setTitle(R.string.more_free_apps);
		moreFreeApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference arg0)
			{
				try
				{
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:SampleStudio"));
					self.startActivity(goToMarket);
				}
				catch(Exception e) {}
				
				return false;
			}
		});
		extrasCat.addPreference(moreFreeApps);
		
		//Get ad free button.
		Preference getAdFree = new Preference(this);
		getAdFree.setTitle(R.string.get_ad_free);
		getAdFree.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference arg0)
			{
				try
				{
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.samplestudio.cutpastephotochangereditor"));
					self.startActivity(goToMarket);
				}
				catch(Exception e) {}
				
				return false;
			}
		});
		extrasCat.addPreference(getAdFree);
		
		//Help category.
		PreferenceCategory helpCat = new PreferenceCategory(this);
		helpCat.setTitle(R.string.help);
		root.addPreference(helpCat);
		
		//Contact developer preference button.
		Preference emailPref = new Preference(this);
		emailPref.setTitle(R.string.contact_dev);
		emailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference arg0)
			{
				try
				{
					PackageManager manager = mContext.getPackageManager();
					PackageInfo info;
					// The version name goes into the email subject together with the device model
					// and Android release.
					info = manager.getPackageInfo(mContext.getPackageName(), 0);
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "info@samplestudio.example"} );
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + info.versionName + " (" + Build.MODEL + "/Android " + Build.VERSION.RELEASE + ")");      
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					self.startActivity(emailIntent);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				
				return false;
			}
		});
		helpCat.addPreference(emailPref);
		
		//Privacy policy button.
		Preference privacy = new Preference(this);
		privacy.setTitle(R.string.privacy_policy);
		privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference arg0) {
				try
				{
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://sites.google.com/view/samplestudio-privacy-policy/home"));
					self.startActivity(goToMarket);
				}
				catch (Exception e) {}
				
				return false;
			}
		});
		helpCat.addPreference(privacy);
		
		//Create about dialog preference.
		Preference aboutPref = new Preference(this);
		aboutPref.setTitle(R.string.about);
		aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference arg0)
			{
				// Built once by onCreateDialog and reused by the activity on later calls.
				showDialog(ABOUT_DIALOG_ID);
				return false;
			}
		});
		helpCat.addPreference(aboutPref);
		
		return root;
	}
	
	//Get the default rotation by checking the default's camera orientation.
	private String getDefaultRotation()
	{
		String defaultRotation = "0";
		
		// Camera.getCameraInfo exists only above API 8, so older devices fall back to index "0".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			
			// Orientation is in degrees, a multiple of 90, so dividing gives the list index; for
			// example a back camera mounted at 90 degrees gives "1", at 270 gives "3".
			defaultRotation = String.valueOf(info.orientation / 90); 
		}
		Log.v("MAGNIFIER","defaultRotation=" + defaultRotation);
		return defaultRotation;
	}
	
	//When the folder selection activity finishes, show and save the selected folder.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both the summary and the stored "photos_folder" take the "folder" extra returned by
		// FolderSelectionActivity.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			//Set the folder button summary to the selected folder name.
			folderPref.setSummary(data.getStringExtra("folder"));
			
			//Save the selected photos folder.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("photos_folder", data.getStringExtra("folder"));
			editor.commit();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Returns null for unknown ids, or when the package info cannot be read.
		AlertDialog dialog = null;
		
		switch(id)
		{
			case ABOUT_DIALOG_ID:
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					PackageManager manager = mContext.getPackageManager();
					PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
					
					builder.setMessage(getString(R.string.app_name) + " version " + info.versionName + " - by SampleStudio.")
					.setNeutralButton("Close", null);
					
					dialog = builder.create();
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				
				break;
		}
		
		return dialog;
	}

}
