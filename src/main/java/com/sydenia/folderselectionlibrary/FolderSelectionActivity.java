package com.sydenia.folderselectionlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydenia.flashlightprp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user pick a folder. It starts at the "folder" extra, or at its nearest existing
 * parent, lists the subfolders, and OK returns the folder on show as the "folder" extra with
 * RESULT_OK. Back cancels.
 */
public class FolderSelectionActivity extends Activity
{
	//Entry that goes up to the parent folder.
	private static final String PARENT = "..";
	
	//Folder on show.
	private File mFolder;
	
	//Names of the list entries.
	private final ArrayList<String> mEntries = new ArrayList<String>();
	
	private ArrayAdapter<String> mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_selection);
		
		// The "folder" extra is required; a null path throws here.
		File folder = new File(getIntent().getStringExtra("folder"));
		// Climbs to the first existing folder; if none exists it stops at the top of the path and
		// lists nothing.
		while (!folder.isDirectory() && folder.getParentFile() != null)
			folder = folder.getParentFile();
		
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mEntries);
		ListView list = (ListView) findViewById(R.id.treeView1);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String name = mEntries.get(position);
				// ".." is only listed when a parent exists, so getParentFile is not null here.
				showFolder(name.equals(PARENT) ? mFolder.getParentFile() : new File(mFolder, name));
			}
		});
		
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(RESULT_OK, new Intent().putExtra("folder", mFolder.getAbsolutePath()));
				finish();
			}
		});
		
		showFolder(folder);
	}
	
	//Shows the given folder: its parent entry, if it has a parent, then its subfolders by name.
	private void showFolder(File folder)
	{
		mFolder = folder;
		setTitle(folder.getAbsolutePath());
		
		mEntries.clear();
		if (folder.getParentFile() != null)
			mEntries.add(PARENT);
		
		// null when the folder can't be listed; then only ".." shows.
		File[] files = folder.listFiles();
		if (files != null)
		{
			// Files compare by path, so within one folder they sort by name.
			Arrays.sort(files);
			for (File file : files)
				if (file.isDirectory())
					mEntries.add(file.getName());
		}
		mAdapter.notifyDataSetChanged();
	}
}
