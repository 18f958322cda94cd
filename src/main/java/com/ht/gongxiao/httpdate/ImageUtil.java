/*
 * Holds one shared ImageLoaderImg that the adapters use for pictures.
 */
package com.ht.gongxiao.httpdate;

public class ImageUtil {
	public static ImageLoaderImg img = new ImageLoaderImg();
}
