package com.pelvitec.android.core.utils;

/**
 * Shared-preferences helper; ActivityBlogThreadHome declares one and calls none of it.
 */
public class SpUtil {
}
