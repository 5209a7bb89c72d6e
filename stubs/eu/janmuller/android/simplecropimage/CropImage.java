/*
 * Small working replacement for the outside crop screen (eu.janmuller.android.simplecropimage),
 * which no registry here serves. It shows the picture at IMAGE_PATH; Save crops its largest
 * centred ASPECT_X:ASPECT_Y region, writes it back over IMAGE_PATH as PNG and returns that path as
 * "image-path"; Cancel, or a picture that can't be read, returns RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

public class CropImage extends Activity {
	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra(IMAGE_PATH);
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);
		layout.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		Button save = new Button(this);
		save.setText("Save");
		layout.addView(save);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		layout.addView(cancel);
		setContentView(layout);

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int x = getIntent().getIntExtra(ASPECT_X, 1), y = getIntent().getIntExtra(ASPECT_Y, 1);
				int k = Math.min(bitmap.getWidth() / x, bitmap.getHeight() / y);
				try {
					Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - k * x) / 2,
							(bitmap.getHeight() - k * y) / 2, k * x, k * y);
					FileOutputStream ostream = new FileOutputStream(path);
					cropped.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.close();
					setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
				} catch (Exception e) {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
