/*
 * Shows the images saved in DCIM/Diwali Photo Greetings as a grid of bordered thumbnails. onCreate
 * starts a background thread that creates the folder if needed, lists its files and decodes each
 * one downsampled into bit. If none are found, it reveals a no-creations label instead. The thread
 * ends by dismissing a progress dialog, and that dismissal installs the adapter, so the grid is
 * filled only after loading. Tapping a cell decodes that file at full size into the static bitmap
 * and opens CreationView, which reads it. fileNames and bit share one index order.
 */
package com.dorvinia.diwaligreetings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class YourCreation extends Activity {
	/**
	 * Static so CreationView can read the tapped image after this activity starts it.
	 */
	static Bitmap bitmap;
	String [] fileNames;
	GridView gridview;
	TextView nocreation;
	/**
	 * Starts as an empty array, so the adapter gets a valid array even when the thread returns
	 * before filling it.
	 */
	Bitmap [] bit=new Bitmap[0];
	File pictureFileDir;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "207490268", false);
		setContentView(R.layout.activity_yourcreation);
		gridview =(GridView)findViewById(R.id.gridview);
		nocreation=(TextView)findViewById(R.id.nocreation);

		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading),true);
		ringProgressDialog.setCancelable(false);

		new Thread(new Runnable() {
			public void run() {
				try {
					String path="";

					File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

					// The leading slash still resolves under sdDir, giving DCIM/Diwali Photo
					// Greetings.
					pictureFileDir = new File(sdDir,"/Diwali Photo Greetings");

					// mkdirs is only tried when the folder is missing. On failure the thread
					// toasts, dismisses the dialog and returns, and the grid then shows the empty
					// bit.
					if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

						Log.d("", "Can't create directory to save image.");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "Can't create directory to save image.",
										Toast.LENGTH_LONG).show();
							}
						});
						ringProgressDialog.dismiss();
						return;

					}
					if(pictureFileDir.exists())
					{
						// list() can return null; that case and an empty folder both take the else
						// branch.
						fileNames = pictureFileDir.list();

						if(fileNames!=null && fileNames.length>0)
						{
							bit=new Bitmap[fileNames.length];
							for(int i = 0; i< fileNames.length; i++)
							{
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Each image is decoded only as large as a 220x144 cell needs; a file that
								// decodes to nothing gets a blank cell.
								options.inJustDecodeBounds = true;
								path = pictureFileDir.getPath() + "/" +fileNames[i];
								BitmapFactory.decodeFile(path,options);
								// For a 1100x720 image, min(5, 5) is 5, and the decoder rounds
								// that down to a power of two, 4. An image smaller than the cell,
								// or an unreadable one with -1 bounds, gets 0, which max raises to
								// 1.
								options.inSampleSize = Math.max(1, Math.min(options.outWidth / 220, options.outHeight / 144));
								options.inJustDecodeBounds = false;
								bit[i]=BitmapFactory.decodeFile(path,options);
								if(bit[i]==null)
									bit[i]=Bitmap.createBitmap(220, 144, Bitmap.Config.ARGB_8888);
							}
						}
						else
						{
							bit=new Bitmap[0];
							runOnUiThread(new Runnable() {
								public void run() {
									nocreation.setVisibility(TextView.VISIBLE);
								}
							});
						}
					}
					// The one-second pause keeps the dialog up after loading. Any exception is
					// swallowed, and the dialog is still dismissed below.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				ringProgressDialog.dismiss();
			}
		}).start();
		// The listener runs on the UI thread, so setting the adapter here is done after bit holds
		// its final array.
		ringProgressDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				gridview.setAdapter(new ImageAdapter(YourCreation.this.getApplicationContext(),bit));

			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Position maps straight into fileNames because the adapter shows bit in the same
				// order; the tapped file is decoded whole for CreationView.
				bitmap = BitmapFactory.decodeFile(pictureFileDir.getPath() + "/" + fileNames[position]);
				startActivity(new Intent(YourCreation.this,CreationView.class));
				StartAppAd.showAd(YourCreation.this);
			}
		});
	}

	/**
	 * The result is the source plus borderSize on every side: a 220x144 thumbnail with border 2
	 * becomes 224x148, with the image drawn at (2, 2) over yellow.
	 */
	private Bitmap addYellowBorder(Bitmap bmp, int borderSize) {
		Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawColor(Color.YELLOW);
		canvas.drawBitmap(bmp, borderSize, borderSize, null);
		return bmpWithBorder;
	}

	public class ImageAdapter extends BaseAdapter
	{
		private Context mContext;
		private Bitmap [] bitmaps;
		public ImageAdapter(Context c,Bitmap [] bitarray)
		{
			mContext = c;
			bitmaps=bitarray;
		}

		public int getCount() {
			return bitmaps.length;
		}

		public Object getItem(int position) {
			return bitmaps[position];
		}

		public long getItemId(int position) {
			// Every item reports id 0; the click handler uses position, not id.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			if (convertView == null)
			{ 
				imageView = new ImageView(mContext);
			}
			else
			{
				imageView = (ImageView) convertView;
			}

			// Each call stretches the thumbnail to exactly 220x144, ignoring aspect ratio, and
			// builds two new bitmaps, even when convertView is reused.
			Bitmap b=Bitmap.createScaledBitmap(bitmaps[position], 220, 144, false);
			b=addYellowBorder(b, 2);
			imageView.setImageBitmap(b);
			return imageView;
		}
	}
}
