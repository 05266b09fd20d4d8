/*
 * Robolectric tests of the editing screen. Before each test, Utilbitmap gets a red top bitmap and
 * a blue bottom bitmap. The tests drive the screen's buttons and fields directly and check toasts,
 * logs, view visibility, the shown bitmaps, the saved file and the activities it starts. The save
 * test also runs ShareActivity on the intent the editor starts.
 */
package ralbezo.photo.ghost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Connect_FinalActivityTest {

	static Bitmap solid(int color) {
		Bitmap b=Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static Bitmap shown(ImageView v) {
		return ((BitmapDrawable)v.getDrawable()).getBitmap();
	}

	/**
	 * The fields are set before each open, because the editor's image views are expected to show
	 * these exact objects.
	 */
	@Before
	public void setUp() {
		Utilbitmap.bitmaptop=solid(Color.RED);
		Utilbitmap.bitmapbottom=solid(Color.BLUE);
	}

	Connect_FinalActivity open() {
		// setup runs create, start, resume and visible, so the layout is in place for the clicks
		// and sizes the tests read.
		return Robolectric.buildActivity(Connect_FinalActivity.class).setup().get();
	}

	@Test
	public void theLoadedAdIsShownAndOnlineTheToastToo() {
		open();
		assertEquals("Please wait ad loading...", ShadowToast.getTextOfLatestToast());
		// InterstitialAd.show only writes a log line under its tag, so that log line is the
		// evidence that an ad was shown.
		assertEquals("Interstitial shown for ad unit "+RalbeZo_const.INTRESTITIAL_AD_PUB_ID,
				ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}

	/**
	 * The large qualifier makes Robolectric choose the large-screen resources, in which the first
	 * child of the content view is expected to be a FrameLayout.
	 */
	@Test
	@Config(qualifiers="large")
	public void aLargeScreenGetsTheTabletLayout() {
		Connect_FinalActivity a=open();
		assertTrue(((ViewGroup)a.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
	}

	@Test
	public void offlineTheScreenOpensWithoutTheAdToast() {
		ActivityController<Connect_FinalActivity> c=Robolectric.buildActivity(Connect_FinalActivity.class);
		// The active network is removed before setup, so the editor finds no connection while it
		// is being created.
		shadowOf((ConnectivityManager)c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Connect_FinalActivity a=c.setup().get();
		assertNull(ShadowToast.getLatestToast());
		assertSame(Utilbitmap.bitmaptop, shown(a.imgtop));
	}

	@Test
	public void opacityTogglesTheSeekBarWhichSetsTheLowerImagesAlpha() {
		Connect_FinalActivity a=open();
		a.hsv.setVisibility(View.VISIBLE);
		a.imgopacity.performClick();
		assertEquals(View.VISIBLE, a.barOpacity.getVisibility());
		assertEquals(View.GONE, a.hsv.getVisibility());
		a.barOpacity.setProgress(200);
		assertEquals(200, a.imgdown.getImageAlpha());
		a.imgopacity.performClick();
		assertEquals(View.GONE, a.barOpacity.getVisibility());
	}

	@Test
	public void anEffectFiltersBothCapturedImages() {
		Connect_FinalActivity a=open();
		a.barOpacity.setVisibility(View.VISIBLE);
		a.imgeffect.performClick();
		assertEquals(View.VISIBLE, a.hsv.getVisibility());
		assertEquals(View.GONE, a.barOpacity.getVisibility());
		assertEquals(Color.RED, a.bitmaptop.getPixel(a.bitmaptop.getWidth()/2, a.bitmaptop.getHeight()/2));

		a.findViewById(R.id.effect_invert).performClick();
		ImageFilters_effect filters=new ImageFilters_effect();
		// The expected pictures are recomputed from the editor's own bitmaps with the same filter,
		// so the check does not depend on fixed pixel values.
		assertTrue(filters.applyInvertEffect(a.bitmaptop).sameAs(shown(a.imgtop)));
		assertTrue(filters.applyInvertEffect(a.bitmapdown).sameAs(shown(a.imgdown)));
		a.imgeffect.performClick();
		assertEquals(View.GONE, a.hsv.getVisibility());
	}

	@Test
	public void saveWritesThePictureWhichTheShareScreenSends() throws Exception {
		Connect_FinalActivity a=open();
		a.imgsave.performClick();
		Intent share=shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share intent carries only a file name, and the directory is the same one
		// ShareActivity uses.
		File f=new File("/sdcard/GhostCamera_CD/", share.getStringExtra("name"));
		byte[] png=Files.readAllBytes(f.toPath());
		f.delete();
		Bitmap saved=BitmapFactory.decodeByteArray(png, 0, png.length);
		// The saved picture is expected to have the size of the relmaintop view, and its centre
		// should mix red and blue, which shows the two layers were combined.
		assertEquals(a.relmaintop.getWidth(), saved.getWidth());
		assertEquals(a.relmaintop.getHeight(), saved.getHeight());
		int centre=saved.getPixel(saved.getWidth()/2, saved.getHeight()/2);
		assertTrue(Color.red(centre)>100 && Color.blue(centre)>100);

		ShareActivity s=Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		Intent chooser=shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send=chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(s.isFinishing());
	}

	@Test
	public void anUnmeasuredViewIsCapturedWhole() {
		ImageView v=new ImageView(open());
		v.setImageBitmap(solid(Color.RED));
		// A view that was never laid out is expected to be captured at its drawable's 40x40 size,
		// so the far corner is still red.
		assertEquals(Color.RED, Connect_FinalActivity.loadBitmapFromView(v).getPixel(39, 39));
	}

	@Test
	public void aFailedSaveIsToldAndNothingIsShared() throws Exception {
		File dir=new File("/sdcard/GhostCamera_CD");
		// A plain file is placed where the output directory should be, so the save cannot create
		// its folder there.
		dir.delete();
		dir.getParentFile().mkdirs();
		dir.createNewFile();
		Connect_FinalActivity a=open();
		a.imgsave.performClick();
		dir.delete();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backReturnsToTheMainScreen() {
		Connect_FinalActivity a=open();
		a.onBackPressed();
		Intent main=shadowOf(a).getNextStartedActivity();
		assertEquals(Connect_MainActivity.class.getName(), main.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP means the main screen already on the stack is brought back
		// instead of a new one being stacked on top.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP)!=0);
		assertTrue(a.isFinishing());
	}
}
