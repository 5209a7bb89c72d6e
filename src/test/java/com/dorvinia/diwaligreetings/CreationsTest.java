/*
 * Robolectric tests for the saved-creations screen, reached through the launcher's button. They
 * write PNG bytes into the DCIM greetings folder under .jpg names, open the screen, and check the
 * grid, the empty-folder note, the full-size viewer and sharing. Every test reaches the screen
 * through creations(). That helper launches the manifest's launcher, clicks its button, builds the
 * started activity and waits for the latest dialog to close before any assertion runs.
 */
package com.dorvinia.diwaligreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** The saved greetings, reached from the launcher's button, and one of them shared. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
	File dir;

	@Before
	public void mountStorage() {
		// Storage is marked mounted before each test. The folder path is only computed here;
		// save() creates the folder when it first writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = EditorTest.dcim("Diwali Photo Greetings");
	}

	void save(String name, int width, int height, int color) throws Exception {
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(EditorTest.png(width, height, color));
		out.close();
	}

	/**
	 * Asserts that the next activity started from the given one has the expected class, then
	 * builds it from that same intent so that its extras arrive.
	 */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static YourCreation creations() throws Exception {
		Activity main = StartTest.launch();
		main.findViewById(R.id.creation).performClick();
		YourCreation creations = started(main, YourCreation.class);
		// The screen shows a dialog while it loads, so nothing is inspected until that dialog has
		// closed.
		EditorTest.awaitDismiss();
		return creations;
	}

	static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void gridHoldsACellPerSavedFileAndATapOpensThePictureWhole() throws Exception {
		save("Photo_1.jpg", 880, 576, Color.RED);
		save("Photo_2.jpg", 150, 50, Color.BLUE);
		FileOutputStream notes = new FileOutputStream(new File(dir, "notes.txt"));
		notes.write("not a picture".getBytes());
		notes.close();
		// From here on, invalid image data does not decode, so the text file cannot pass as a
		// picture; the grid still has three cells, one for each file.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		YourCreation creations = creations();
		GridView grid = (GridView) creations.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.INVISIBLE, creations.findViewById(R.id.nocreation).getVisibility());
		// Every cell comes out 224 by 148, whether its source is 880x576, 150x50 or unreadable.
		for (int k = 0; k < 3; k++) {
			Bitmap cell = bitmapOf((ImageView) grid.getAdapter().getView(k, null, grid));
			assertEquals(224, cell.getWidth());
			assertEquals(148, cell.getHeight());
		}

		// The test does not assume the order of fileNames, so it looks up the large picture's
		// position. Its stored bitmap is 220 wide, while the viewer shows the original 880.
		int big = Arrays.asList(creations.fileNames).indexOf("Photo_1.jpg");
		assertEquals(220, creations.bit[big].getWidth());
		grid.performItemClick(grid.getAdapter().getView(big, null, grid), big, 0);
		Bitmap shown = EditorTest.shown(started(creations, CreationView.class));
		assertEquals(880, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(0, 0));
	}

	@Test
	public void withNoSavedPicturesOrAFolderThatCannotBeListedTheNoteShows() throws Exception {
		YourCreation creations = creations();
		assertEquals(0, ((GridView) creations.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, creations.findViewById(R.id.nocreation).getVisibility());

		// Replacing the folder with a plain file of the same name makes listing fail, and that
		// must show the same empty note.
		assertTrue(dir.delete() && dir.createNewFile());
		creations = creations();
		assertEquals(0, ((GridView) creations.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, creations.findViewById(R.id.nocreation).getVisibility());
	}

	@Test
	public void creationViewSharesThePicture() throws Exception {
		save("Photo_3.jpg", 120, 80, Color.GREEN);
		YourCreation creations = creations();
		GridView grid = (GridView) creations.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		CreationView view = started(creations, CreationView.class);
		view.findViewById(R.id.share).performClick();
		EditorTest.awaitDismiss();
		EditorTest.assertShareChooser(view);
	}
}
