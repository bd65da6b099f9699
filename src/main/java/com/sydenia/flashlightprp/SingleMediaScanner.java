/*
 * Connects to the media scanner when built; once the connection is up it asks for a scan of the
 * one path, and when that scan completes it disconnects, so each instance serves a single file.
 */
package com.sydenia.flashlightprp;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Has the media scanner scan one saved file, then disconnects.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScannerConnection mConnection;
	private final String mPath;
	
	public SingleMediaScanner(Context context, String path)
	{
		mPath = path;
		mConnection = new MediaScannerConnection(context, this);
		mConnection.connect();
	}
	
	@Override
	public void onMediaScannerConnected()
	{
		mConnection.scanFile(mPath, null);
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		mConnection.disconnect();
	}
}
