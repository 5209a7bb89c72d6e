/*
 * Robolectric tests that drive the three photo editors, the Text screen, and the rate and share
 * flows through their real views, dialogs and intents. Each editor is built with the same "frames"
 * extra the launcher sends. Results from the camera, gallery, crop and text screens are fed back
 * with receiveResult. Background saves and shares are awaited until their dialog closes, and only
 * then are toasts, files and preferences checked. The other test classes reuse several static
 * helpers defined here.
 */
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
import android.app.ProgressDialog;
import android.content.ComponentName;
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

/** The three editors, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Mirrors the launcher by putting the code in the int extra "frames"; setup() takes the
	 * activity through create, start and resume so that its views exist.
	 */
	static <T extends Activity> T editor(Class<T> editor, int code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("frames", code);
		return Robolectric.buildActivity(editor, intent).setup().get();
	}

	/**
	 * Encodes a solid-colour ARGB_8888 bitmap as PNG bytes, which gives a decodable picture for
	 * picks and saved files; PNG ignores the quality of 100.
	 */
	static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	/**
	 * Returns null when the image view has no drawable yet, so tests can assert that nothing was
	 * shown; any drawable present must be a BitmapDrawable.
	 */
	static Bitmap shown(Activity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** Waits for the background thread to close the progress dialog, then runs its listener. */
	static void awaitDismiss() throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Polls up to 100 times at 50 ms each, about five seconds, draining the main looper each
		// time so that a dismiss posted from the background thread runs. The final assertion fails
		// the test if the dialog never closes.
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
		// Picking a source must close the choice dialog.
		assertFalse(dialog.isShowing());
		// This is null when nothing was started, which the removed-storage case checks.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the gallery picker and answers it with a picture behind a content Uri. */
	static void galleryPick(Activity activity, byte[] picture) {
		Intent chooser = pick(activity, R.id.gal);
		// The gallery is offered through a chooser, so the ACTION_PICK intent sits in its
		// EXTRA_INTENT. The result is delivered against the chooser, because that is the intent
		// actually started.
		Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content resolver returns these bytes when the editor opens this Uri.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void galleryPhotoShowsAtHalfSizeAndHidesCamgal() {
		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 11);
		galleryPick(rect, png(80, 60, Color.RED));
		// An 80x60 pick is shown at 40x30, half its size in each dimension.
		assertEquals(40, shown(rect).getWidth());
		assertEquals(30, shown(rect).getHeight());
		assertEquals(View.INVISIBLE, rect.findViewById(R.id.camgal).getVisibility());
	}

	@Test
	public void galleryNeedsMountedStorageAndACompletedPick() {
		DiwaliPhotoFrames frames = editor(DiwaliPhotoFrames.class, 1);
		Intent chooser = pick(frames, R.id.gal);
		// A cancelled pick shows no image and leaves camgal visible for another try.
		shadowOf(frames).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertNull(shown(frames));
		assertEquals(View.VISIBLE, frames.findViewById(R.id.camgal).getVisibility());

		// With storage removed, choosing the gallery starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(pick(frames, R.id.gal));
	}

	/**
	 * The device's MediaStore, as far as Android asks it: for an app that targets SDK 22 it scans
	 * a file:// EXTRA_OUTPUT into a content Uri before the camera starts.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Records the argument of the last call, so the test can check which file the camera was
		 * told to write.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			// Every call answers with the same content Uri, whatever its argument.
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
		// The camera is asked to write PTS.jpg at the storage root. Deleting that file before the
		// result arrives acts as a camera that returned without a picture, which must give the
		// camerabusy toast and no image.
		File pts = new File(Environment.getExternalStorageDirectory(), "PTS.jpg");
		assertEquals(pts.getAbsolutePath(), MediaStoreProvider.scanned);
		assertTrue(pts.delete());
		shadowOf(frames).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(frames.getString(R.string.camerabusy), ShadowToast.getTextOfLatestToast());
		assertNull(shown(frames));

		// On the second try a real 60x40 picture sits at that path, and it is shown 30 wide, half
		// size.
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
		// The picked picture goes to DCIM/temp.png, and the crop screen is asked for a 3:2 aspect
		// with scaling.
		File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp.png");
		assertEquals(temp.getPath(), crop.getStringExtra(CropImage.IMAGE_PATH));
		assertEquals(3, crop.getIntExtra(CropImage.ASPECT_X, 0));
		assertEquals(2, crop.getIntExtra(CropImage.ASPECT_Y, 0));
		assertTrue(crop.getBooleanExtra(CropImage.SCALE, false));

		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// The content root of the crop screen holds a row whose second child is pressed. The
		// RESULT_OK and the result intent it produces are then handed back to the editor.
		ViewGroup buttons = (ViewGroup) cropper.findViewById(android.R.id.content);
		((ViewGroup) buttons.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent result = shadowOf(cropper).getResultIntent();

		shadowOf(ornaments).receiveResult(crop, Activity.RESULT_OK, result);
		// The picture is shown at 120x80, the requested 3:2 shape.
		assertEquals(120, shown(ornaments).getWidth());
		assertEquals(80, shown(ornaments).getHeight());
		assertEquals(View.INVISIBLE, ornaments.findViewById(R.id.camgal).getVisibility());

		DiwaliPhotoOrnaments unwritable = editor(DiwaliPhotoOrnaments.class, 18);
		// A directory in temp.png's place makes the copy fail, and then no crop screen starts.
		assertTrue(temp.delete() && temp.mkdir());
		galleryPick(unwritable, png(240, 240, Color.GREEN));
		assertNull(shadowOf(unwritable).getNextStartedActivity());
	}

	/** Opens Text from the editor's text button, as the editor starts it. */
	static Text text(Activity editor, String extra) {
		editor.findViewById(R.id.text).performClick();
		Intent intent = shadowOf(editor).getNextStartedActivity();
		// The text button names its calling editor in the "text" extra, and Text uses that to
		// decide where its result goes.
		assertEquals(extra, intent.getStringExtra("text"));
		return Robolectric.buildActivity(Text.class, intent).setup().get();
	}

	/** Opens the colour picker, touches full red in its square and presses the given button. */
	static void pickColour(Text text, int button) {
		text.findViewById(R.id.textcolor).performClick();
		// Drains the main looper so that anything the click posted has run before the latest
		// dialog is fetched.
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

		// Cancel keeps the starting colour, black; only OK applies the red.
		pickColour(text, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.BLACK, preview.getCurrentTextColor());
		pickColour(text, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.RED, preview.getCurrentTextColor());

		text.findViewById(R.id.tf7).performClick();
		assertEquals(text.ttf7, preview.getTypeface());
		text.findViewById(R.id.done).performClick();
		assertTrue(text.isFinishing());
		// The editor's textImageView receives a snapshot of Text's rt view, so its intrinsic size
		// matches rt exactly.
		ImageView snapshot = (ImageView) frames.findViewById(R.id.textImageView);
		View rt = text.findViewById(R.id.rt);
		assertEquals(rt.getWidth(), snapshot.getDrawable().getIntrinsicWidth());
		assertEquals(rt.getHeight(), snapshot.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void textDoneRoutesToTheCallingEditorAndCancelLeavesIt() {
		DiwaliPhotoOrnaments ornaments = editor(DiwaliPhotoOrnaments.class, 17);
		// Done in a Text screen opened with "Ornaments" sets the snapshot in the ornaments editor.
		text(ornaments, "Ornaments").findViewById(R.id.done).performClick();
		assertNotNull(((ImageView) ornaments.findViewById(R.id.textImageView)).getDrawable());

		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 12);
		Text cancelled = text(rect, "Rect");
		// Cancel finishes Text and sets nothing; a later Done from a fresh Text still reaches the
		// Rect editor.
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
		// Buttons o1 to o20 are looked up by name. Each tap appends one sticker whose drawable is
		// named s plus the same number, so o7 adds s7.
		for (int k = 1; k <= 20; k++) {
			int button = rect.getResources().getIdentifier("o" + k, "id", rect.getPackageName());
			rect.findViewById(button).performClick();
			assertEquals(k, relorna.getChildCount());
			assertEquals("s" + k, StartTest.drawableName((ImageView) relorna.getChildAt(k - 1)));
		}
		// Pressing a button again adds another copy; it does not replace the first.
		rect.findViewById(R.id.o1).performClick();
		assertEquals(21, relorna.getChildCount());
	}

	/**
	 * Builds a finger event from x,y pairs, one pair per finger, with pointer ids 0, 1 and so on.
	 * The action may carry a pointer index shifted by ACTION_POINTER_INDEX_SHIFT.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int k = 0; k < n; k++) {
			ids[k] = new MotionEvent.PointerProperties();
			ids[k].id = k;
			ids[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[k] = new MotionEvent.PointerCoords();
			at[k].x = xy[2 * k];
			at[k].y = xy[2 * k + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void stickerFollowsOneFingerAndTwoFingersScaleAndRotateIt() {
		DiwaliPhotoFrames frames = editor(DiwaliPhotoFrames.class, 5);
		frames.findViewById(R.id.o3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View sticker = ((ViewGroup) frames.findViewById(R.id.relorna)).getChildAt(0);
		// Touches are dispatched through the enclosing rel layout, the way a real finger would
		// reach the sticker.
		ViewGroup rel = (ViewGroup) frames.findViewById(R.id.rel);
		int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		// Dragging one finger from (10,10) to (30,50) moves the sticker by (20,40).
		rel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		rel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
		assertEquals(20, sticker.getTranslationX(), 0.01);
		assertEquals(40, sticker.getTranslationY(), 0.01);

		// A second finger going down at (70,50) only resets the starting points: the span is 40
		// and the angle 0. Moving it to (30,130) makes the span 80 and the angle atan2(80,0) = 90
		// degrees, so the scale doubles and the sticker turns 90.
		rel.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << second, 30, 50, 70, 50));
		rel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50, 30, 130));
		assertEquals(2, sticker.getScaleX(), 0.01);
		assertEquals(2, sticker.getScaleY(), 0.01);
		assertEquals(90, sticker.getRotation(), 0.01);
		float x = sticker.getTranslationX(), y = sticker.getTranslationY();

		// Lifting the second finger resets the start to the remaining finger. The next move of
		// (5,7) then translates by exactly that and leaves the scale alone.
		rel.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << second, 30, 50, 30, 130));
		rel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 35, 57));
		assertEquals(x + 5, sticker.getTranslationX(), 0.01);
		assertEquals(y + 7, sticker.getTranslationY(), 0.01);
		assertEquals(2, sticker.getScaleX(), 0.01);
	}

	static File dcim(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
	}

	/**
	 * Scans every pixel for an exact colour match; the save test uses it to find the frame's
	 * corner colour somewhere in the saved picture.
	 */
	static boolean holds(Bitmap picture, int colour) {
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				if (picture.getPixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void saveWritesTheSnapshotAndNamesIt() throws Exception {
		DiwaliPhotoFrames frames = editor(DiwaliPhotoFrames.class, 4);
		frames.findViewById(R.id.save).performClick();
		// Right after the tap, before the save finishes, logorel is already invisible.
		assertEquals(View.INVISIBLE, frames.findViewById(R.id.logorel).getVisibility());
		awaitDismiss();
		File[] saved = dcim("Diwali Photo Greetings").listFiles();
		assertEquals(1, saved.length);
		// The file is named Photo_ plus digits with a .jpg extension, and the toast gives the
		// saved message followed by the full path.
		assertTrue(saved[0].getName().matches("Photo_[0-9]+\\.jpg"));
		assertEquals(frames.getString(R.string.saved) + " " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		View rel = frames.findViewById(R.id.rel);
		// The saved picture has rel's exact size and contains the frame's top-left colour
		// somewhere.
		assertEquals(rel.getWidth(), picture.getWidth());
		assertEquals(rel.getHeight(), picture.getHeight());
		Bitmap frame = ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.frameImageView)).getDrawable()).getBitmap();
		assertTrue(holds(picture, frame.getPixel(0, 0)));
		// One successful save raises the "count" preference from 0 to 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(frames).getInt("count", 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndCountsNothing() throws Exception {
		// A plain file where the greetings folder should be makes every editor's save fail.
		assertTrue(dcim("Diwali Photo Greetings").createNewFile());
		Activity[] editors = { editor(DiwaliPhotoFrames.class, 6), editor(DiwaliPhotoRect.class, 15),
				editor(DiwaliPhotoOrnaments.class, 26) };
		for (int k = 0; k < editors.length; k++) {
			editors[k].findViewById(R.id.save).performClick();
			awaitDismiss();
			// Each failed save shows exactly one more toast, and count stays 0.
			assertEquals(k + 1, ShadowToast.shownToastCount());
			assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(editors[0]).getInt("count", 0));
	}

	@Test
	public void theFifthSaveAsksForARatingUntilRated() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Seeding count at 4 makes this the fifth save: the rating dialog appears and count resets
		// to 0. Once "rate" is true, a fifth save shows no rating dialog and count stays at 4.
		prefs.edit().putInt("count", 4).commit();
		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 14);
		rect.findViewById(R.id.save).performClick();
		awaitDismiss();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(rect.getString(R.string.rate_msg), shadowOf(rate).getMessage());
		assertEquals(0, prefs.getInt("count", -1));

		prefs.edit().putBoolean("rate", true).putInt("count", 4).commit();
		rect.findViewById(R.id.save).performClick();
		awaitDismiss();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(4, prefs.getInt("count", -1));
	}

	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratePromptOpensTheStoreOrAsksForSuggestions() {
		DiwaliPhotoOrnaments ornaments = editor(DiwaliPhotoOrnaments.class, 19);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ornaments);
		ornaments.ratedialog();
		// OK opens the store page with ACTION_VIEW and stores rate = true.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(ornaments).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertTrue(prefs.getBoolean("rate", false));

		prefs.edit().clear().commit();
		ornaments.ratedialog();
		// Declining leads to a suggestions prompt; declining that too starts nothing and leaves
		// rate false.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ornaments.getString(R.string.sugg_msg),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(ornaments).getNextStartedActivity());
		assertFalse(prefs.getBoolean("rate", false));

		// With activity checking on, nothing handles the mail intent, so accepting suggestions
		// shows the email_error toast; rate is set anyway.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ornaments.ratedialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ornaments.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("rate", false));

		// Once a component registers a mailto SENDTO filter, accepting suggestions starts an email
		// whose data carries the encoded app name as its subject.
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		shadowOf(ornaments.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		shadowOf(ornaments.getPackageManager()).addIntentFilterForActivity(mail, mailto);
		ornaments.ratedialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent email = shadowOf(ornaments).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertTrue(email.getDataString().contains("subject=" + Uri.encode(ornaments.getString(R.string.app_name))));
	}

	/**
	 * The store page that the rate prompt opens and that the share text ends with.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=com.dorvinia.diwaligreetings";

	/** The chooser that Share opens: ACTION_SEND of DCIM/share.png with the subject and text. */
	static void assertShareChooser(Activity activity) {
		// share.png must decode as a bitmap, which shows Share wrote it before offering it.
		assertNotNull(BitmapFactory.decodeFile(dcim("share.png").getPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		String name = activity.getString(R.string.app_name);
		assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is sharetext1, a space, the app name, a period and a space, then sharetext2
		// followed directly by the store page.
		assertEquals(activity.getString(R.string.sharetext1) + " " + name + ". "
				+ activity.getString(R.string.sharetext2) + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(dcim("share.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareWritesSharePngAndOffersIt() throws Exception {
		DiwaliPhotoRect rect = editor(DiwaliPhotoRect.class, 21);
		// A directory at share.png makes writing fail: a "Can't share image." toast appears and no
		// chooser starts. Once it is removed, the next editor shares normally.
		assertTrue(dcim("share.png").mkdir());
		rect.findViewById(R.id.share).performClick();
		awaitDismiss();
		assertEquals("Can't share image.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(rect).getNextStartedActivity());
		assertTrue(dcim("share.png").delete());
		DiwaliPhotoOrnaments ornaments = editor(DiwaliPhotoOrnaments.class, 20);
		ornaments.findViewById(R.id.share).performClick();
		awaitDismiss();
		assertShareChooser(ornaments);
	}
}
