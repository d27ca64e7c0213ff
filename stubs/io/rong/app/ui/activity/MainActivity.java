// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// demo's main chat screen, left empty.
package io.rong.app.ui.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
