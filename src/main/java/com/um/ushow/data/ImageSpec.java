/*
 * Plain holder for an image url with its width and height.
 */
package com.um.ushow.data;

/**
 * 规格
 */
public final class ImageSpec {
	
	public String url;
	public int width;
	public int height;

}
