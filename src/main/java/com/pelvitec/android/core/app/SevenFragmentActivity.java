/*
 * Empty FragmentActivity subclass; it adds nothing to the support library base class.
 */
package com.pelvitec.android.core.app;

import android.support.v4.app.FragmentActivity;

public class SevenFragmentActivity extends FragmentActivity {

}
