/*
 * Image effects that each build a new ARGB_8888 bitmap of the source's size. Most work pixel by
 * pixel: an anonymous PixelFilter supplies filter, and apply reads all pixels with getPixels,
 * rewrites each one and builds the result with toBitmap, while pixel clamps the new channels and
 * keeps alpha. The blur, mean-removal and smooth effects go through convolute instead, and the
 * round-corner and watermark effects draw with a Canvas.
 */
package ralbezo.photo.ghost;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Random;

/**
 * The effects of the editing screen's effect strip. Each returns a new bitmap of the source's size
 * and leaves the source unchanged.
 */
public class ImageFilters_effect
{
	/** Runs filter on every pixel, given with its red, green and blue, of a copy of the source. */
	private abstract static class PixelFilter
	{
		abstract int filter(int p, int r, int g, int b);

		Bitmap apply(Bitmap src) {
			int[] pixels=getPixels(src);
			for (int i=0;i<pixels.length;i++)
			{
				int p=pixels[i];
				pixels[i]=filter(p, Color.red(p), Color.green(p), Color.blue(p));
			}
			return toBitmap(src, pixels);
		}
	}

	static int[] getPixels(Bitmap src) {
		int[] pixels=new int[src.getWidth()*src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	static Bitmap toBitmap(Bitmap src, int[] pixels) {
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}

	static int clamp(double c) {
		// Caps a channel to 0..255 before the cast, so 300.4 gives 255, -12 gives 0 and 127.9
		// truncates to 127.
		return (int)Math.max(0, Math.min(255, c));
	}

	/** The pixel p with its alpha and new red, green and blue, each clamped to 0..255. */
	static int pixel(int p, double r, double g, double b) {
		return Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
	}

	static double grey(int r, int g, int b) {
		// Luma weights for red, green and blue that sum to 1. For (100, 150, 50) it gives
		// 29.9+88.05+5.7=123.65, which pixel truncates to 123.
		return 0.299*r+0.587*g+0.114*b;
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				// Thresholds the integer mean of the three channels at 128: (100+150+50)/3=100
				// gives black, and (200+220+240)/3=220 gives white.
				int v=(r+g+b)/3<128 ? 0 : 255;
				return pixel(p, v, v, v);
			}
		}.apply(src);
	}

	/** type 1, 2 or 3 raises red, green or blue by percent. */
	public Bitmap applyBoostEffect(Bitmap src, final int type, float percent) {
		// A percent of 30 gives f=1.3, so green 150 becomes 195. Any type other than 1, 2 or 3
		// leaves all three channels as they are.
		final double f=1+percent/100.0;
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				return pixel(p, type==1 ? r*f : r, type==2 ? g*f : g, type==3 ? b*f : b);
			}
		}.apply(src);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				return pixel(p, r+value, g+value, b+value);
			}
		}.apply(src);
	}

	public Bitmap applyColorFilterEffect(Bitmap src, final int red, final int green, final int blue) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				return pixel(p, r*red/255.0, g*green/255.0, b*blue/255.0);
			}
		}.apply(src);
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				// Integer division floors each channel to a multiple of bitOffset: with 64, red
				// 100 becomes 64 and green 150 becomes 128. A bitOffset of 0 throws
				// ArithmeticException.
				return pixel(p, r/bitOffset*bitOffset, g/bitOffset*bitOffset, b/bitOffset*bitOffset);
			}
		}.apply(src);
	}

	public Bitmap applyContrastEffect(Bitmap src, int value) {
		// A value of 70 gives (170/100)^2=2.89, and each channel is pushed away from 128 by that
		// factor, so red 100 becomes (100-128)*2.89+128=47.08, stored as 47.
		final double contrast=Math.pow((100+value)/100.0, 2);
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				return pixel(p, (r-128)*contrast+128, (g-128)*contrast+128, (b-128)*contrast+128);
			}
		}.apply(src);
	}

	/** Noise: one random value per pixel OR'ed into its red, green and blue. */
	public Bitmap applyFleaEffect(Bitmap src) {
		final Random random=new Random();
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				int v=random.nextInt(256);
				// OR only sets bits, so each channel can only grow and alpha is untouched. The
				// output differs from run to run because Random is unseeded.
				return p | v<<16 | v<<8 | v;
			}
		}.apply(src);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return convolute(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16);
	}

	public Bitmap applyGammaEffect(Bitmap src, final double red, final double green, final double blue) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				return pixel(p, 255*Math.pow(r/255.0, 1/red), 255*Math.pow(g/255.0, 1/green), 255*Math.pow(b/255.0, 1/blue));
			}
		}.apply(src);
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				double v=grey(r, g, b);
				return pixel(p, v, v, v);
			}
		}.apply(src);
	}

	public Bitmap applyHueFilter(Bitmap src, int level) {
		return turnHue(src, level, 0);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				return pixel(p, 255-r, 255-g, 255-b);
			}
		}.apply(src);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights sum to 9-8=1, so a flat area is unchanged, while a centre of 110 among
		// neighbours of 100 gives 990-800=190.
		return convolute(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1);
	}

	/** The image with its corners cut to radius round, transparent outside. */
	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		Bitmap result=Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle covers the whole bitmap, so the shader paints the source in place.
		// The cut corners stay transparent because the new bitmap starts cleared.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(0, 0, src.getWidth(), src.getHeight(), round, round, paint);
		return result;
	}

	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, final double red, final double green, final double blue) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				double v=grey(r, g, b);
				// Adds depth times each weight to the grey level. A depth of 10 with weights 1.5,
				// 0.6 and 0.12 turns grey 123.65 into 138.65, 129.65 and 124.85.
				return pixel(p, v+depth*red, v+depth*green, v+depth*blue);
			}
		}.apply(src);
	}

	public Bitmap applySmoothEffect(Bitmap src, int value) {
		return convolute(src, new int[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value+8);
	}

	public Bitmap applyShadingFilter(Bitmap src, final int shadingColor) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				// AND keeps only the bits set in shadingColor, and alpha is always kept. CYAN has
				// no red, so red drops to 0.
				return p & (shadingColor | 0xFF000000);
			}
		}.apply(src);
	}

	public Bitmap applyTintEffect(Bitmap src, int degree) {
		return turnHue(src, 1, degree);
	}

	public Bitmap applyWaterMarkEffect(Bitmap src, String watermark, int x, int y, int color, int alpha, int size, boolean underline) {
		Bitmap result=src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		new Canvas(result).drawText(watermark, x, y, paint);
		return result;
	}

	/** Each pixel's hue times level, plus degree, wrapped into 0..360. */
	private Bitmap turnHue(Bitmap src, final float level, final float degree) {
		return new PixelFilter() {
			int filter(int p, int r, int g, int b) {
				float[] hsv=new float[3];
				Color.colorToHSV(p, hsv);
				hsv[0]=(hsv[0]*level+degree)%360;
				return Color.HSVToColor(Color.alpha(p), hsv);
			}
		}.apply(src);
	}

	/**
	 * 3x3 convolution: kernel holds the weights row by row, and the sum is divided by divisor. The
	 * border pixels keep the source's values.
	 */
	private Bitmap convolute(Bitmap src, int[] kernel, int divisor) {
		int w=src.getWidth();
		int[] pixels=getPixels(src);
		// Results go into a clone so every sum reads original neighbours, not ones already
		// rewritten in this pass. The clone also supplies the border pixels, which are left as
		// they were.
		int[] result=pixels.clone();
		for (int y=1;y<src.getHeight()-1;y++)
		{
			for (int x=1;x<w-1;x++)
			{
				int r=0,g=0,b=0;
				for (int k=0;k<9;k++)
				{
					// k/3-1 and k%3-1 give row and column offsets from -1 to 1, so k=0 is the
					// top-left neighbour and k=4 is the pixel itself.
					int p=pixels[(y+k/3-1)*w+x+k%3-1];
					r+=Color.red(p)*kernel[k];
					g+=Color.green(p)*kernel[k];
					b+=Color.blue(p)*kernel[k];
				}
				result[y*w+x]=pixel(pixels[y*w+x], r/divisor, g/divisor, b/divisor);
			}
		}
		return toBitmap(src, result);
	}
}
