package com.pelvitec.android.sdk.comms.async;

/**
 * The parameters of a request; subclasses name a request's own.
 */
public class AjaxParams {
}
