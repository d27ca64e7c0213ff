package com.pelvitec.android.sdk.imm;
public class MMSdkManager { public static MMSdkManager getInstance(android.content.Context c){return null;} }
