// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// demo's main chat screen, a plain screen that says what it is.
package io.rong.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("IM");
		setContentView(text);
	}
}
