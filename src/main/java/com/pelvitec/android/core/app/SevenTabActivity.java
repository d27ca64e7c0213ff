/*
 * Empty TabActivity subclass that inherits all of its behavior from the platform class.
 */
package com.pelvitec.android.core.app;

import android.app.TabActivity;

public class SevenTabActivity extends TabActivity {

}
