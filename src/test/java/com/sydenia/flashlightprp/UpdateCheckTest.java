/*
 * Runs Magnifier's start-up update check against a local HTTP server that serves an update file at
 * the address in the app's manifest meta-data, then checks the update dialog, the stored pushed
 * settings and the start interstitial. Two more tests replace Camera.open so the camera fails or
 * is missing, and check the error dialog and the Settings screen without focus modes. The server
 * is stopped after each test.
 */
package com.sydenia.flashlightprp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.sydenia.autoupdate.Checker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The update check as Magnifier starts it, against an update file served on the address of the
 * manifest's setting; and the error message when the camera can't be opened or the device has no
 * back camera, whose settings still open.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private HttpServer server;
	
	private void serve(final String updateFile) throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// The update address is read from the application's manifest meta-data under the key
		// Checker defines, so the test serves exactly where the check will ask.
		URI address = URI.create(context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(Checker.URL_META_DATA));
		// Listens on the loopback address at that URL's port, so the check reaches it only when
		// the URL names this machine; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
		// Every request on the path gets status 200 and the whole UTF-8 body, with its byte count
		// as the length; closing the stream ends the exchange.
		server.createContext(address.getPath(), exchange -> {
			byte[] body = updateFile.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
	}
	
	@After
	public void stopServer()
	{
		// Null when the test served nothing, as in the camera tests; stop(0) doesn't wait for open
		// exchanges.
		if (server != null)
			server.stop(0);
	}
	
	private static boolean updateDialogShows()
	{
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null title into "null" instead of throwing, so a dialog without a
		// title simply doesn't match.
		return latest.isShowing() && "Update available".equals(String.valueOf(shadowOf(latest).getTitle()));
	}
	
	/** Starts Magnifier and waits for the update dialog that its check shows. */
	private static AlertDialog startAndWaitForUpdateDialog(Magnifier[] started) throws Exception
	{
		// The started activity goes back through the one-element array, since the method's result
		// is the dialog.
		started[0] = TestDevice.startMagnifier();
		assertTrue(TestDevice.waitFor(UpdateCheckTest::updateDialogShows));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	@Test
	public void newerVersionOffersTheUpdateAndYesOpensTheStore() throws Exception
	{
		// Version 2 is above the installed one, which the second test shows draws no dialog at
		// version 1.
		serve("version=2\n");
		TestDevice.addBackCamera(true);
		Magnifier[] activity = new Magnifier[1];
		
		// Declining starts nothing; a second start then runs the check again and offers the update
		// anew.
		startAndWaitForUpdateDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestDevice.idle();
		assertNull(shadowOf(activity[0]).getNextStartedActivity());
		
		startAndWaitForUpdateDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.idle();
		Intent store = shadowOf(activity[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.sydenia.flashlightprp", store.getDataString());
		// Opening the store is expected to leave pausingInternally set.
		assertTrue(activity[0].pausingInternally);
	}
	
	@Test
	public void pushedSettingsAreStoredAndSwitchOnTheStartInterstitial() throws Exception
	{
		// Version 1 matches the installed app, so only the pushed settings act.
		serve("version=1\nonstart=true\nonstart_noads_counter=1\nonstart_ads_interval=1\n");
		TestDevice.addBackCamera(true);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		
		Magnifier first = TestDevice.startMagnifier();
		// Polls for the last key; the other two are checked once it has arrived.
		assertTrue(TestDevice.waitFor(() -> pref.getString("onstart_ads_interval", "").equals("1")));
		assertEquals("true", pref.getString("onstart", ""));
		assertEquals("1", pref.getString("onstart_noads_counter", ""));
		assertFalse("no update dialog for the installed version", updateDialogShows());
		// Advances the main looper by 2 seconds of fake time to run delayed work; the first start
		// shows no interstitial.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(first.pausingInternally);
		
		Magnifier second = TestDevice.startMagnifier();
		assertFalse(second.pausingInternally);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The second start shows nothing at once but the interstitial after the delay, leaving
		// onstart_counter at 1.
		assertTrue("the start interstitial was shown", second.pausingInternally);
		assertEquals(1, pref.getInt("onstart_counter", 0));
	}
	
	@Implements(Camera.class)
	public static class ShadowUnavailableCamera extends ShadowCamera {
		@Implementation
		protected static Camera open()
		{
			// Replaces Camera.open only for tests that name this shadow in their Config.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}
	
	@Test
	@Config(shadows = ShadowUnavailableCamera.class)
	public void cameraThatFailsToOpenShowsTheErrorAndItsButtonFinishes()
	{
		// A default CameraInfo has facing 0, CAMERA_FACING_BACK, so one back camera is listed but
		// opening it throws.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		TestDevice.offline();
		Magnifier activity = TestDevice.startMagnifier();
		
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().contains("failed to connect to the camera"));
		error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestDevice.idle();
		assertTrue(activity.isFinishing());
	}
	
	/** On a device without a back-facing camera, Camera.open returns null. */
	@Implements(Camera.class)
	public static class ShadowNoBackCamera extends ShadowCamera {
		@Implementation
		protected static Camera open()
		{
			return null;
		}
	}
	
	@Test
	@Config(shadows = ShadowNoBackCamera.class)
	public void withoutBackCameraMagnifierShowsTheErrorAndSettingsOpenWithoutFocusModes()
	{
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Only a front camera is listed, and open returns null.
		ShadowCamera.addCameraInfo(0, front);
		TestDevice.offline();
		TestDevice.startMagnifier();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().contains("failed to connect to the camera"));
		
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		// Settings still opens, leaving out focus_mode while keeping rotation.
		assertNull(settings.get().findPreference("focus_mode"));
		assertNotNull(settings.get().findPreference("rotation"));
		// Pausing and resuming must run without a camera.
		settings.pause().resume();
	}
}
