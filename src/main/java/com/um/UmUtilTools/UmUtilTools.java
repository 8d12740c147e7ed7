/*
 * Loads a named class from a jar packaged in the app assets. LoadClassObject records the class
 * name and asset name, then passes the cache directory path to the native EncDecInit.
 * GetDataFromAssets copies the asset to a given path, and ClassLoad loads the class from that path
 * with a DexClassLoader, storing a new instance in classInstance.
 */
package com.um.UmUtilTools;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UmUtilTools {
	private Object classInstance=null;
	private Context appContext = null;
	private String classPath = null;
	private String jarName = null;
	public UmUtilTools(Context applicationcontext)
	{
		appContext=applicationcontext;
	}
	//装载并返回接口类
	public Object LoadClassObject(String classpath,String jarname)
	{
		// Cleared first so a failed load returns null rather than an earlier instance.
		classInstance=null;
		classPath=new String(classpath);
		jarName=new String(jarname);
		try{
			File filesDir=appContext.getCacheDir();
			EncDecInit((filesDir.getAbsolutePath()+File.separator).getBytes("utf-8"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return classInstance;
	}
	//从ASSETS来装载各别的JAR
	public int GetDataFromAssets(byte [] FilePath)
	{
		int bRet=-1;
		 String filePath = new String(FilePath);;
		 try {
			 InputStream assetFile =appContext.getAssets().open(jarName);
		     File targetFile= new File(filePath);
		     targetFile.createNewFile();
		     FileOutputStream fos = new FileOutputStream(targetFile);
		     byte[] temp = new byte[1024];
		     int i = 0;
		     // Copies in 1024-byte chunks until read returns no more data.
		     while ((i = assetFile.read(temp)) > 0) {
		         fos.write(temp, 0, i);
		     }
		     fos.close();
		     assetFile.close();
		         return 1;
		 } catch (IOException e) {
		     e.printStackTrace();
		 }
		 return bRet;
	 }
	//进行内存加载类
	public int ClassLoad(byte [] FilePath){
		try{
			String jarFileName = new String(FilePath);
			File filesDir=appContext.getCacheDir();
	        // Optimized dex output goes to the cache directory. The app's own loader is the
	        // parent, so the loaded class can be cast to IUmEnDec.
	        DexClassLoader classLoader =new DexClassLoader(jarFileName,filesDir.getAbsolutePath(),null,appContext.getClassLoader());
	        Class<?> yuCurClass =classLoader.loadClass(classPath);   
	        classInstance =yuCurClass.newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		return classInstance != null ? 1:-1;
	}
	 private native int EncDecInit(byte [] FilePath);
	static {
		System.loadLibrary("umutiltools");
	 }
}
