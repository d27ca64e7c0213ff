package com.pelvitec.android.sdk.imm.beans;

/**
 * 影志帖子请求参数实体类
 */
public class BlogThreadRequestParam {

}
