/*
 * Resolves video addresses by calling helper classes in duoduoyoukulib.jar, found in the app's
 * cache directory, through one shared DexClassLoader. Each lookup loads its helper class by name,
 * makes a fresh instance and calls the method of the same name through reflection. Youku lookups
 * pass failures on to the caller, while CNTV lookups return empty values instead.
 */
package com.melnodex.youku.invorklib;

import android.annotation.SuppressLint;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressLint("NewApi")
public class YouKuJarUtil {
	/**
	 * Stays null if construction threw, so each later lookup fails with a NullPointerException
	 * inside its try block.
	 */
	private DexClassLoader loader;
	private static YouKuJarUtil util;
	private YouKuJarUtil(Context context) {
		try {
			String dexOutPath = context.getCacheDir() + File.separator;
			ClassLoader classLoader = context.getClassLoader();
			// The app's own class loader is the parent, so classes it already holds are resolved
			// there first.
			loader = new DexClassLoader(context.getCacheDir() + File.separator + "duoduoyoukulib.jar", dexOutPath,
					dexOutPath, classLoader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static YouKuJarUtil getInstance(Context context)
	{
		// Only the first context is used; later calls return that instance whatever context they
		// pass.
		if (util == null) {
			util = new YouKuJarUtil(context);
		}
		return util;
	}
	
	public String GetDownLoadAddr(String vid, String type) throws Exception{
		try {
			Class<?> cls_factory = loader
					.loadClass("com.melnodex.youku.lib.YouKuHelper");
			Object instance = cls_factory.newInstance();
			Method method = cls_factory.getMethod("GetDownLoadAddr",String.class ,String.class);
			Object result = method.invoke(instance,vid, type);
			return (String) result;
		} catch (Exception e) {
			throw e;
		}
	}
	
	public String GetM3u8(String vid, String type)throws Exception{
		try {
			Class<?> cls_factory = loader
					.loadClass("com.melnodex.youku.lib.YouKuHelper");
			Object instance = cls_factory.newInstance();
			Method method = cls_factory.getMethod("GetM3u8",String.class,String.class);
			Object result = method.invoke(instance,vid, type);
			return (String) result;
		} catch (Exception e) {
			throw e;
		}
	}
	
	public String GetCNTVLiveM3u8(String channel, String quality)throws Exception{
		try {
			Class<?> cls_factory = loader
					.loadClass("com.melnodex.youku.lib.CNTVHelper");
			Object instance = cls_factory.newInstance();
			Method method = cls_factory.getMethod("GetCNTVLiveM3u8",String.class,String.class);
			Object result = method.invoke(instance, channel, quality);
			return (String) result;
		} catch (Exception e) {
			// Any failure, including a missing jar or class, yields an empty string rather than an
			// exception.
			return "";
		}
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> GetChannelKeyHash() {
		try {
			Class<?> cls_factory = loader
					.loadClass("com.melnodex.youku.lib.CNTVHelper");
			Object instance = cls_factory.newInstance();
			Method method = cls_factory.getMethod("GetChannelKeyHash");
			Object result = method.invoke(instance);
			// The cast is unchecked, so a map with other key or value types passes here and fails
			// only where entries are read.
			return (HashMap<String, String>)result;
		} catch (Exception e) {
			return new HashMap<>();
		}
	}
}
