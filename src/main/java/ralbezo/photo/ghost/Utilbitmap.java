package ralbezo.photo.ghost;

import android.graphics.Bitmap;

/**
 * The two photos picked on the main screen, which the editing screen shows.
 */
public class Utilbitmap {

	public static Bitmap bitmaptop,bitmapbottom;
}
