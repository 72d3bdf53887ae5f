/*
 * Browses the external storage directory one folder at a time in a ListView. show reads a folder's
 * entries into files, sorted by path, and both the adapter and the click handler index that array.
 * Tapping a folder calls show again; tapping a file returns result 1000 with its absolute path and
 * closes. Back climbs to the parent folder until root is reached, then closes as usual.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import belviRel.services.LoginServices;

/**
 * 选择文件：浏览外部存储的文件夹与文件，选中文件后返回 1000 与 extra path（绝对路径）
 */
public class FilePickerActivity extends Activity {

	/**
	 * root is where browsing starts and back stops; dir is the folder now shown.
	 */
	File root, dir;
	/**
	 * Starts empty, so the array is never null.
	 */
	File[] files = new File[0];
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.activity_file_picker);
			listView = (ListView) findViewById(R.id.listView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// position indexes files directly, because this list has no header rows.
					File f = files[position];
					if (f.isDirectory()) {
						show(f);
					} else {
						setResult(1000, new Intent().putExtra("path", f.getAbsolutePath()));
						finish();
					}
				}
			});
			root = Environment.getExternalStorageDirectory();
			show(root);
		}
	}

	private void show(File folder) {
		dir = folder;
		File[] list = folder.listFiles();
		// listFiles gives null for an unreadable folder or an I/O error; the empty array then
		// shows an empty list.
		files = list == null ? new File[0] : list;
		// File order compares pathnames, so folders and files are mixed, and on a case-sensitive
		// system "Zeta" sorts before "alpha".
		Arrays.sort(files);
		// A new adapter is made for each folder and reads files as rows are drawn, so files must
		// only change through show.
		listView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return files.length;
			}

			public Object getItem(int position) {
				return files[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused; the icon and name are set every time, so a reused row
				// shows the right entry.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_file, null);
				}
				((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(
						files[position].isDirectory() ? R.drawable.icon_folder_yellow : R.drawable.file_icon);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(files[position].getName());
				return convertView;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// equals compares paths. Going up stops at root, and at root the default back closes the
		// screen.
		if (dir != null && !dir.equals(root)) {
			show(dir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
