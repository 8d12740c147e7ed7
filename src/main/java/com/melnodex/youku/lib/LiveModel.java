/*
 * Plain data holder whose two strings start empty and whose time starts at zero.
 */
package com.melnodex.youku.lib;

public class LiveModel {
	public String hlsString = "";
	public String hdsString = "";
	public long time = 0L;
}
