/*
 * Lets the user compose a greeting picture from a frame chosen by an intent extra, a camera or
 * gallery photo cropped to 3:2, draggable ornament stickers and a text view, all inside the layout
 * rel. That layout is then captured as a bitmap and either saved to DCIM or shared. Photo input
 * starts in camgal; the picked or captured image is downscaled, written to DCIM/temp.png and
 * passed to CropImage, and the crop result is decoded into image. Save and share each capture rel
 * on the UI thread and write the file on a worker thread. Their follow-up runs in the progress
 * dialog's dismiss listener, where a save counter in the default preferences decides between a
 * StartApp ad and ratedialog.
 */
package com.dorvinia.diwaligreetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the views, the photo bitmaps and the state shared by click handlers, worker threads and
 * activity results; all of it is set up in onCreate, which must run before any handler fires.
 */
public class DiwaliPhotoOrnaments extends Activity {
	/**
	 * Frame code read from the "frames" extra; it is 0 when the extra is absent, and then
	 * frameImageView gets no frame.
	 */
	int i = 0;
	ImageView image;
	ImageView frameImageView;
	/**
	 * Kept in a static field, so it is reachable through the class rather than an instance; each
	 * onCreate replaces it.
	 */
	static ImageView textImageView;
	Button camgal;
	Button text;
	Button ornaments;
	RelativeLayout ornamentsrel;
	Button save;
	Button share;
	/**
	 * Uri of the current photo source: the camera output file set before capture, or the Uri the
	 * gallery returned; imageFromCamera reads the picture back from it because the camera result
	 * intent is not used.
	 */
	Uri selectedImage;
	/**
	 * Request codes matched in onActivityResult; CROP_FROM_CAMERA marks the crop result for both
	 * camera and gallery photos.
	 */
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	private static final int CROP_FROM_CAMERA = 3;
	/**
	 * Last decoded photo: first the downscaled source, then replaced by the cropped image once the
	 * crop returns.
	 */
	Bitmap bitmap;
	Button o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12, o13, o14, o15,
			o16, o17, o18, o19, o20;
	/**
	 * True while the ornament panel is hidden; the ornaments button flips it, and the other
	 * buttons reset it to true when they hide the panel, so the next ornaments tap shows the panel
	 * again.
	 */
	Boolean ch = true;
	RelativeLayout rel, relorna;
	/**
	 * Snapshot of rel taken by save or share and read by their worker threads.
	 */
	Bitmap bit;
	/**
	 * Path of the last saved picture, set by the save thread and read by the dismiss listener;
	 * null means the save failed.
	 */
	String filename;
	/**
	 * Copy of the "rate" preference, reread on each successful save.
	 */
	boolean ratebool = false;
	SharedPreferences ratePreferences;
	/**
	 * Copy of the "count" preference, reread on each successful save.
	 */
	int j = 1;

	LinearLayout logorel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

		setContentView(R.layout.activity_diwaliphotoornaments);
		image = (ImageView) findViewById(R.id.image);
		frameImageView = (ImageView) findViewById(R.id.frameImageView);
		textImageView = (ImageView) findViewById(R.id.textImageView);
		camgal = (Button) findViewById(R.id.camgal);
		text = (Button) findViewById(R.id.text);

		ornaments = (Button) findViewById(R.id.ornaments);
		ornamentsrel = (RelativeLayout) findViewById(R.id.ornamentsrel);
		relorna = (RelativeLayout) findViewById(R.id.relorna);
		// The panel starts hidden, which matches the initial ch = true.
		ornamentsrel.setVisibility(View.INVISIBLE);

		save = (Button) findViewById(R.id.save);

		share = (Button) findViewById(R.id.share);

		rel = (RelativeLayout) findViewById(R.id.rel);
		logorel = (LinearLayout) findViewById(R.id.logorel);

		o1 = (Button) findViewById(R.id.o1);
		o2 = (Button) findViewById(R.id.o2);
		o3 = (Button) findViewById(R.id.o3);
		o4 = (Button) findViewById(R.id.o4);
		o5 = (Button) findViewById(R.id.o5);
		o6 = (Button) findViewById(R.id.o6);
		o7 = (Button) findViewById(R.id.o7);
		o8 = (Button) findViewById(R.id.o8);
		o9 = (Button) findViewById(R.id.o9);
		o10 = (Button) findViewById(R.id.o10);
		o11 = (Button) findViewById(R.id.o11);
		o12 = (Button) findViewById(R.id.o12);
		o13 = (Button) findViewById(R.id.o13);
		o14 = (Button) findViewById(R.id.o14);
		o15 = (Button) findViewById(R.id.o15);
		o16 = (Button) findViewById(R.id.o16);
		o17 = (Button) findViewById(R.id.o17);
		o18 = (Button) findViewById(R.id.o18);
		o19 = (Button) findViewById(R.id.o19);
		o20 = (Button) findViewById(R.id.o20);

		ratePreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The text overlay gets the same touch handling as each ornament sticker.
		textImageView.setOnTouchListener(new MultiTouchListener());
		
		// Codes 16 to 20 pick b1 to b5, and 26 to 30 pick b6 to b10; for example, 27 shows b7,
		// while any other code, including the default 0, sets no frame.
		i = getIntent().getIntExtra("frames", 0);

		if (i == 16) {
			frameImageView.setImageResource(R.drawable.b1);

		} else if (i == 17) {
			frameImageView.setImageResource(R.drawable.b2);
		} else if (i == 18) {
			frameImageView.setImageResource(R.drawable.b3);

		} else if (i == 19) {
			frameImageView.setImageResource(R.drawable.b4);
		} else if (i == 20) {
			frameImageView.setImageResource(R.drawable.b5);
		} else if (i == 26) {
			frameImageView.setImageResource(R.drawable.b6);
		} else if (i == 27) {
			frameImageView.setImageResource(R.drawable.b7);
		} else if (i == 28) {
			frameImageView.setImageResource(R.drawable.b8);
		} else if (i == 29) {
			frameImageView.setImageResource(R.drawable.b9);
		} else if (i == 30) {
			frameImageView.setImageResource(R.drawable.b10);
		}
		

		camgal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each of these buttons hides the ornament panel and resets ch, so the toggle
				// stays in step with what is on screen.
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				camgal();
			}
		});

		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				// Opens the Text screen with "text" set to "Ornaments"; no result is requested
				// back.
				Intent ac = new Intent(DiwaliPhotoOrnaments.this, Text.class);
				ac.putExtra("text", "Ornaments");
				startActivity(ac);
			}
		});

		ornaments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggle: the first tap shows the panel and sets ch false, and the next tap hides
				// it again.
				if (ch) {
					ornamentsrel.setVisibility(View.VISIBLE);
					ch = false;
				} else {
					ornamentsrel.setVisibility(View.INVISIBLE);
					ch = true;
				}
			}
		});
		// Each tap adds a new ImageView to relorna, so two taps give two stacked copies, and
		// nothing here removes them. o2 to o20 repeat this with drawables s2 to s20.
		o1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s1);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s2);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s3);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s4);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s5);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s6);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s7);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s8);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s9);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s10);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s11);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s12);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s13);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o14.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s14);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o15.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s15);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o16.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s16);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o17.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s17);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o18.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s18);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o19.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s19);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o20.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoOrnaments.this);
				img.setImageResource(R.drawable.s20);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				// The logo layout is visible only while the drawing cache is captured, so it
				// appears in the saved picture but not on screen afterwards.
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
				// The bitmap is built while the cache is still enabled, because turning the cache
				// off releases it.
				bit = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);
				// The dialog is not cancelable, so the user can't act on the screen while the
				// worker thread writes the file.
				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						DiwaliPhotoOrnaments.this, "", getString(R.string.saving_image), true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File sdDir = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							File pictureFileDir = new File(sdDir,
									"/Diwali Photo Greetings");
							// Saves go to DCIM/Diwali Photo Greetings, created when missing. If it
							// can't be created, filename is cleared and the dialog is dismissed,
							// so the listener returns without a message or ad.
							if (!pictureFileDir.exists()
									&& !pictureFileDir.mkdirs()) {
								Log.d("",
										"Can't create directory to save image.");
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												"Can't create directory to save image.",
												Toast.LENGTH_LONG).show();
									}
								});
								filename = null;
								ringProgressDialog.dismiss();
								return;
							}
							// The name uses the current time in milliseconds, so each save makes a
							// new file instead of overwriting the last one.
							String photoFile = "Photo_"
									+ System.currentTimeMillis() + ".jpg";
							filename = pictureFileDir.getPath()
									+ File.separator + photoFile;
							File pictureFile = new File(filename);
							try {
								if (!pictureFile.exists())
									pictureFile.createNewFile();
								FileOutputStream ostream = new FileOutputStream(
										pictureFile);
								bit.compress(CompressFormat.PNG, 10, ostream);
								ostream.flush();
								ostream.close();
							} catch (Exception e) {
								e.printStackTrace();
								// On a write error, filename is cleared, so the dismiss listener
								// shows neither the saved message nor an ad.
								filename = null;
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
									}
								});
							}
							// Keeps the progress dialog up at least one second after the write;
							// the outer catch discards an interruption or any other error here.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						// The dismiss listener below runs after this call. It reads filename,
						// which this thread has set, or cleared when saving failed.
						ringProgressDialog.dismiss();
					}
				}).start();
				ringProgressDialog.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (filename == null)
							return;
						Toast.makeText(getApplicationContext(),
								getString(R.string.saved) + " " + filename,
								Toast.LENGTH_SHORT).show();
						// Until "rate" is true, count runs from 0 to 4. Saves that read 0, 1, 2
						// and 3 store 1 to 4 and show an ad, and the save that reads 4 shows
						// ratedialog instead and stores 0. That makes every fifth successful save
						// ask for a rating. Once "rate" is true, every save shows an ad.
						ratebool = ratePreferences.getBoolean("rate", false);
						if (!ratebool) {
							j = ratePreferences.getInt("count", 0);
							if (j == 4) {
								ratedialog();
								j = 0;
								SharedPreferences.Editor ed = ratePreferences
										.edit();
								ed.putInt("count", j);
								ed.commit();
							} else {
								j++;
								SharedPreferences.Editor ed = ratePreferences
										.edit();
								ed.putInt("count", j);
								ed.commit();
								StartAppAd.showAd(DiwaliPhotoOrnaments.this);
							}
						} else {
							StartAppAd.showAd(DiwaliPhotoOrnaments.this);
						}
					}
				});

			}
		});

		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same capture steps as save: hide the panel, briefly show the logo, and snapshot
				// rel into bit.
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
				bit = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);
				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						DiwaliPhotoOrnaments.this, "", getString(R.string.plzwait),
						true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The shared picture always goes to DCIM/share.png, overwriting the
							// previous one; a write error is rethrown to the outer catch, which
							// shows the failure toast.
							File localFile = new File(
									Environment
											.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
									"share");
							File file = new File(localFile + ".png");
							try {
								if (!file.exists())
									file.createNewFile();
								FileOutputStream ostream = new FileOutputStream(
										file);
								bit.compress(CompressFormat.PNG, 10, ostream);
								ostream.flush();
								ostream.close();
							} catch (Exception e) {
								e.printStackTrace();
								throw e;
							}
							Uri imageUri = Uri.fromFile(file);
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_SUBJECT, getResources()
									.getString(R.string.app_name));
							// The message is sharetext1, a space, the app name, ". ", sharetext2,
							// and then the store page URL built from the package name, appended
							// with no separator.
							String sAux = getResources().getString(
									R.string.sharetext1)
									+ " "
									+ getResources().getString(R.string.app_name)
									+ ". "
									+ getResources().getString(R.string.sharetext2);
							sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
							share.putExtra(Intent.EXTRA_TEXT, sAux);
							share.putExtra(Intent.EXTRA_STREAM, imageUri);
							// The chooser lets the user pick the target app; the image travels as
							// EXTRA_STREAM alongside the text.
							startActivity(Intent.createChooser(share,
									getString(R.string.shareusing)));
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "Can't share image.", Toast.LENGTH_LONG).show();
								}
							});
						}
						ringProgressDialog.dismiss();
					}
				}).start();
				// The ad is shown whenever this dialog closes, whether or not sharing worked.
				ringProgressDialog
						.setOnDismissListener(new OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								StartAppAd.showAd(DiwaliPhotoOrnaments.this);
							}

						});
			}
		});

	}

	/**
	 * Shows a dialog offering camera or gallery; each choice starts an activity for result and
	 * closes the dialog.
	 */
	public void camgal() {
		final Dialog dialog = new Dialog(DiwaliPhotoOrnaments.this);
		dialog.setContentView(R.layout.camgal_dialog);
		dialog.setTitle(getResources().getString(R.string.select));
		Button cam = (Button) dialog.findViewById(R.id.cam);
		cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes its picture to PTS.jpg in the external storage root.
				// selectedImage keeps that Uri, because imageFromCamera reads the file through it.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(Environment.getExternalStorageDirectory(),
						"PTS.jpg");
				Uri imgUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
				selectedImage = imgUri;
				startActivityForResult(intent, IMAGE_CAPTURE);
				dialog.dismiss();
			}
		});
		Button gal = (Button) dialog.findViewById(R.id.gal);
		gal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery picker starts only when external storage is mounted; otherwise the
				// dialog just closes with no message.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent i2 = new Intent();
					i2.setType("image/*");
					i2.setAction(Intent.ACTION_PICK);
					startActivityForResult(
							Intent.createChooser(
									i2,getApplicationContext().getString(R.string.selectfrom)),
							IMAGE_PICK);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera, picker or crop, are ignored
		// and leave the current image in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_PICK:
				try {
					imageFromGallery(resultCode, data);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			case IMAGE_CAPTURE:
				try {
					imageFromCamera(resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both camera and gallery images reach this case, because startCropImage always
			// uses CROP_FROM_CAMERA. Only a non-null "image-path" is checked, and the picture
			// is then reloaded from that path, DCIM/temp.png.
			case CROP_FROM_CAMERA:
				try {
					// The cropped picture is decoded at full size, with no inSampleSize, and it
					// replaces bitmap.
					String path = data.getStringExtra("image-path");
					if (path != null) {
						Uri imageUri = Uri.fromFile(new File(path));
						InputStream in = getContentResolver().openInputStream(imageUri);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
						image.setImageBitmap(bitmap);
						// The photo button is hidden once an image is placed, so it is not offered
						// again on this screen.
						camgal.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Decodes the captured file at half width and height, so a 4000x3000 photo becomes 2000x1500
	 * with a quarter of the pixels. It stores the result as DCIM/temp.png and hands that file to
	 * the cropper. Any failure, including a missing picture, ends in the camerabusy toast and no
	 * crop.
	 */
	private void imageFromCamera(int resultCode, Intent data) throws IOException {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			File localFile = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"temp");
			// temp.png is reused for every pick, so the cropper always reads the latest source
			// picture.
			File file = new File(localFile + ".png");
			try {
				if (!file.exists())
					file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				bitmap.compress(CompressFormat.PNG, 10, ostream);
				ostream.flush();
				ostream.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			startCropImage(file);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.camerabusy), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Follows the same steps as imageFromCamera but reads the Uri the picker returned and stores
	 * it in selectedImage; failures are only logged, with no message to the user.
	 */
	private void imageFromGallery(int resultCode, Intent data) throws IOException {
		try {
			selectedImage = data.getData();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			File localFile = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"temp");
			File file = new File(localFile + ".png");
			try {
				if (!file.exists())
					file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				bitmap.compress(CompressFormat.PNG, 10, ostream);
				ostream.flush();
				ostream.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			startCropImage(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts CropImage on the given file with a 3:2 aspect and scaling on. The result returns as
	 * CROP_FROM_CAMERA, and onActivityResult takes the cropped file path from the "image-path"
	 * extra.
	 */
	private void startCropImage(File file) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, file.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 3);
		intent.putExtra(CropImage.ASPECT_Y, 2);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	/**
	 * Asks for a rating. Yes opens the store page and sets "rate", which stops the save counter
	 * for good. No leads to a second dialog asking for suggestions.
	 */
	public void ratedialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				DiwaliPhotoOrnaments.this).create();
		alertDialog
				.setTitle(getResources().getString(R.string.rate_us));
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setMessage(getResources().getString(R.string.rate_msg));
		alertDialog.setButton(getResources().getString(R.string.yes1),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url = "https://play.google.com/store/apps/details?id="
								+ getPackageName();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						// "rate" is stored only after the store page has been started.
						startActivity(i);
						SharedPreferences.Editor editor = ratePreferences
								.edit();
						editor.putBoolean("rate", true);
						editor.commit();
						dialog.cancel();
					}
				});
		// No closes this dialog and shows the suggestion dialog. "rate" stays false on this path,
		// so the counter keeps running and the prompt returns five saves later.
		alertDialog.setButton2(getResources().getString(R.string.no1),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								DiwaliPhotoOrnaments.this).create();
						alertDialog.setMessage(getResources().getString(
								R.string.sugg_msg));
						alertDialog.setButton(getResources().getString(
								R.string.yes1),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Builds a mailto URI with an empty cc, the app name as
										// subject and email_msg as body, each passed through
										// Uri.encode so spaces and symbols survive.
										String mailto = "mailto:"
												+ "feedback@example.com"
												+ "?cc="
												+ ""
												+ "&subject="
												+ Uri.encode(getResources()
														.getString(
																R.string.app_name))
												+ "&body="
												+ Uri.encode(getResources()
														.getString(
																R.string.email_msg));
										Intent emailIntent = new Intent(
												android.content.Intent.ACTION_SENDTO);
										emailIntent.setData(Uri.parse(mailto));
										// Only the email launch is guarded: with no mail app, the
										// email_error toast is shown, and "rate" is still set
										// below.
										try {
											startActivity(emailIntent);
										} catch (ActivityNotFoundException e) {
											Toast.makeText(
													DiwaliPhotoOrnaments.this,
													getResources()
															.getString(
																	R.string.email_error),
													Toast.LENGTH_SHORT).show();
										}
										SharedPreferences.Editor editor = ratePreferences
												.edit();
										editor.putBoolean("rate", true);
										editor.commit();
										dialog.cancel();
									}
								});
						alertDialog.setButton2(getResources().getString(
								R.string.no1),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Declining to send suggestions shows an ad and leaves
										// "rate" false.
										StartAppAd
												.showAd(DiwaliPhotoOrnaments.this);
										dialog.cancel();
									}
								});
						alertDialog.show();
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

}
