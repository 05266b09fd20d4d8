/*
 * Walks the user through two image picks in a fixed order: the button asks for the top photo, that
 * result asks for the bottom one, and the second result opens Connect_FinalActivity. The decoded
 * bitmaps are passed through Utilbitmap's static fields, not the intent, so both fields are filled
 * before the editing screen is started.
 */
package ralbezo.photo.ghost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher screen. Its button picks the top photo and then the bottom photo, fills Utilbitmap
 * with them and opens the editing screen.
 */
public class Connect_MainActivity extends Activity
{
	/**
	 * Request codes that tell onActivityResult which of the two picks came back.
	 */
	static final int PICK_TOP=1,PICK_BOTTOM=2;
	Button btnselect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_main_activity);

		btnselect=(Button)findViewById(R.id.btnselect);
		btnselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage(PICK_TOP);
			}
		});
	}

	public void pickImage(int requestCode)
	{
		Intent ipick=new Intent(Intent.ACTION_GET_CONTENT);
		ipick.setType("image/*");
		// The request code comes back with the result, which lets the same picker intent serve
		// both steps.
		startActivityForResult(ipick, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick starts nothing.
		if (resultCode!=RESULT_OK || data==null || data.getData()==null)
		{
			return;
		}
		try
		{
			InputStream in=getContentResolver().openInputStream(data.getData());
			Bitmap b=BitmapFactory.decodeStream(in);
			in.close();
			if (requestCode==PICK_TOP)
			{
				Utilbitmap.bitmaptop=b;
				pickImage(PICK_BOTTOM);
			}
			else
			{
				Utilbitmap.bitmapbottom=b;
				startActivity(new Intent(Connect_MainActivity.this,Connect_FinalActivity.class));
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
