/*
 * Tests the launcher as the manifest declares it, and which frame each editor picks for a given
 * code. launch() resolves the single MAIN/LAUNCHER activity through the package manager and builds
 * it from that intent, and CreationsTest reuses it. drawableName reads back which drawable
 * resource an ImageView was set from, so frames are checked by resource name rather than by
 * pixels.
 */
package com.dorvinia.diwaligreetings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher, as the manifest names it, and the frame each editor shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the manifest's MAIN/LAUNCHER activity, as a launcher would. */
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// Exactly one launcher entry must exist, or the choice would be ambiguous.
		assertEquals(1, found.size());
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, main.setClassName(
				RuntimeEnvironment.getApplication(), launcher.getName())).setup().get();
	}

	static String drawableName(ImageView view) {
		// Maps the drawable back to the resource id it was created from, then to its entry name,
		// such as d1.
		return view.getResources().getResourceEntryName(
				shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void launcherShowsTheFramesAndStartsTheirEditors() throws Exception {
		Activity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(45, grid.getAdapter().getCount());
		// The sampled codes sit where the drawable series change: 10 is d10 and 11 is ds1, 15 is
		// ds5 and 16 is b1, 21 is w1, 26 is b6, 31 is ds6, 36 is d11 and 45 is d20.
		String[] order = { "d1", "d10", "ds1", "ds5", "b1", "w1", "b6", "ds6", "ds10", "d11", "d20" };
		int[] codes = { 1, 10, 11, 15, 16, 21, 26, 31, 35, 36, 45 };
		Class<?>[] editors = { DiwaliPhotoFrames.class, DiwaliPhotoFrames.class,
				DiwaliPhotoRect.class, DiwaliPhotoRect.class, DiwaliPhotoOrnaments.class,
				DiwaliPhotoRect.class, DiwaliPhotoOrnaments.class, DiwaliPhotoRect.class,
				DiwaliPhotoRect.class, DiwaliPhotoFrames.class, DiwaliPhotoFrames.class };
		for (int k = 0; k < codes.length; k++) {
			int position = codes[k] - 1;
			ImageView cell = (ImageView) grid.getAdapter().getView(position, null, grid);
			assertEquals(order[k], drawableName(cell));
			// The adapter's id, which is the code, is passed along, but the extra is checked
			// against the expected code directly.
			grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(editors[k].getName(), started.getComponent().getClassName());
			assertEquals(codes[k], started.getIntExtra("frames", 0));
		}
		main.findViewById(R.id.creation).performClick();
		assertEquals(YourCreation.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	static ImageView frameOf(Class<? extends Activity> editor, int code) {
		return (ImageView) EditorTest.editor(editor, code).findViewById(R.id.frameImageView);
	}

	@Test
	public void eachEditorShowsTheFrameItsCodeSelects() {
		// Code 40 is position 39, d15, in Frames, and code 23 is w3 in Rect; these are the same
		// drawables the launcher shows for those codes.
		assertEquals("d15", drawableName(frameOf(DiwaliPhotoFrames.class, 40)));
		assertEquals("w3", drawableName(frameOf(DiwaliPhotoRect.class, 23)));
		assertEquals("ds6", drawableName(frameOf(DiwaliPhotoRect.class, 31)));
		assertEquals("b7", drawableName(frameOf(DiwaliPhotoOrnaments.class, 27)));
		// A code that the editor doesn't map leaves the layout's empty frame.
		assertEquals(null, frameOf(DiwaliPhotoFrames.class, 11).getDrawable());
	}
}
