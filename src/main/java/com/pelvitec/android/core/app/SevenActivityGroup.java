package com.pelvitec.android.core.app;

import android.app.ActivityGroup;

/**
 *Activity嵌套的对象
 *当在Activity里面在嵌套其他的子Activity的时候，需要由SevenActivityGroup接管
 */
public class SevenActivityGroup extends ActivityGroup {

}
