package com.soltara.lib.util;

/**
 * An image of an ImageBucket.
 */
public class ImageItem {
}
