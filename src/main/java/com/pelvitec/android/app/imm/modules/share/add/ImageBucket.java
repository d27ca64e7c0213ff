/*
 * Data holder for one image folder: its name, its image count and its items.
 */
package com.pelvitec.android.app.imm.modules.share.add;

import java.util.List;

/**
 * 图片最小文件夹
 */
public class ImageBucket {
	public int count = 0;// 图片数量
	public String bucketName; //文件夹名称
	public List<ImageItem> imageList; //图片集合
}
