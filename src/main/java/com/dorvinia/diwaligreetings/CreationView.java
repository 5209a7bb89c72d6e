/*
 * Shows the bitmap that YourCreation left in its static field and lets the user share it. Tapping
 * share shows a modal progress dialog and starts a background thread. The thread writes the bitmap
 * as a PNG into the public DCIM directory, builds a send intent carrying that file and a message,
 * and opens a chooser. If any step fails, a toast appears instead. Dismissing the dialog, which
 * the thread does at its end, triggers a StartApp interstitial ad. YourCreation.bitmap must be set
 * before this activity starts.
 */
package com.dorvinia.diwaligreetings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;

public class CreationView extends Activity{
	Bitmap bitmap;
	Button share;
	ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised here, before any showAd call at the dialog's dismissal.
		StartAppSDK.init(this, "207490268", false);
		setContentView(R.layout.activity_creationview);
		image=(ImageView)findViewById(R.id.image);
		share=(Button)findViewById(R.id.share);
		
		// The static field is filled by a grid tap in YourCreation. If it is null, the view shows
		// nothing and compress throws, which leads to the toast.
		bitmap=YourCreation.bitmap;
		
		image.setImageBitmap(bitmap);

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final ProgressDialog ringProgressDialog = ProgressDialog.show(CreationView.this, "", getString(R.string.plzwait),true);
				// A non-cancelable dialog keeps the user from leaving it before the thread ends,
				// so the ad can only follow the thread's own dismiss.
				ringProgressDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							File file = new File(
									Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
									"share");
							// Appending to the File's path turns "DCIM/share" into
							// "DCIM/share.png". Every share reuses and overwrites this one file.
							file = new File(file + ".png");

							try{
								// The file is only created when missing; FileOutputStream
								// truncates an existing file anyway.
								if (!file.exists())
									file.createNewFile();

								FileOutputStream ostream = new FileOutputStream(file);
								// PNG is lossless, so Android ignores the quality value 10 here.
								bitmap.compress(CompressFormat.PNG, 10, ostream);
								ostream.flush();
								ostream.close();
							}
							catch (Exception e) {
								e.printStackTrace();
								// Rethrowing skips the intent block and lands in the outer catch,
								// so a failed write ends in the toast.
								throw e;
							}

							{

								Uri imageUri = Uri.fromFile(file);

								// Create intent to show chooser
								Intent intent = new Intent(Intent.ACTION_SEND);
								// The wildcard image type lets any app that accepts images appear
								// in the chooser.
								intent.setType("image/*");
								
								intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));  
								
								// The message is sharetext1, a space, the app name, ". ",
								// sharetext2, and then the store page address with no space before
								// it.
								String sAux = getResources().getString(R.string.sharetext1) + " ";
								sAux = sAux + getResources().getString(R.string.app_name)  +". ";
								sAux = sAux + getResources().getString(R.string.sharetext2);
								sAux = sAux + "https://play.google.com/store/apps/details?id=com.dorvinia.diwaligreetings";

								intent.putExtra(Intent.EXTRA_TEXT, sAux);
								intent.putExtra(Intent.EXTRA_STREAM, imageUri);

								CreationView.this.startActivity(Intent.createChooser(intent, getString(R.string.shareusing)));
							}


						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "Can't share image.", Toast.LENGTH_LONG).show();
								}
							});
						}
						// Reached on both success and failure, so the dismiss listener and its ad
						// fire either way.
						ringProgressDialog.dismiss();
					}
				}).start();
				// Each dismissal of this dialog shows an interstitial ad.
				ringProgressDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						StartAppAd.showAd(CreationView.this);
					}
				});
			}
		});

	}
}
