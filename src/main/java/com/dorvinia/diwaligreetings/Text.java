/*
 * Lets the user compose a styled caption and hand it back as an image. Typing in the edit field
 * mirrors the text into a preview TextView. A colour-picker dialog sets the preview's colour, and
 * fifteen buttons, each drawn in its own font, set its typeface. Done snapshots the whole rt
 * layout as a bitmap and places it in the static textImageView of one of three photo activities,
 * chosen by the "text" intent extra, then closes. Cancel closes without changing anything.
 */
package com.dorvinia.diwaligreetings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Text extends Activity {
	EditText edtext; 
	TextView text,textcolortext,donetext,canceltext;
	/**
	 * tf1 to tf15 are font buttons, each paired with the typeface of the same number.
	 */
	Button textcolor,tf1,tf2,tf3,tf4,tf5,tf6,tf7,tf8,tf9,tf10,tf11,tf12,tf13,tf14,tf15,done,cancel;
	String intenttext;
	RelativeLayout rt;
	/**
	 * ttf only styles the three button captions; ttf1 to ttf15 are the choices applied to the
	 * preview.
	 */
	Typeface ttf,ttf1,ttf2,ttf3,ttf4,ttf5,ttf6,ttf7,ttf8,ttf9,ttf10,ttf11,ttf12,ttf13,ttf14,ttf15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		
		rt=(RelativeLayout)findViewById(R.id.rt);
		text=(TextView)findViewById(R.id.text);
		edtext=(EditText)findViewById(R.id.edtext);
		textcolor=(Button)findViewById(R.id.textcolor);
		done=(Button)findViewById(R.id.done);
		cancel=(Button)findViewById(R.id.cancel);
		textcolortext=(TextView)findViewById(R.id.textcolortext);
		donetext=(TextView)findViewById(R.id.donetext);
		canceltext=(TextView)findViewById(R.id.canceltext);
		
		// Each font is loaded from assets once here and reused by every later tap, so no click
		// reloads a file.
		ttf= Typeface.createFromAsset(getAssets(), "Existence-Light.otf");
		textcolortext.setTypeface(ttf,Typeface.BOLD);
		donetext.setTypeface(ttf,Typeface.BOLD);
		canceltext.setTypeface(ttf,Typeface.BOLD);
		
		tf1=(Button)findViewById(R.id.tf1);
		tf2=(Button)findViewById(R.id.tf2);
		tf3=(Button)findViewById(R.id.tf3);
		tf4=(Button)findViewById(R.id.tf4);
		tf5=(Button)findViewById(R.id.tf5);
		tf6=(Button)findViewById(R.id.tf6);
		tf7=(Button)findViewById(R.id.tf7);
		tf8=(Button)findViewById(R.id.tf8);
		tf9=(Button)findViewById(R.id.tf9);
		tf10=(Button)findViewById(R.id.tf10);
		tf11=(Button)findViewById(R.id.tf11);
		tf12=(Button)findViewById(R.id.tf12);
		tf13=(Button)findViewById(R.id.tf13);
		tf14=(Button)findViewById(R.id.tf14);
		tf15=(Button)findViewById(R.id.tf15);

		ttf1= Typeface.createFromAsset(getAssets(), "AlexBrush-Regular.ttf");
		ttf2= Typeface.createFromAsset(getAssets(), "Amadeus.ttf");
		ttf3= Typeface.createFromAsset(getAssets(), "JandaElegantHandwriting.ttf");
		ttf4= Typeface.createFromAsset(getAssets(), "ArchitectsDaughter.ttf");
		ttf5= Typeface.createFromAsset(getAssets(), "FoglihtenNo07.otf");
		ttf6= Typeface.createFromAsset(getAssets(), "black_jack.ttf");
		ttf7= Typeface.createFromAsset(getAssets(), "garto16.ttf");
		ttf8= Typeface.createFromAsset(getAssets(), "Gputeks-Regular.ttf");
		ttf9= Typeface.createFromAsset(getAssets(), "BPscript.otf");
		ttf10= Typeface.createFromAsset(getAssets(), "HennyPenny-Regular.otf");
		ttf11= Typeface.createFromAsset(getAssets(), "Calligraffiti.ttf");
		ttf12= Typeface.createFromAsset(getAssets(), "Capsuula.ttf");
		ttf13= Typeface.createFromAsset(getAssets(), "RechtmanPlain.ttf");
		ttf14= Typeface.createFromAsset(getAssets(), "DancingScript-Regular.otf");
		ttf15= Typeface.createFromAsset(getAssets(), "Redressed.ttf");

		// Each button is drawn in the font it applies, so the button itself serves as the preview
		// of its choice.
		tf1.setTypeface(ttf1);
		tf2.setTypeface(ttf2);
		tf3.setTypeface(ttf3);
		tf4.setTypeface(ttf4);
		tf5.setTypeface(ttf5);
		tf6.setTypeface(ttf6);
		tf7.setTypeface(ttf7);
		tf8.setTypeface(ttf8);
		tf9.setTypeface(ttf9);
		tf10.setTypeface(ttf10);
		tf11.setTypeface(ttf11);
		tf12.setTypeface(ttf12);
		tf13.setTypeface(ttf13);
		tf14.setTypeface(ttf14);
		tf15.setTypeface(ttf15);

		// This extra names the caller and must be non-null. Done compares it against three exact,
		// case-sensitive keys: "frames", "Ornaments" and "Rect".
		intenttext=getIntent().getStringExtra("text");
		
		edtext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Only afterTextChanged does work; it copies the full current text on every edit,
				// so the preview always equals the field.
				text.setText(edtext.getText().toString());
			}
		});
		
		textcolor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The picker always opens at black, not at the preview's current colour.
				// Cancelling it leaves the colour as it was.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(Text.this, Color.BLACK, new OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// Only the preview's colour changes. The colour reaches the caller solely
						// through the snapshot taken on Done.
						text.setTextColor(color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}
				});
				dialog.show();
				
			}
		});
		
		// Each font listener replaces the preview's typeface outright, so the last button tapped
		// wins.
		tf1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf1);
			}
		});
		
		tf2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf2);
			}
		});
		
		tf3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf3);
			}
		});
		
		tf4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf4);
			}
		});
		
		tf5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf5);
			}
		});
		
		tf6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf6);
			}
		});
		
		tf7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf7);
			}
		});
		
		tf8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf8);
			}
		});
		
		tf9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf9);
			}
		});
		
		tf10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf10);
			}
		});
		
		tf11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf11);
			}
		});
		
		tf12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf12);
			}
		});
		
		tf13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf13);
			}
		});
		
		tf14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf14);
			}
		});
		
		tf15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text.setTypeface(ttf15);
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes without touching any caller view, so the earlier caption image, if any,
				// stays.
				Text.this.finish();
			}
		});
		
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Enabling the drawing cache renders rt, including the preview's current text,
				// colour and font, into a cache bitmap.
				rt.setDrawingCacheEnabled(true);
				// A copy is taken so the image survives the cache being switched off on the next
				// line.
				Bitmap	bitmap = Bitmap.createBitmap(rt.getDrawingCache());
				rt.setDrawingCacheEnabled(false);

				// A value matching none of the three keys skips delivery, and the screen still
				// closes.
				if(intenttext.equals("frames"))
				{
					// This is a static field of the calling activity, which must have set it
					// before launching this screen.
					DiwaliPhotoFrames.textImageView.setImageBitmap(bitmap);
				}
				else if(intenttext.equals("Ornaments"))
				{
					DiwaliPhotoOrnaments.textImageView.setImageBitmap(bitmap);
				}
				else if(intenttext.equals("Rect"))
				{
					DiwaliPhotoRect.textImageView.setImageBitmap(bitmap); 
				}
				// Finishing returns to the calling activity, which now shows the new caption
				// image.
				Text.this.finish();
			}
		});
	}
}
