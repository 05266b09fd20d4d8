/*
 * Robolectric tests that check each ImageFilters_effect effect against hand-computed pixels. image
 * builds a small bitmap from row-major pixel values, and at reads a pixel back by the same index,
 * so the tests can refer to pixels by index.
 */
package ralbezo.photo.ghost;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFilters_effectTest {

	ImageFilters_effect filters=new ImageFilters_effect();

	static Bitmap image(int w, int h, int... pixels) {
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Pixel i, row by row, of what filter made. */
	static int at(Bitmap b, int i) {
		return b.getPixel(i%b.getWidth(), i/b.getWidth());
	}

	@Test
	public void perPixelFiltersFollowTheirRules() {
		// Pixel 0, dark, is the one most checks read. light is only needed for the white side of
		// the black filter.
		int dark=Color.rgb(100, 150, 50), light=Color.rgb(200, 220, 240);
		Bitmap src=image(2, 1, dark, light);

		assertEquals(Color.BLACK, at(filters.applyBlackFilter(src), 0));
		assertEquals(Color.WHITE, at(filters.applyBlackFilter(src), 1));
		assertEquals(Color.rgb(100, 195, 50), at(filters.applyBoostEffect(src, 2, 30f), 0));
		assertEquals(Color.rgb(180, 230, 130), at(filters.applyBrightnessEffect(src, 80), 0));
		assertEquals(Color.rgb(100, 0, 0), at(filters.applyColorFilterEffect(src, 255, 0, 0), 0));
		assertEquals(Color.rgb(64, 128, 0), at(filters.applyDecreaseColorDepthEffect(src, 64), 0));
		// A contrast of 70 scales by 1.7^2=2.89 around 128: red 100 gives 47, green 150 gives
		// 191.58 and so 191, and blue 50 falls below 0 and so gives 0.
		assertEquals(Color.rgb(47, 191, 0), at(filters.applyContrastEffect(src, 70), 0));
		assertEquals(Color.rgb(151, 189, 103), at(filters.applyGammaEffect(src, 1.8, 1.8, 1.8), 0));
		assertEquals(Color.rgb(123, 123, 123), at(filters.applyGreyscaleEffect(src), 0));
		assertEquals(Color.rgb(155, 105, 205), at(filters.applyInvertEffect(src), 0));
		assertEquals(Color.rgb(138, 129, 124), at(filters.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12), 0));
		assertEquals(Color.rgb(0, 150, 50), at(filters.applyShadingFilter(src, Color.CYAN), 0));
		int flea=at(filters.applyFleaEffect(src), 0);
		// Noise is random, so only its rule is checked: OR-ing the source back in changes nothing.
		assertEquals(flea, flea | dark);
		// The source is left as it was.
		assertEquals(dark, src.getPixel(0, 0));
		// Blue's hue 240 doubled wraps round to 120, green; green's 120 turned by 120 is blue.
		assertEquals(Color.GREEN, at(filters.applyHueFilter(image(1, 1, Color.BLUE), 2), 0));
		assertEquals(Color.BLUE, at(filters.applyTintEffect(image(1, 1, Color.GREEN), 120), 0));
	}

	@Test
	public void convolutionsWeighTheNeighboursAndKeepTheBorder() {
		int grey=Color.rgb(100, 100, 100);
		// A 3x3 image has one inner pixel, index 4, and it is the only pixel a convolution
		// rewrites.
		Bitmap src=image(3, 3, grey, grey, grey, grey, Color.rgb(110, 110, 110), grey, grey, grey, grey);

		// Blur: the eight neighbours weigh 12 in total, so 12*100 plus 4*110 is 1640, and
		// 1640/16=102.5 truncates to 102.
		assertEquals(Color.rgb(102, 102, 102), at(filters.applyGaussianBlurEffect(src), 4));
		assertEquals(Color.rgb(190, 190, 190), at(filters.applyMeanRemovalEffect(src), 4));
		// Smooth with 100: (8*100+100*110)/108=11800/108=109.26, so 109.
		assertEquals(Color.rgb(109, 109, 109), at(filters.applySmoothEffect(src, 100), 4));
		assertEquals(grey, at(filters.applyMeanRemovalEffect(src), 0));
	}

	@Test
	public void roundCornerAndWatermarkDrawOnACopy() {
		Bitmap src=Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.WHITE);

		Bitmap round=filters.applyRoundCornerEffect(src, 15f);
		// The corner pixel lies outside the radius-15 arc, so it stays transparent.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.WHITE, round.getPixel(20, 20));

		Bitmap marked=filters.applyWaterMarkEffect(src, "MMM", 0, 30, Color.GREEN, 255, 24, true);
		int greens=0;
		for (int i=0;i<40*40;i++)
		{
			greens+=at(marked, i)==Color.GREEN ? 1 : 0;
		}
		// Text rendering varies, so only a rough count of fully green pixels is required.
		assertTrue(greens>20);
		assertEquals(Color.WHITE, src.getPixel(20, 20));
	}
}
