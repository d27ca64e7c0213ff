package com.pelvitec.android.sdk.imm;
public class SevenSnsSdk { public static SevenSnsSdk getInstance(android.content.Context c){return null;} }
