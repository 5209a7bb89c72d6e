/*
 * Composes a greeting picture from a picked photo, a frame chosen by the launching intent and
 * added ornament images, then saves or shares the layout. camgal launches a picker whose result
 * flows through onActivityResult into imageFromCamera or imageFromGallery, which load a half-size
 * bitmap into the photo view. Save and share copy rel's drawing cache into bit on the UI thread,
 * write it to a file on a worker thread behind a non-cancelable progress dialog, and finish in
 * that dialog's dismiss listener. Successful saves advance a preference counter that brings up
 * ratedialog every fifth time until a rate flag is set, and show an ad otherwise.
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
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fields hold the views looked up in onCreate and the state shared between click handlers, worker
 * threads and dialog callbacks.
 */
public class DiwaliPhotoRect extends Activity {
	RelativeLayout rel;
	static ImageView textImageView;
	ImageView image;
	ImageView frameImageView;
	/**
	 * Uri of the photo to load. The camera button sets it to the capture output file before
	 * launching, because imageFromCamera reads the picture from this uri and not from the result
	 * intent; imageFromGallery overwrites it with the picked item.
	 */
	Uri selectedImage;
	/** Used in onActivityResult to identify the selection method image */
	private static final int IMAGE_PICK = 1;
	/** Used in onActivityResult to identify the capture method image */
	private static final int IMAGE_CAPTURE = 2;
	/**
	 * Frame code read from the launching intent's "frames" extra; 0 when the extra is absent.
	 */
	int i = 0;
	/**
	 * True while the ornaments panel is hidden. The ornaments button flips it, and camgal, text,
	 * save and share reset it to true as they hide the panel, so the next ornaments click always
	 * shows the panel.
	 */
	Boolean ch = true;
	Button camgal, text, ornaments, share, save;
	RelativeLayout ornamentsrel, relorna;
	/**
	 * bit holds the snapshot of rel taken by save or share and read afterwards by their worker
	 * threads; bitmap is the decoded photo shown in image.
	 */
	Bitmap bit, bitmap;
	LinearLayout logorel;
	// ornaments
	Button o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12, o13, o14, o15,
			o16, o17, o18, o19, o20;
	/**
	 * Default preferences holding "rate", which once true stops the rating prompt, and "count",
	 * the successful saves since the last prompt.
	 */
	SharedPreferences ratePreferences;
	/**
	 * Working copy of the "count" preference, reloaded from preferences on every successful save.
	 */
	int j = 1;
	boolean ratebool = false;
	/**
	 * Path of the last saved file, written by the save worker thread and read by the dismiss
	 * listener; null there means the save failed and suppresses the toast, the counter update and
	 * the ad.
	 */
	String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StartAppAd.showAd is called later from the save, share and rating paths of this
		// activity.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		setContentView(R.layout.activity_diwaliphotorect);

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
		// The panel starts hidden, matching ch's initial value of true.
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
		ratePreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The photo and the text overlay each get their own MultiTouchListener instance; every
		// ornament image added later gets a new one too.
		image.setOnTouchListener(new MultiTouchListener());
		textImageView.setOnTouchListener(new MultiTouchListener());

		// getting frames
		i = getIntent().getIntExtra("frames", 0);
		// Only these fifteen codes choose a frame drawable. For example an extra of 23 selects w3,
		// while 0 (no extra) or 16 match no branch and leave the layout's own frame image in
		// place.
		if (i == 11) {
			frameImageView.setImageResource(R.drawable.ds1);
		} else if (i == 12) {
			frameImageView.setImageResource(R.drawable.ds2);
		} else if (i == 13) {
			frameImageView.setImageResource(R.drawable.ds3);
		} else if (i == 14) {
			frameImageView.setImageResource(R.drawable.ds4);
		} else if (i == 15) {
			frameImageView.setImageResource(R.drawable.ds5);
		}

		else if (i == 21) {
			frameImageView.setImageResource(R.drawable.w1);
		} else if (i == 22) {
			frameImageView.setImageResource(R.drawable.w2);
		} else if (i == 23) {
			frameImageView.setImageResource(R.drawable.w3);
		} else if (i == 24) {
			frameImageView.setImageResource(R.drawable.w4);
		} else if (i == 25) {
			frameImageView.setImageResource(R.drawable.w5);
		}
		
		else if (i == 31) {
			frameImageView.setImageResource(R.drawable.ds6);
		} else if (i == 32) {
			frameImageView.setImageResource(R.drawable.ds7);
		} else if (i == 33) {
			frameImageView.setImageResource(R.drawable.ds8);
		} else if (i == 34) {
			frameImageView.setImageResource(R.drawable.ds9);
		} else if (i == 35) {
			frameImageView.setImageResource(R.drawable.ds10);
		}

		
		
		// click events

		camgal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the picker also hides the ornaments panel and marks it hidden so the
				// toggle stays in step.
				camgal();
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
			}
		});

		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				// Started with startActivity, not startActivityForResult, so onActivityResult
				// never receives anything from this screen.
				Intent i = new Intent(DiwaliPhotoRect.this, Text.class);
				i.putExtra("text", "Rect");
				startActivity(i);
			}
		});

		ornaments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When ch is true the panel is shown and ch becomes false; the next click hides it
				// and sets ch back to true.
				if (ch == true) {
					ornamentsrel.setVisibility(View.VISIBLE);
					ch = false;
				} else {
					ornamentsrel.setVisibility(View.INVISIBLE);
					ch = true;
				}
			}
		});

		o1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click creates a fresh ImageView with drawable s1 and appends it to relorna,
				// so repeated clicks stack duplicate ornaments. Buttons o2 to o20 below do the
				// same with drawables s2 to s20.
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s1);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s2);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s3);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s4);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s5);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s6);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s7);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s8);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s9);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s10);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s11);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s12);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s13);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o14.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s14);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o15.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s15);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o16.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s16);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o17.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s17);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o18.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s18);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o19.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s19);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		o20.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = new ImageView(DiwaliPhotoRect.this);
				img.setImageResource(R.drawable.s20);
				img.setOnTouchListener(new MultiTouchListener());
				relorna.addView(img);
			}
		});

		// saving ....
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				// logorel is made visible only around the capture and hidden straight after, so
				// rel's drawing cache is built while it is visible.
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
				// The cache is copied with createBitmap before caching is disabled, since
				// disabling the drawing cache discards that bitmap; the copy in bit stays usable
				// by the worker thread.
				bit = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);

				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						DiwaliPhotoRect.this, "", getString(R.string.saving_image),
						true);
				// Non-cancelable, so the dialog closes only through the worker's dismiss call,
				// which in turn fires the listener set below.
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							File sdDir = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

							// Images go into a "Diwali Photo Greetings" folder under the public
							// DCIM directory, created on the first save.
							File pictureFileDir = new File(sdDir,
									"/Diwali Photo Greetings");
							if (!pictureFileDir.exists()) {
								boolean isDirectoryCreated = pictureFileDir
										.mkdirs();
								// When mkdirs fails, filename is nulled before dismissing so the
								// dismiss listener returns without toast, counter change or ad.
								if (!isDirectoryCreated) {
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
							}

							// The current time in milliseconds keeps names distinct, so a save at
							// 1234567 ms gives Photo_1234567.jpg and earlier saves are not
							// overwritten.
							String photoFile = "Photo_"
									+ System.currentTimeMillis() + ".jpg";

							filename = pictureFileDir.getPath() + File.separator
									+ photoFile;
							File pictureFile = new File(filename);

							try {
								if (!pictureFile.exists()) {
									pictureFile.createNewFile();
								}
								// write the bytes in file
								FileOutputStream ostream = new FileOutputStream(
										pictureFile);
								bit.compress(Bitmap.CompressFormat.PNG, 10,
										ostream);

								ostream.flush();
								ostream.close();
							} catch (Exception e) {
								e.printStackTrace();
								// A write failure also nulls filename, making the dismiss listener
								// skip its work after this toast.
								filename = null;
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
									}
								});
							}
							// Holds the progress dialog up for one more second after the write.
							// The outer catch swallows any exception so the dismiss below still
							// runs.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						// Dismissing here fires the listener that reports the saved path and runs
						// the rate/ad logic, unless saving failed.
						ringProgressDialog.dismiss();
					}
				}).start();

				// The listener runs on the UI thread when the worker dismisses the dialog, so the
				// toast, preference writes and ad all happen there, not on the worker.
				ringProgressDialog
						.setOnDismissListener(new OnDismissListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (filename == null)
									return;
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.saved) + " "
												+ filename, Toast.LENGTH_SHORT)
										.show();

								// Trace while "rate" is false: four saves move count 0→1→2→3→4,
								// each showing an ad; the fifth finds 4, shows ratedialog instead
								// and stores 0, so the prompt returns every fifth successful save.
								ratebool = ratePreferences.getBoolean("rate",
										false);
								if (ratebool == false) {
									j = ratePreferences.getInt("count", 0);
									if (j == 4) {
										ratedialog();
										j = 0;
										Editor ed = ratePreferences.edit();
										ed.putInt("count", j);
										ed.commit();
									} else {
										j++;
										Editor ed = ratePreferences.edit();
										ed.putInt("count", j);
										ed.commit();
										StartAppAd.showAd(DiwaliPhotoRect.this);
									}
								} else {
									// Once "rate" is true the counter is no longer read or written
									// and every successful save shows an ad.
									StartAppAd.showAd(DiwaliPhotoRect.this);
								}
							}
						});
			}
		});

		// share your project
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ornamentsrel.setVisibility(View.INVISIBLE);
				ch = true;
				// Same capture as save: logorel visible only during the cache copy, with bit
				// holding the result.
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
				bit = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);

				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						DiwaliPhotoRect.this, "",
						getString(R.string.plzwait), true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							// The share file is always share.png in DCIM: the directory File is
							// turned into a path string with ".png" appended, so each share
							// overwrites the previous file.
							File localFile = new File(Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
									"share");
							File file = new File(localFile + ".png");
							try {
								if (!file.exists()) {
									file.createNewFile();
								}
								// write the bytes in file
								FileOutputStream ostream = new FileOutputStream(
										file);
								bit.compress(Bitmap.CompressFormat.PNG, 10,
										ostream);

								ostream.flush();
								ostream.close();
							} catch (Exception e) {
								e.printStackTrace();
								// Rethrowing sends write failures to the outer catch, which skips
								// the share intent and shows a toast.
								throw e;
							}

							// A file uri for share.png is passed as EXTRA_STREAM for the receiving
							// app to read.
							Uri resourceUri = Uri.fromFile(file);

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
									.getString(R.string.app_name));
							// The message joins sharetext1, the app name and sharetext2, then
							// appends the app's store page address built from the package name.
							String sAux = getResources().getString(
									R.string.sharetext1)
									+ " "
									+ getResources()
											.getString(R.string.app_name)
									+ ". "
									+ getResources().getString(
											R.string.sharetext2);
							sAux += "https://play.google.com/store/apps/details?id="
									+ getPackageName();

							intent.putExtra(Intent.EXTRA_TEXT, sAux);
							intent.putExtra(Intent.EXTRA_STREAM, resourceUri);
							startActivity(Intent.createChooser(intent,
									getString(R.string.shareusing)));
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "Can't share image.", Toast.LENGTH_LONG).show();
								}
							});
						}
						// Dismiss runs after success or failure alike, and its listener shows an
						// ad in both cases.
						ringProgressDialog.dismiss();

					}
				}).start();
				ringProgressDialog
						.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								StartAppAd.showAd(DiwaliPhotoRect.this);
							}
						});
			}
		});
	}

	// camera gallery
	public void camgal() {
		// A plain Dialog from camgal_dialog offers the two sources; each button dismisses it after
		// launching or skipping its picker.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.camgal_dialog);
		dialog.setTitle(getResources().getString(R.string.select));
		Button cam = (Button) dialog.findViewById(R.id.cam);

		cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to PTS.jpg in the external storage root, replaced on each
				// capture; its uri is kept in selectedImage for imageFromCamera.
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
				// The gallery is launched only when external storage is mounted; otherwise the
				// dialog just closes and nothing else happens.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(); // invoke image gallery
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(Intent.createChooser(intent,
							getApplicationContext().getString(
									R.string.selectfrom)), IMAGE_PICK);
				}
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * To handle when an image is selected either from the image gallery or
	 * capture a photo image from the Camera.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled picker, are ignored and leave the
		// current photo in place.
		if (resultCode == RESULT_OK) {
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

	/*************************************************************************
	 * Get image from camera
	 *************************************************************************/

	private void imageFromCamera(int resultCode, Intent data)
			throws IOException {
		try {
			Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes to 2000x1500, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

			image.setImageBitmap(bitmap);
			// After a successful load the picker button is hidden; no code in this class makes it
			// visible again.
			camgal.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open or decode the capture shows the camerabusy message and leaves
			// the photo unchanged.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.camerabusy), Toast.LENGTH_SHORT).show();
		}

	}

	/**************************************************************************
	 * get image from gallery
	 *************************************************************************/
	private void imageFromGallery(int resultCode, Intent data)
			throws IOException {
		try {
			// If data is null this call throws, and the catch below only prints the exception,
			// leaving the photo unchanged.
			selectedImage = data.getData();
			Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

			image.setImageBitmap(bitmap);

			camgal.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void ratedialog() {
		// Two-level prompt: Yes opens the app's store page, while No opens a second dialog asking
		// for suggestions.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.rate_us));
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setMessage(getResources().getString(R.string.rate_msg));

		alertDialog.setButton(getResources().getString(R.string.yes1),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String url = "https://play.google.com/store/apps/details?id="
								+ getPackageName();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						// Stored after starting the viewer, so later saves skip the counter and go
						// straight to the ad.
						Editor editor = ratePreferences.edit();
						editor.putBoolean("rate", true);
						editor.commit();
						dialog.cancel();
					}
				});

		alertDialog.setButton2(getResources().getString(R.string.no1),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								DiwaliPhotoRect.this).create();
						alertDialog.setMessage(getResources().getString(
								R.string.sugg_msg));

						alertDialog.setButton(getResources().getString(
								R.string.yes1),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String mailto = "mailto:feedback@mail.example?cc=&subject="
												+ Uri.encode(getResources()
														.getString(
																R.string.app_name))
												+ "&body="
												+ Uri.encode(getResources()
														.getString(
																R.string.email_msg));
										Intent emailIntent = new Intent(
												Intent.ACTION_SENDTO);
										emailIntent.setData(Uri.parse(mailto));
										// ACTION_SENDTO with a mailto uri throws
										// ActivityNotFoundException when no app can handle it;
										// that case only shows email_error.
										try {
											startActivity(emailIntent);
										} catch (ActivityNotFoundException e) {
											// cannot send email for some reason
											Toast.makeText(
													DiwaliPhotoRect.this,
													getResources()
															.getString(
																	R.string.email_error),
													Toast.LENGTH_SHORT).show();
										}
										// The rate flag is set whether or not a mail app opened,
										// ending the prompt cycle.
										Editor editor = ratePreferences.edit();
										editor.putBoolean("rate", true);
										editor.commit();
										dialog.cancel();
									}
								});

						alertDialog.setButton2(getResources().getString(
								R.string.no1),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Declining both dialogs leaves "rate" false, and since
										// the counter was already reset to 0 the prompt comes back
										// after another five saves.
										StartAppAd.showAd(DiwaliPhotoRect.this);
										dialog.cancel();
									}
								});

						alertDialog.show();
						// Closes the first dialog once the second one is on screen.
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

}
