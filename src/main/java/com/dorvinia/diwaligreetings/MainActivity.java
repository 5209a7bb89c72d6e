/*
 * Shows every frame drawable in a grid and sends a tap to one of three editor activities, passing
 * the tapped cell's one-based code as the int extra "frames"; a separate button opens the
 * saved-creations screen. The adapter and the click listener both index the static tables by grid
 * position, and the listener picks the editor by dividing that position by five. The two tables
 * must therefore stay in step.
 */
package com.dorvinia.diwaligreetings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The launcher: a grid of the 45 frames in code order 1 to 45. Tapping code c starts the editor
 * that maps it, with extra "frames" = c. The button opens YourCreation.
 */
public class MainActivity extends Activity {
	/**
	 * Order matters: position p shows frames[p] and is code p+1. Inserting or reordering an entry
	 * shifts the frame and the editor of every later code.
	 */
	static final int[] frames = { R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
			R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8, R.drawable.d9,
			R.drawable.d10, R.drawable.ds1, R.drawable.ds2, R.drawable.ds3, R.drawable.ds4,
			R.drawable.ds5, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
			R.drawable.b5, R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4,
			R.drawable.w5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9,
			R.drawable.b10, R.drawable.ds6, R.drawable.ds7, R.drawable.ds8, R.drawable.ds9,
			R.drawable.ds10, R.drawable.d11, R.drawable.d12, R.drawable.d13, R.drawable.d14,
			R.drawable.d15, R.drawable.d16, R.drawable.d17, R.drawable.d18, R.drawable.d19,
			R.drawable.d20 };
	/** The editor of each run of five codes: 1-5, 6-10, 11-15, ... 41-45. */
	static final Class<?>[] editors = { DiwaliPhotoFrames.class, DiwaliPhotoFrames.class,
			DiwaliPhotoRect.class, DiwaliPhotoOrnaments.class, DiwaliPhotoRect.class,
			DiwaliPhotoOrnaments.class, DiwaliPhotoRect.class, DiwaliPhotoFrames.class,
			DiwaliPhotoFrames.class };
	GridView gridview;
	Button creation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gridview = (GridView) findViewById(R.id.gridview);
		creation = (Button) findViewById(R.id.creation);

		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return frames.length;
			}

			public Object getItem(int position) {
				return frames[position];
			}

			public long getItemId(int position) {
				// Ids are the one-based codes, but the click listener ignores the id and works the
				// code out from the position again.
				return position + 1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused when the grid offers one; setAdjustViewBounds lets the
				// cell's bounds follow the drawable's aspect ratio.
				ImageView imageView = convertView == null ? new ImageView(MainActivity.this)
						: (ImageView) convertView;
				imageView.setAdjustViewBounds(true);
				imageView.setImageResource(frames[position]);
				return imageView;
			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Integer division gives each run of five positions one editor: position 15 (code
				// 16) gives 15 / 5 = 3, which is DiwaliPhotoOrnaments.
				Intent i = new Intent(MainActivity.this, editors[position / 5]);
				i.putExtra("frames", position + 1);
				startActivity(i);
			}
		});

		creation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, YourCreation.class));
			}
		});
	}
}
