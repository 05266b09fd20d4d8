package ralbezo.photo.ghost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Shares the picture that the editing screen saved, named by the "name" extra, and returns to
 * the editing screen.
 */
public class ShareActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File f=new File("/sdcard/GhostCamera_CD/", getIntent().getStringExtra("name"));
		Intent ishare=new Intent(Intent.ACTION_SEND);
		ishare.setType("image/png");
		ishare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(Intent.createChooser(ishare, "Share image"));
		finish();
	}
}
