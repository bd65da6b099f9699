/*
 * Drives the folder picker over a temporary folder holding two subfolders and one file, opens a
 * subfolder from the list and presses OK to read back the result.
 */
package com.sydenia.flashlightprp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sydenia.folderselectionlibrary.FolderSelectionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectionActivityTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	
	private static List<Object> entries(ListView list)
	{
		List<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			entries.add(list.getAdapter().getItem(i));
		return entries;
	}
	
	@Test
	public void listsSubfoldersOpensOneAndReturnsIt() throws Exception
	{
		File root = temp.getRoot();
		File photos = temp.newFolder("photos");
		temp.newFolder("music");
		temp.newFile("notes.txt");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderSelectionActivity.class).putExtra("folder", root.getPath());
		FolderSelectionActivity picker = Robolectric.buildActivity(FolderSelectionActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.treeView1);
		
		// The parent entry comes first because the temporary root has a parent; subfolders follow
		// sorted by name, and the plain file is left out.
		assertEquals(Arrays.asList("..", "music", "photos"), entries(list));
		// Position 2 is photos, which has no subfolders, so only the parent entry is left.
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList(".."), entries(list));
		
		picker.findViewById(R.id.ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// OK returns the folder on show, the one opened, not the one the picker started at.
		assertEquals(photos.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("folder"));
	}
}
