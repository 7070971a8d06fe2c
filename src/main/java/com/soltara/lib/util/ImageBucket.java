/*
 * Plain holder for a named group of image items; count is set separately from imageList.
 */
package com.soltara.lib.util;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
