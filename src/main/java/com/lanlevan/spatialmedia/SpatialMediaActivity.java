package com.lanlevan.spatialmedia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanlevan.quanjingpai.R;

public class SpatialMediaActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spatial_media);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The native call runs on a worker thread so the file read does not block the UI
				// thread.
				String path = "/sdcard/1234.MP4";
				
				byte[] fmt = new byte[1024];
				
				byte[] inf = new byte[512];
				
				// the native call fills the format and info buffers for the file
				ConvertMedia.getFmtAndInf(path, fmt, inf);
				
				// trim() strips the zero bytes left in the unused tail of each buffer, because
				// trim removes every char up to and including the space.
				Log.e("MainActivity", "fmt:" + new String(fmt).trim() + ",inf:" + new String(inf).trim());
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.spatial_media, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Returning true marks the settings item as handled.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
