/*
 * Builds a greeting picture and then saves or shares it. The picture is a frame drawable chosen by
 * the "frames" intent extra, a photo taken with the camera or picked from the gallery, any number
 * of ornament stickers added to relorna, and the text image view. Save and share both flatten the
 * rel container into the bitmap bit, with logorel shown only for that capture. A worker thread
 * writes bit to a file under the public DCIM directory and then dismisses a progress dialog. That
 * dialog's dismiss listener shows the saved path and an ad. For saves only, it also drives a
 * counter in default shared preferences that brings up the rate dialog on every fifth save until
 * the "rate" flag is set.
 */
package com.dorvinia.diwaligreetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One screen that holds all editing, saving and sharing state in instance fields; the photo and
 * camera results arrive back through onActivityResult.
 */
public class DiwaliPhotoFrames extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture.
	 */
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	/**
	 * Frame number read from the "frames" extra in onCreate; only 1 to 10 and 36 to 45 select a
	 * drawable.
	 */
	int i = 0;
	Button save,share, camgal, text, ornaments;
	/**
	 * True while the ornaments panel is hidden; the ornaments button flips it, and camgal, text,
	 * save and share reset it to true when they hide the panel.
	 */
	Boolean ch = true;
	RelativeLayout rel, ornamentsrel, relorna;
	static ImageView textImageView;
	ImageView image;
	LinearLayout logorel;
	Button o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12, o13, o14, o15;
	Button o16, o17, o18, o19, o20;
	/**
	 * bitmap holds the decoded photo shown in image; bit holds the latest flattened capture of rel
	 * that the save and share threads write out.
	 */
	Bitmap bitmap, bit;
	ImageView frameImageView;
	/**
	 * Set by the camera button before launching the camera, and by imageFromGallery from the
	 * returned data, so both decoders read the photo through this one URI.
	 */
	Uri selectedImage;
	/**
	 * Full path of the last saved file, written on the save thread and read by the dismiss
	 * listener; null tells the listener that saving failed.
	 */
	String filename;
	/**
	 * Working copy of the "count" preference used to time the rate prompt.
	 */
	int j =1;
	SharedPreferences ratePreferences;
	/**
	 * Copy of the "rate" preference; once true the rate prompt is never shown again and every save
	 * just shows an ad.
	 */
	boolean ratebool=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		setContentView(R.layout.activity_diwaliphotoframes);
		image = (ImageView) findViewById(R.id.image);
		frameImageView = (ImageView) findViewById(R.id.frameImageView);
		textImageView = (ImageView) findViewById(R.id.textImageView);
		camgal = (Button) findViewById(R.id.camgal);
		text = (Button) findViewById(R.id.text);
		save = (Button) findViewById(R.id.save);
		share = (Button) findViewById(R.id.share);
		rel = (RelativeLayout) findViewById(R.id.rel);
		ornaments = (Button) findViewById(R.id.ornaments);
		ornamentsrel = (RelativeLayout) findViewById(R.id.ornamentsrel);
		// Starts hidden so that it agrees with ch starting as true.
		ornamentsrel.setVisibility(View.INVISIBLE);
		relorna = (RelativeLayout) findViewById(R.id.relorna);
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

		// The photo, the text view and every ornament added later each get their own
		// MultiTouchListener instance.
		image.setOnTouchListener(new MultiTouchListener());
		textImageView.setOnTouchListener(new MultiTouchListener());
		// The same default preferences file holds both the "count" and "rate" keys that the save
		// flow and ratedialog share.
		ratePreferences = PreferenceManager.getDefaultSharedPreferences(DiwaliPhotoFrames.this);
		Intent extras = this.getIntent();
		// A missing extra gives 0, which matches no branch below and leaves the frame view as the
		// layout set it.
		i = extras.getIntExtra("frames", 0);

		// Two number ranges map onto one run of drawables: 1 to 10 give d1 to d10, and 36 to 45
		// give d11 to d20, so for example 38 gives d13.
		if (i == 1) {
			frameImageView.setImageResource(R.drawable.d1);
		} else if (i == 2) {
			frameImageView.setImageResource(R.drawable.d2);
		} else if (i == 3) {
			frameImageView.setImageResource(R.drawable.d3);
		} else if (i == 4) {
			frameImageView.setImageResource(R.drawable.d4);
		} else if (i == 5) {
			frameImageView.setImageResource(R.drawable.d5);
		} else if (i == 6) {
			frameImageView.setImageResource(R.drawable.d6);
		} else if (i == 7) {
			frameImageView.setImageResource(R.drawable.d7);
		} else if (i == 8) {
			frameImageView.setImageResource(R.drawable.d8);
		} else if (i == 9) {
			frameImageView.setImageResource(R.drawable.d9);
		} else if (i == 10) {
			frameImageView.setImageResource(R.drawable.d10);
		} else if (i == 36) {
			frameImageView.setImageResource(R.drawable.d11);
		} else if (i == 37) {
			frameImageView.setImageResource(R.drawable.d12);
		} else if (i == 38) {
			frameImageView.setImageResource(R.drawable.d13);
		} else if (i == 39) {
			frameImageView.setImageResource(R.drawable.d14);
		} else if (i == 40) {
			frameImageView.setImageResource(R.drawable.d15);
		} else if (i == 41) {
			frameImageView.setImageResource(R.drawable.d16);
		} else if (i == 42) {
			frameImageView.setImageResource(R.drawable.d17);
		} else if (i == 43) {
			frameImageView.setImageResource(R.drawable.d18);
		} else if (i == 44) {
			frameImageView.setImageResource(R.drawable.d19);
		} else if (i == 45) {
			frameImageView.setImageResource(R.drawable.d20);
		}

		// Opens the camera or gallery chooser and closes the ornaments panel so it does not cover
		// the photo.
		camgal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				camgal();
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
			}
		});

		// Opens the Text activity with the extra "text" set to "frames".
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				Intent i = new Intent(DiwaliPhotoFrames.this, Text.class);
				i.putExtra("text", "frames");
				startActivity(i);

			}
		});
		// Each tap flips the panel between visible and invisible, with ch tracking which state it
		// is in.
		ornaments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ch) {
					ornamentsrel.setVisibility(View.VISIBLE);
					ch = false;
				} else {
					ornamentsrel.setVisibility(View.INVISIBLE);
					ch = true;
				}

			}
		});

		// Each tap adds a new sticker view, so repeated taps stack duplicates; the o1 to o20
		// handlers differ only in the drawable, s1 to s20.
		o1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s1);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s2);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s3);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s4);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s5);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s6);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s7);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s8);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s9);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s10);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s11);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s12);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s13);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s14);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s15);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s16);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o17.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s17);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o18.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s18);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o19.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s19);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});
		o20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoFrames.this);
				img.setImageResource(R.drawable.s20);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		// The capture happens on the UI thread and the file write on a background thread; the
		// result reaches the user through the progress dialog's dismiss listener.
		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				// The logo row is made visible only for the capture, so it appears in the saved
				// picture but not on screen.
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
				// The drawing cache is copied before caching is turned off, because turning it off
				// discards the cache bitmap; bit keeps the copy.
				bit = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);
				// Not cancelable, so the dialog closes only when the worker thread calls dismiss.
				final ProgressDialog ringProgressDialog = ProgressDialog
						.show(DiwaliPhotoFrames.this, "", getString(R.string.saving_image), true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							// Files go to a folder named "Diwali Photo Greetings" inside the
							// public DCIM directory, which is created on first use.
							File pictureFileDir = new File(sdDir, "/" + "Diwali Photo Greetings");
							if (!pictureFileDir.exists()) {
								boolean isDirectoryCreated = pictureFileDir.mkdirs();
								if (!isDirectoryCreated) {
									Log.d("", "Can't create directory to save image.");
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
										}
									});
									// Clearing filename before dismiss makes the dismiss listener
									// return early, so no saved message or ad is shown after this
									// failure.
									filename = null;
									ringProgressDialog.dismiss();
									return;
								}
							}
							// The current time in milliseconds makes each file name unique, so
							// earlier saves are not overwritten.
							String photoFile = "Photo_" + System.currentTimeMillis() + ".jpg";
							filename = pictureFileDir.getPath() + File.separator
									+ photoFile;
							File pictureFile = new File(filename);
							try {
								if (!pictureFile.exists())
									pictureFile.createNewFile();
								FileOutputStream ostream = new FileOutputStream(pictureFile);
								// The bitmap is written as PNG data, whatever the file extension
								// says.
								bit.compress(Bitmap.CompressFormat.PNG, 10, ostream);
								ostream.flush();
								ostream.close();
							} catch (Exception e) {
								e.printStackTrace();
								filename = null;
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
									}
								});
							}
							// Keeps the progress dialog up for at least a second after the write;
							// an exception here is swallowed by the empty outer catch.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						// Dismissing the dialog fires the OnDismissListener set below, which shows
						// the toast with filename and runs the rate/ad logic, unless saving failed.
						ringProgressDialog.dismiss();
					}
				}).start();

				// Runs after the worker thread dismisses the dialog, and all the rate and ad logic
				// depends on whether filename is set.
				ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								if (filename == null)
									return;
								Toast.makeText(
										getApplicationContext(),getString(R.string.saved)+" "+filename, Toast.LENGTH_SHORT)
										.show();
								// A missing "rate" key reads as false, so new installs take part
								// in the counter.
								ratebool=ratePreferences.getBoolean("rate", false);
								if(!ratebool)
								{
									// Trace from a fresh install: the first four saves read 0, 1,
									// 2 and 3, show an ad and store 1 to 4; the fifth save reads 4
									// and opens the rate dialog.
									j=ratePreferences.getInt("count", 0);
									if(j==4)
									{
										ratedialog();
										// The count is reset to 0 after ratedialog is shown, so if
										// the user declines, the prompt comes back on the fifth
										// save after that.
										j=0;
										SharedPreferences.Editor ed =ratePreferences.edit();
										ed.putInt("count", j);
										ed.commit();
										
									}						
									else
									{
										j=j+1;
										SharedPreferences.Editor ed =ratePreferences.edit();
										ed.putInt("count", j);
										ed.commit();
										StartAppAd.showAd(DiwaliPhotoFrames.this);
									}
								}
								else
								{
									// Once the user has rated or sent feedback, every save goes
									// straight to an ad.
									StartAppAd.showAd(DiwaliPhotoFrames.this);
								}
							}
						});
			}
		});
		// Uses the same capture steps as save, but writes one fixed file that each share
		// overwrites, then hands it to a send chooser.
		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
				bit = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);
				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						DiwaliPhotoFrames.this, "",
						getString(R.string.plzwait), true);
				ringProgressDialog.setCancelable(false);

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File localFile = new File(Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
									"share");
							// The path is DCIM/share.png, made by adding ".png" to the path string
							// of the "share" file.
							File file = new File(localFile + ".png");

							try {
								try {
									if (!file.exists())
										file.createNewFile();
									FileOutputStream ostream = new FileOutputStream(
											file);
									bit.compress(Bitmap.CompressFormat.PNG, 10,
											ostream);
									ostream.flush();
									ostream.close();
								} catch (Exception e) {
									e.printStackTrace();
									// The write failure is logged here and rethrown; the outer
									// catch turns it into the "Can't share image." toast, and the
									// chooser is not opened.
									throw e;
								}

							} catch (Throwable e) {

								throw e;
							}
							// The image goes out as a file URI in EXTRA_STREAM, and the message
							// text goes in EXTRA_TEXT.
							Uri imageUri = Uri.fromFile(file);
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
							String sAux = getResources().getString(R.string.sharetext1)+" "+getResources().getString(R.string.app_name)+"."+" "+getResources().getString(R.string.sharetext2);
							// The store link ends in this app's package name, taken at run time,
							// so it fits any build.
							sAux = sAux + "https://play.google.com/store/apps/details?id="+ getPackageName();
							intent.putExtra(Intent.EXTRA_TEXT, sAux);
							intent.putExtra(Intent.EXTRA_STREAM, imageUri);
							startActivity(Intent.createChooser(intent, getString(R.string.shareusing)));

						} catch (Exception e) {
							// Any failure in the share steps ends up here and is reported by a
							// toast on the UI thread; the dialog is still dismissed after this.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "Can't share image.", Toast.LENGTH_LONG).show();
								}
							});
						}
						ringProgressDialog.dismiss();
					}
				}).start();

				// Unlike save, sharing always shows an ad when the dialog closes, whether it
				// worked or not, and it never touches the rate counter.
				ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								StartAppAd.showAd(DiwaliPhotoFrames.this);
							}
						});
			}
		});
	}

	/**
	 * Shows a small dialog with camera and gallery buttons; both start activities whose results
	 * return through onActivityResult.
	 */
	public void camgal() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.camgal_dialog);

		dialog.setTitle(getResources().getString(R.string.select));
		Button cam = (Button) dialog.findViewById(R.id.cam);
		cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera is told to write its picture to PTS.jpg at the root of external
				// storage, and each capture replaces the one before.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(Environment.getExternalStorageDirectory(),
						"PTS" + ".jpg");
				Uri imgUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
				// Stored before launch because imageFromCamera reads the picture back from this
				// URI, not from the returned intent.
				selectedImage = imgUri;
				startActivityForResult(intent, IMAGE_CAPTURE);
				dialog.dismiss();

			}
		});
		Button gal = (Button) dialog.findViewById(R.id.gal);
		gal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery is opened only when external storage is mounted; otherwise the tap
				// just closes the dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(Intent.createChooser(intent,
									getApplicationContext().getString(R.string.selectfrom)),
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

		// Cancelled or failed results are ignored, so the current photo stays as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case IMAGE_PICK:

					try {
						imageFromGallery(resultCode, data);

					} catch (IOException e) {
						e.printStackTrace();
					}

					break;

				case IMAGE_CAPTURE:
					try {
						imageFromCamera(resultCode, data);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

			}
		}
	}


	/**
	 * Decodes the captured picture at reduced size into image and hides the camera/gallery button
	 * once a photo is shown.
	 */
	private void imageFromCamera(int resultCode, Intent data) throws IOException {

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so a 4000 by 3000 picture decodes to 2000 by
			// 1500, a quarter of the pixels.
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			image.setImageBitmap(bitmap);
			// Hiding the picker button after a photo loads means the photo can no longer be
			// replaced from this screen.
			camgal.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
			// Any read or decode failure is reported with the camerabusy message.
			Toast.makeText(getApplicationContext(), 	getResources().getString(R.string.camerabusy), Toast.LENGTH_SHORT).show();
		}

	}

	private void imageFromGallery(int resultCode, Intent data) throws IOException {
		try {
			// The gallery's returned URI replaces any earlier camera URI in selectedImage.
			selectedImage = data.getData();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			image.setImageBitmap(bitmap);
			camgal.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			// Gallery failures are only logged, so the user sees no message and the previous image
			// stays.
			e.printStackTrace();

		}

	}
	/**
	 * Shown from the save dismiss listener when the stored count reaches 4; both positive answers
	 * set "rate" so the prompt never comes back.
	 */
	public void ratedialog()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.rate_us));
		alertDialog.setIcon(R.drawable.icon);

		alertDialog.setMessage(getResources().getString(R.string.rate_msg));
		alertDialog.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Opens this app's store page, using the package name found at run time.
				String url = "https://play.google.com/store/apps/details?id="+getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				SharedPreferences.Editor editor = ratePreferences.edit();
				// Stored with commit, so the flag is saved before the dialog closes.
				editor.putBoolean("rate", true);
				editor.commit();
				dialog.cancel();

			}
		});

		// Declining to rate leads to a second dialog that asks for feedback by email.
		alertDialog.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				final AlertDialog alertDialog = new AlertDialog.Builder(DiwaliPhotoFrames.this).create();
				alertDialog.setMessage(getResources().getString(R.string.sugg_msg));
				alertDialog.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String aEmailList = "feedback@photoframes.example";
						String aSubject = "subject=" + Uri.encode(getResources().getString(R.string.app_name));
						String aBody = "body=" + Uri.encode(getResources().getString(R.string.email_msg));
						// The mailto URI carries an empty cc plus a subject and body encoded with
						// Uri.encode, so spaces and symbols in the strings stay valid.
						String aMailTo = "mailto:" + aEmailList + "?cc=" + "" + "&" + aSubject + "&" + aBody;
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(aMailTo));
						// Without an email app, startActivity throws ActivityNotFoundException,
						// which is turned into a toast.
						try {

							startActivity(emailIntent);

						} catch (ActivityNotFoundException e) {

							Toast.makeText(DiwaliPhotoFrames.this,  getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();

						}

						// "rate" is set even when no email app was found, which still turns the
						// prompt off for good.
						SharedPreferences.Editor editor = ratePreferences.edit();
						editor.putBoolean("rate", true);
						editor.commit();
						dialog.cancel();
					}
				});

				alertDialog.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Declining both leaves "rate" false, so the count cycle starts again and
						// shows the prompt once more after later saves.
						StartAppAd.showAd(DiwaliPhotoFrames.this);
						dialog.cancel();
					}
				});

				alertDialog.show();
				// Closes the first rate dialog after the feedback dialog has been shown.
				dialog.cancel();

			}
		});

		alertDialog.show();
	}
}
