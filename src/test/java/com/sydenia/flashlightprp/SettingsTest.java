/*
 * Drives the Settings screen as a user would: a fresh Settings activity is set up before each
 * test, and the click helper finds a list row by its title, clicks it and runs the main looper.
 * Each test then checks what the click left behind: the next started intent, the latest alert
 * dialog, the preference's summary, or the value in the default shared preferences.
 */
package com.sydenia.flashlightprp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.sydenia.folderselectionlibrary.FolderSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen's items, each clicked as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Settings settings;
	private SharedPreferences pref;
	
	@Before
	public void start()
	{
		TestDevice.addBackCamera(true);
		settings = Robolectric.setupActivity(Settings.class);
		pref = PreferenceManager.getDefaultSharedPreferences(settings);
	}
	
	/** Clicks the item with the given title in the settings list, and returns it. */
	private Preference click(int title)
	{
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (preference.getTitle().equals(settings.getString(title)))
			{
				// No row view is passed; the click carries position i and id i only.
				list.performItemClick(null, i, i);
				// Running the looper lets the click open its dialog or start its intent before the
				// caller looks.
				TestDevice.idle();
				return preference;
			}
		}
		// Reached when no row has the title, including when the screen leaves that item out.
		throw new AssertionError("no item " + settings.getString(title));
	}
	
	@Test
	public void photosFolderItemStartsThePickerAndStoresItsChoice()
	{
		Preference folder = click(R.string.photos_folder);
		
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(FolderSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The result below is handed back with this same intent, so it reaches Settings under
		// request code 0.
		assertEquals(0, pick.requestCode);
		String defaultFolder = Environment.getExternalStorageDirectory() + "/Magnifier";
		assertEquals(defaultFolder, pick.intent.getStringExtra("folder"));
		
		// The default folder doesn't exist yet, so the picker shows its parent.
		FolderSelectionActivity picker = Robolectric.buildActivity(FolderSelectionActivity.class, pick.intent).setup().get();
		picker.findViewById(R.id.ok_button).performClick();
		// Feeds the picker's result code and data to Settings as if the picker had finished.
		shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		
		// The external storage root is the parent the picker showed and confirmed with OK.
		String chosen = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(chosen, folder.getSummary());
		assertEquals(chosen, pref.getString("photos_folder", ""));
	}
	
	@Test
	public void rotationChoiceIsStoredAsItsIndexAndShownInDegrees()
	{
		Preference rotation = click(R.string.rotation);
		// The third entry is stored as its index, the string "2", while the summary gives it in
		// degrees.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TestDevice.idle();
		
		assertEquals("2", pref.getString("rotation", ""));
		assertEquals("180 degrees", rotation.getSummary());
	}
	
	@Test
	public void focusModesComeFromTheCameraAndTheChoiceIsShown() throws Exception
	{
		ListPreference focus = (ListPreference) click(R.string.focus_mode);
		// Entry values match the focus-mode-values that TestDevice set on the camera, in the same
		// order.
		assertArrayEquals(new CharSequence[] { "auto", "continuous-picture", "macro" }, focus.getEntryValues());
		
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The summary changes through work posted from another thread, so the test polls the
		// looper for up to about 5 seconds rather than idling once.
		assertTrue(TestDevice.waitFor(() -> focus.getSummary().toString().contains("macro")));
		assertEquals("macro", pref.getString("focus_mode", ""));
	}
	
	@Test
	public void saveAutomaticallyCanBeTurnedOff()
	{
		click(R.string.save_auto_btn);
		// The default given is true, so reading false proves a false value was stored.
		assertFalse(pref.getBoolean("save_automatically", true));
	}
	
	@Test
	public void aboutShowsTheAppNameAndVersion()
	{
		click(R.string.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Magnifier version 1.0"));
	}
	
	@Test
	public void contactTheDeveloperSendsAnEmailNamingTheVersion()
	{
		click(R.string.contact_dev);
		Intent email = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// Only the start of the subject is checked; what follows the parenthesis is left open.
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Magnifier 1.0 ("));
	}
	
	@Test
	public void linksOpenTheirPages()
	{
		click(R.string.more_free_apps);
		click(R.string.get_ad_free);
		click(R.string.privacy_policy);
		
		// The last started comes first.
		for (String page : new String[] { "https://sites.google.com/view/samplestudio-privacy-policy/home",
				"market://details?id=com.samplestudio.cutpastephotochangereditor",
				"market://search?q=pub:SampleStudio" })
		{
			// Clicks ran more free apps, ad free, then privacy policy, so the pages come out in
			// reverse order.
			Intent view = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(page, view.getDataString());
		}
	}
}
