/*
 * Robolectric tests of the two-step photo pick on the main screen. launch starts the screen from
 * the package's launch intent and clicks the select button. pick answers the latest picker request
 * with a one-colour PNG, so two calls in order fill the top bitmap and then the bottom one.
 */
package ralbezo.photo.ghost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Connect_MainActivityTest {

	Connect_MainActivity launch() {
		Application app=RuntimeEnvironment.getApplication();
		// Uses the manifest's launch intent, as the launcher would.
		Intent launcher=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Connect_MainActivity main=Robolectric.buildActivity(Connect_MainActivity.class, launcher).setup().get();
		main.btnselect.performClick();
		return main;
	}

	/** Answers the image picker that main started with a PNG of one colour. */
	void pick(Activity main, int color) {
		Intent picker=shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		ByteArrayOutputStream png=new ByteArrayOutputStream();
		Connect_FinalActivityTest.solid(color).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The colour in the URI keeps the two registered streams apart, so the second pick does
		// not read the first PNG.
		Uri uri=Uri.parse("content://media/picked/"+color);
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// receiveResult pairs the picker intent with the request code it was started with, so the
		// activity sees PICK_TOP or PICK_BOTTOM as it asked.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void pickingTwoPhotosOpensTheEditingScreenWithThem() {
		Connect_MainActivity main=launch();
		pick(main, Color.RED);
		pick(main, Color.BLUE);
		assertEquals(Color.RED, Utilbitmap.bitmaptop.getPixel(0, 0));
		assertEquals(Color.BLUE, Utilbitmap.bitmapbottom.getPixel(0, 0));

		Intent started=shadowOf(main).getNextStartedActivity();
		assertEquals(Connect_FinalActivity.class.getName(), started.getComponent().getClassName());
		Connect_FinalActivity editor=Robolectric.buildActivity(Connect_FinalActivity.class, started).setup().get();
		// assertSame checks that the editor shows the very objects held in Utilbitmap, not copies
		// of them.
		assertSame(Utilbitmap.bitmaptop, Connect_FinalActivityTest.shown(editor.imgtop));
		assertSame(Utilbitmap.bitmapbottom, Connect_FinalActivityTest.shown(editor.imgdown));
	}

	@Test
	public void aCancelledPickStartsNothing() {
		Connect_MainActivity main=launch();
		// A null result intent with RESULT_CANCELED takes the early return, so no second picker
		// and no editor is started.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
