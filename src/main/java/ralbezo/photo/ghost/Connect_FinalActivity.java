/*
 * Shows two stacked photos, with the lower one semi-transparent, and lets the user change its
 * opacity, apply one filter to both layers, and save the combined view as a PNG before opening the
 * share screen. onCreate picks a layout by screen size and may start an interstitial ad. It fills
 * the two image views from Utilbitmap's static bitmaps and wires the opacity, effect and save
 * buttons. The effect button snapshots both image views into bitmaptop and bitmapdown, and
 * buttonClicked filters those snapshots, so that button has to be tapped before any effect tile is
 * picked. Saving captures relmaintop through loadBitmapFromView, writes it with saveImg, and
 * passes the file name to ShareActivity.
 */
package ralbezo.photo.ghost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Connect_FinalActivity extends Activity
{
	/**
	 * Created only when the ad switch is on; its listener shows the ad as soon as it finishes
	 * loading.
	 */
	private InterstitialAd interstitial;
	RelativeLayout relmaintop;
	HorizontalScrollView hsv;
	ImageView imgtop,imgdown,imgopacity,imgeffect,imgsave;
	/**
	 * bitmaptop and bitmapdown hold the snapshots taken on the effect tap, and bitmapefftop and
	 * bitmapeffdown only point at those same objects before filtering; bitsave holds the capture
	 * written on save.
	 */
	Bitmap bitmaptop,bitmapdown,bitmapefftop,bitmapeffdown,bitSave,MainBitmap,bitsave;
	SeekBar barOpacity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Large and extra-large screens get the tablet layout.
		if(isTablet(getApplicationContext()))
		{
			setContentView(R.layout.connect_final_activity_tab);
		}
		else
		{
			setContentView(R.layout.connect_final_activity);	
		}

		if (RalbeZo_const.isActive_adMob)
		{
			// Any exception during ad setup is swallowed, so the screen still opens without an ad.
			try
			{
				AdRequest adRequest =
						new AdRequest.Builder().build();
				interstitial = new InterstitialAd(Connect_FinalActivity.this);
				interstitial.setAdUnitId(RalbeZo_const.INTRESTITIAL_AD_PUB_ID);
				interstitial.loadAd(adRequest);
				// The waiting toast appears only when isOnline reports a connected or connecting
				// network.
				if (isOnline())
				{
					Toast.makeText(getApplicationContext(), "Please wait ad loading...", Toast.LENGTH_LONG).show();
				}
				// The listener is attached after loadAd, and a failed load is ignored.
				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}
					public void onAdFailedToLoad(int errorCode) {
					}
				});
			}
			catch(Exception e)
			{
			}
		}	
		
		relmaintop=(RelativeLayout)findViewById(R.id.relmaintop);
		imgtop=(ImageView)findViewById(R.id.imgtop);
		imgdown=(ImageView)findViewById(R.id.imgbottom);
		imgtop.setImageBitmap(Utilbitmap.bitmaptop);
		imgdown.setImageBitmap(Utilbitmap.bitmapbottom);

		imgopacity=(ImageView)findViewById(R.id.imgopacity);
		imgeffect=(ImageView)findViewById(R.id.imgeffect);
		imgsave=(ImageView)findViewById(R.id.imgsave);
		hsv=(HorizontalScrollView)findViewById(R.id.scrollEff);

		barOpacity=(SeekBar)findViewById(R.id.seekopacity);
		// setAlpha(int) takes 0–255, so 127 shows the lower image at about half opacity, matching
		// the seek bar's starting progress set further down.
		imgdown.setAlpha(127);

		// The opacity button toggles the seek bar and always hides the effect strip, so at most
		// one of the two panels is open after a tap.
		imgopacity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (barOpacity.getVisibility()==View.GONE)
				{
					barOpacity.setVisibility(View.VISIBLE);
				}
				else
				{
					barOpacity.setVisibility(View.GONE);
				}
				hsv.setVisibility(View.GONE);
			}
		});		

		imgeffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//set Effect bitmaps- start
				MainBitmap=loadBitmapFromView(relmaintop);
				bitmaptop=loadBitmapFromView(imgtop);
				bitmapdown=loadBitmapFromView(imgdown);
				//set Effect bitmaps- end

				barOpacity.setVisibility(View.GONE);
				if (hsv.getVisibility()==View.GONE)
				{
					hsv.setVisibility(View.VISIBLE);
				}
				else
				{
					hsv.setVisibility(View.GONE);
				}
			}
		});

		imgsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				barOpacity.setVisibility(View.GONE);
				hsv.setVisibility(View.GONE);

				// Capturing the parent layout saves both layers together, with the current opacity
				// and filters.
				bitsave=loadBitmapFromView(relmaintop);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				// Names are precise to the second, so two saves in the same second share a file
				// name and the later one overwrites the earlier.
				String fname = sdf.format(new Date());
				// On failure the user stays on this screen and no share screen opens.
				if (!saveImg(bitsave,fname))
				{
					Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_LONG).show();
					return;
				}
				Intent ishare=new Intent(Connect_FinalActivity.this,ShareActivity.class);
				// Only the file name with its extension is passed, not the directory.
				ishare.putExtra("name", fname+".png");
				ishare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ishare);
			}
		});

		// The listener is attached only after these calls, so they move the bar without touching
		// imgdown's alpha.
		barOpacity.setProgress(127);
		barOpacity.incrementProgressBy(1);
		barOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The progress goes straight to the image alpha, so the bar's range decides how
				// transparent the lower layer can get.
				imgdown.setAlpha(progress);
			}
		});
	}//oncreate

	/**
	 * Dispatches on the clicked view's id and runs the same filter with the same parameters on
	 * both snapshots so the two layers match. It filters the snapshots from the last effect-button
	 * tap, not the images now shown. An id with no matching branch only shows the toast.
	 */
	public void buttonClicked(View v) {
		Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();	
		ImageFilters_effect imgFilter = new ImageFilters_effect();

		if (v.getId()==R.id.effect_black) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			
			imgtop.setImageBitmap(imgFilter.applyBlackFilter(bitmapefftop));
			imgdown.setImageBitmap(imgFilter.applyBlackFilter(bitmapeffdown));

		}else if (v.getId()==R.id.effect_boost_1) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyBoostEffect(bitmapefftop, 1, 40f));
			imgdown.setImageBitmap(imgFilter.applyBoostEffect(bitmapeffdown, 1, 40f));

		}else if (v.getId()==R.id.effect_boost_2) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyBoostEffect(bitmapefftop, 2, 30f));
			imgdown.setImageBitmap(imgFilter.applyBoostEffect(bitmapeffdown, 2, 30f));

		}else if (v.getId()==R.id.effect_boost_3) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyBoostEffect(bitmapefftop, 3, 67f));
			imgdown.setImageBitmap(imgFilter.applyBoostEffect(bitmapeffdown, 3, 67f));

		}else if (v.getId()==R.id.effect_brightness) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyBrightnessEffect(bitmapefftop, 80));
			imgdown.setImageBitmap(imgFilter.applyBrightnessEffect(bitmapeffdown, 80));

		}else if (v.getId()==R.id.effect_color_red) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyColorFilterEffect(bitmapefftop, 255, 0, 0));
			imgdown.setImageBitmap(imgFilter.applyColorFilterEffect(bitmapeffdown, 255, 0, 0));

		}else if (v.getId()==R.id.effect_color_green) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyColorFilterEffect(bitmapefftop, 0, 255, 0));
			imgdown.setImageBitmap(imgFilter.applyColorFilterEffect(bitmapeffdown, 0, 255, 0));

		}else if (v.getId()==R.id.effect_color_blue) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyColorFilterEffect(bitmapefftop, 0, 0, 255));
			imgdown.setImageBitmap(imgFilter.applyColorFilterEffect(bitmapeffdown, 0, 0, 255));

		}else if (v.getId()==R.id.effect_color_depth_64) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyDecreaseColorDepthEffect(bitmapefftop, 64));
			imgdown.setImageBitmap(imgFilter.applyDecreaseColorDepthEffect(bitmapeffdown, 64));

		}else if (v.getId()==R.id.effect_color_depth_32) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyDecreaseColorDepthEffect(bitmapefftop, 32));
			imgdown.setImageBitmap(imgFilter.applyDecreaseColorDepthEffect(bitmapeffdown, 32));

		}else if (v.getId()==R.id.effect_contrast) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyContrastEffect(bitmapefftop, 70));
			imgdown.setImageBitmap(imgFilter.applyContrastEffect(bitmapeffdown, 70));

		}else if (v.getId()==R.id.effect_flea) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyFleaEffect(bitmapefftop));
			imgdown.setImageBitmap(imgFilter.applyFleaEffect(bitmapeffdown));

		}else if (v.getId()==R.id.effect_gaussian_blue) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyGaussianBlurEffect(bitmapefftop));
			imgdown.setImageBitmap(imgFilter.applyGaussianBlurEffect(bitmapeffdown));

		}else if (v.getId()==R.id.effect_gamma) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyGammaEffect(bitmapefftop, 1.8, 1.8, 1.8));
			imgdown.setImageBitmap(imgFilter.applyGammaEffect(bitmapeffdown, 1.8, 1.8, 1.8));

		}else if (v.getId()==R.id.effect_grayscale) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyGreyscaleEffect(bitmapefftop));
			imgdown.setImageBitmap(imgFilter.applyGreyscaleEffect(bitmapeffdown));

		}else if (v.getId()==R.id.effect_hue) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyHueFilter(bitmapefftop, 2));
			imgdown.setImageBitmap(imgFilter.applyHueFilter(bitmapeffdown, 2));

		}else if (v.getId()==R.id.effect_invert) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyInvertEffect(bitmapefftop));
			imgdown.setImageBitmap(imgFilter.applyInvertEffect(bitmapeffdown));

		}else if (v.getId()==R.id.effect_mean_remove) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyMeanRemovalEffect(bitmapefftop));
			imgdown.setImageBitmap(imgFilter.applyMeanRemovalEffect(bitmapeffdown));

		}else if (v.getId()==R.id.effect_round_corner) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyRoundCornerEffect(bitmapefftop, 45f));
			imgdown.setImageBitmap(imgFilter.applyRoundCornerEffect(bitmapeffdown, 45f));

		}else if (v.getId()==R.id.effect_sepia) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applySepiaToningEffect(bitmapefftop, 10, 1.5, 0.6, 0.12));
			imgdown.setImageBitmap(imgFilter.applySepiaToningEffect(bitmapeffdown, 10, 1.5, 0.6, 0.12));

		}else if (v.getId()==R.id.effect_sepia_green) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applySepiaToningEffect(bitmapefftop, 10,0.88,2.45,1.43));
			imgdown.setImageBitmap(imgFilter.applySepiaToningEffect(bitmapeffdown, 10,0.88,2.45,1.43));

		}else if (v.getId()==R.id.effect_sepia_blue) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applySepiaToningEffect(bitmapefftop, 10, 1.2, 0.87, 2.1));
			imgdown.setImageBitmap(imgFilter.applySepiaToningEffect(bitmapeffdown, 10, 1.2, 0.87, 2.1));

		}else if (v.getId()==R.id.effect_smooth) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applySmoothEffect(bitmapefftop, 100));
			imgdown.setImageBitmap(imgFilter.applySmoothEffect(bitmapeffdown, 100));

		}else if (v.getId()==R.id.effect_sheding_cyan) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyShadingFilter(bitmapefftop, Color.CYAN));
			imgdown.setImageBitmap(imgFilter.applyShadingFilter(bitmapeffdown, Color.CYAN));

		}else if (v.getId()==R.id.effect_sheding_yellow) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyShadingFilter(bitmapefftop, Color.YELLOW));
			imgdown.setImageBitmap(imgFilter.applyShadingFilter(bitmapeffdown, Color.YELLOW));

		}else if (v.getId()==R.id.effect_sheding_green) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyShadingFilter(bitmapefftop, Color.GREEN));
			imgdown.setImageBitmap(imgFilter.applyShadingFilter(bitmapeffdown, Color.GREEN));

		}else if (v.getId()==R.id.effect_tint) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyTintEffect(bitmapefftop,100));
			imgdown.setImageBitmap(imgFilter.applyTintEffect(bitmapeffdown, 100));

		}else if (v.getId()==R.id.effect_watermark) {
			bitmapefftop=bitmaptop;
			bitmapeffdown=bitmapdown;
			imgtop.setImageBitmap(imgFilter.applyWaterMarkEffect(bitmapefftop, "", 200,200, Color.GREEN, 80, 24, false));
			imgdown.setImageBitmap(imgFilter.applyWaterMarkEffect(bitmapeffdown, "", 200,200, Color.GREEN, 80, 24, false));
		}
	}

	/**
	 * Renders a view into a new ARGB_8888 bitmap, which keeps transparency. A 1080×1080 view needs
	 * 1080·1080·4 = 4,665,600 bytes.
	 */
	public static Bitmap loadBitmapFromView (View v) {
		Bitmap b;
		// A view that has no measured height yet is measured with wrap-content and laid out at the
		// origin, so it can be drawn at its natural size.
		if ( v .getMeasuredHeight() <= 0) {
			v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v .layout(0, 0, v .getMeasuredWidth(), v .getMeasuredHeight());			
			v .draw(c);
		} else {
			// An already measured view is drawn at its current width and height.
			b = Bitmap.createBitmap(v .getWidth(), v .getHeight(), Bitmap.Config .ARGB_8888);
			Canvas c = new Canvas(b);
			// The view is laid out again at its existing bounds, so it doesn't move on screen.
			v .layout(v .getLeft(), v .getTop(), v .getRight(), v .getBottom());
			v .draw(c);
		}
		return b;
	}

	/**
	 * The whole image is compressed into memory before anything is written. PNG is lossless, so
	 * the quality argument of 100 has no effect. An I/O failure is logged and returns false.
	 */
	public boolean saveImg(Bitmap b,String name)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		File saveDirectory = new File("/sdcard/GhostCamera_CD/");
		// The result of mkdirs is ignored; if the folder can't be made, the later file calls throw
		// IOException and the method returns false.
		saveDirectory.mkdirs();

		File f = new File(saveDirectory, name+".png");
		try {
			// createNewFile returns false when the file already exists, and the stream below then
			// overwrites it.
			f.createNewFile();

			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				// The stream is closed even when the write throws, and the exception still reaches
				// the catch below.
				fo.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		// CLEAR_TOP removes any activities above an existing Connect_MainActivity in the task
		// before returning to it.
		Intent imain=new Intent(Connect_FinalActivity.this,Connect_MainActivity.class);
		imain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(imain);
		finish();
		super.onBackPressed();
	}

	/**
	 * Reports true only when an active network is connected or connecting. No active network gives
	 * null and so false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public boolean isTablet(Context context) {
		// The mask isolates the size bits of screenLayout.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		// Either size class counts as a tablet.
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

}
