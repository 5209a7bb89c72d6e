package com.dorvinia.diwaligreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;

/** J3 to J11: the editors' jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static <T extends Activity> T editor(Class<T> editor, int code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("frames", code);
		return Robolectric.buildActivity(editor, intent).setup().get();
	}

	static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	static Bitmap shown(Activity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** Waits for the background thread to close the progress dialog, then runs its listener. */
	static void awaitDismiss() throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int k = 0; k < 100 && dialog.isShowing(); k++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
	}

	/** Taps camgal, then cam or gal in its dialog, and returns the intent started for a result. */
	static Intent pick(Activity activity, int button) {
		activity.findViewById(R.id.camgal).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the gallery picker and answers it with a picture behind a content Uri. */
	static void galleryPick(Activity activity, byte[] picture) {
		Intent chooser = pick(activity, R.id.gal);
		Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void galleryPhotoShowsAtHalfSizeAndHidesCamgal() {
		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 11);
		galleryPick(rect, png(80, 60, Color.RED));
		assertEquals(40, shown(rect).getWidth());
		assertEquals(30, shown(rect).getHeight());
		assertEquals(View.INVISIBLE, rect.findViewById(R.id.camgal).getVisibility());
	}

	@Test
	public void galleryNeedsMountedStorageAndACompletedPick() {
		DiwaliPhotoFrames frames = editor(DiwaliPhotoFrames.class, 1);
		Intent chooser = pick(frames, R.id.gal);
		shadowOf(frames).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertNull(shown(frames));
		assertEquals(View.VISIBLE, frames.findViewById(R.id.camgal).getVisibility());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(pick(frames, R.id.gal));
	}

	/**
	 * The device's MediaStore, as far as Android asks it: for an app that targets SDK 22 it scans
	 * a file:// EXTRA_OUTPUT into a content Uri before the camera starts.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoShowsAtHalfSizeOrTellsTheCameraIsBusy() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		DiwaliPhotoFrames frames = editor(DiwaliPhotoFrames.class, 2);
		Intent capture = pick(frames, R.id.cam);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File pts = new File(Environment.getExternalStorageDirectory(), "PTS.jpg");
		assertEquals(pts.getAbsolutePath(), MediaStoreProvider.scanned);
		assertTrue(pts.delete());
		shadowOf(frames).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(frames.getString(R.string.camerabusy), ShadowToast.getTextOfLatestToast());
		assertNull(shown(frames));

		capture = pick(frames, R.id.cam);
		FileOutputStream out = new FileOutputStream(pts);
		out.write(png(60, 40, Color.BLUE));
		out.close();
		shadowOf(frames).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(30, shown(frames).getWidth());
		assertEquals(View.INVISIBLE, frames.findViewById(R.id.camgal).getVisibility());
	}

	@Test
	public void ornamentsPhotoIsCroppedToThreeByTwo() throws Exception {
		DiwaliPhotoOrnaments ornaments = editor(DiwaliPhotoOrnaments.class, 16);
		galleryPick(ornaments, png(240, 240, Color.GREEN));
		Intent crop = shadowOf(ornaments).getNextStartedActivity();
		File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp.png");
		assertEquals(temp.getPath(), crop.getStringExtra(CropImage.IMAGE_PATH));
		assertEquals(3, crop.getIntExtra(CropImage.ASPECT_X, 0));
		assertEquals(2, crop.getIntExtra(CropImage.ASPECT_Y, 0));
		assertTrue(crop.getBooleanExtra(CropImage.SCALE, false));

		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		ViewGroup buttons = (ViewGroup) cropper.findViewById(android.R.id.content);
		((ViewGroup) buttons.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent result = shadowOf(cropper).getResultIntent();

		shadowOf(ornaments.getContentResolver()).registerInputStream(
				Uri.parse("file:///sdcard/DCIM/temp.png"), new java.io.FileInputStream(temp));
		shadowOf(ornaments).receiveResult(crop, Activity.RESULT_OK, result);
		assertEquals(120, shown(ornaments).getWidth());
		assertEquals(80, shown(ornaments).getHeight());
		assertEquals(View.INVISIBLE, ornaments.findViewById(R.id.camgal).getVisibility());
	}

	/** Opens Text from the editor's text button, as the editor starts it. */
	static Text text(Activity editor, String extra) {
		editor.findViewById(R.id.text).performClick();
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(extra, intent.getStringExtra("text"));
		return Robolectric.buildActivity(Text.class, intent).setup().get();
	}

	/** Opens the colour picker, touches full red in its square and presses the given button. */
	static void pickColour(Text text, int button) {
		text.findViewById(R.id.textcolor).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		long now = SystemClock.uptimeMillis();
		square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
		picker.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void textIsTypedColouredStyledAndSnapshotIntoItsEditor() {
		DiwaliPhotoFrames frames = editor(DiwaliPhotoFrames.class, 3);
		Text text = text(frames, "frames");
		((EditText) text.findViewById(R.id.edtext)).setText("Shubh Deepavali");
		TextView preview = (TextView) text.findViewById(R.id.text);
		assertEquals("Shubh Deepavali", preview.getText().toString());

		pickColour(text, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.BLACK, preview.getCurrentTextColor());
		pickColour(text, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.RED, preview.getCurrentTextColor());

		text.findViewById(R.id.tf7).performClick();
		assertEquals(text.ttf7, preview.getTypeface());
		text.findViewById(R.id.done).performClick();
		assertTrue(text.isFinishing());
		ImageView snapshot = (ImageView) frames.findViewById(R.id.textImageView);
		View rt = text.findViewById(R.id.rt);
		assertEquals(rt.getWidth(), snapshot.getDrawable().getIntrinsicWidth());
		assertEquals(rt.getHeight(), snapshot.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void textDoneRoutesToTheCallingEditorAndCancelLeavesIt() {
		DiwaliPhotoOrnaments ornaments = editor(DiwaliPhotoOrnaments.class, 17);
		text(ornaments, "Ornaments").findViewById(R.id.done).performClick();
		assertNotNull(((ImageView) ornaments.findViewById(R.id.textImageView)).getDrawable());

		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 12);
		Text cancelled = text(rect, "Rect");
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(((ImageView) rect.findViewById(R.id.textImageView)).getDrawable());
		text(rect, "Rect").findViewById(R.id.done).performClick();
		assertNotNull(((ImageView) rect.findViewById(R.id.textImageView)).getDrawable());
	}

	@Test
	public void ornamentsPanelTogglesAndEachButtonAddsItsSticker() {
		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 13);
		View panel = rect.findViewById(R.id.ornamentsrel);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		rect.findViewById(R.id.ornaments).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		rect.findViewById(R.id.ornaments).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());

		ViewGroup relorna = (ViewGroup) rect.findViewById(R.id.relorna);
		for (int k = 1; k <= 20; k++) {
			int button = rect.getResources().getIdentifier("o" + k, "id", rect.getPackageName());
			rect.findViewById(button).performClick();
			assertEquals(k, relorna.getChildCount());
			assertEquals("s" + k, StartTest.drawableName((ImageView) relorna.getChildAt(k - 1)));
		}
		rect.findViewById(R.id.o1).performClick();
		assertEquals(21, relorna.getChildCount());
	}
}
