package com.pelvitec.android.sdk.imm.beans;

import com.pelvitec.android.sdk.comms.async.AjaxParams;

/**
 * 信息更新实体类
 */
public class UpdateInfoParam extends AjaxParams {

}
