/*
 * Empty Application subclass that adds no behavior to the platform base class.
 */
package com.pelvitec.android.core.app;

import android.app.Application;

public class SevenApplication extends Application {

}
