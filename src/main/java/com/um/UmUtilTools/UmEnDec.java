/*
 * Static wrappers that lazily load one IUmEnDec implementation through UmUtilTools and reuse it
 * for every call. The byte-array forms pass straight through. The String forms size the output
 * with a first call on a null buffer, fill it with a second call, and convert to or from
 * URL-encoded Base64 text. Any exception is printed and becomes 0 or null.
 */
package com.um.UmUtilTools;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.Int.IUmEnDec;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UmEnDec{
	/**
	 * Shared by all four methods and never reloaded once set; a failed load leaves it null, so the
	 * next call tries again.
	 */
	static public IUmEnDec umEnDec = null;
	//静态方法，进行加解密，包容LOG
	static public int EncData(Context applicationcontext, byte [] Src,byte [] ChannelId, byte[] desc){
		try{
			if(umEnDec == null)
			{
				UmUtilTools umutiltools = new UmUtilTools(applicationcontext);
				umEnDec = (IUmEnDec)umutiltools.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp", "UmEncDec.dat");
			}
			if(umEnDec != null)
			{
				return umEnDec.EncData(Src, ChannelId, desc);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	//静态方法，进行加解密，包容LOG
	static public int DecData(Context applicationcontext,byte [] src,byte [] ChannelId, byte[] desc)
	{
		try{
			if(umEnDec == null)
			{
				UmUtilTools umutiltools = new UmUtilTools(applicationcontext);
				umEnDec = (IUmEnDec)umutiltools.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp", "UmEncDec.dat");
			}
			if(umEnDec != null)
			{
				return umEnDec.DecData(src, ChannelId, desc);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	//静态方法，进行加密，包容LOG
	static public String EncData(Context applicationcontext,byte [] Src,byte [] ChannelId)
	{
		try{
			if(umEnDec == null)
			{
				UmUtilTools umutiltools = new UmUtilTools(applicationcontext);
				umEnDec = (IUmEnDec)umutiltools.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp", "UmEncDec.dat");
			}
			if(umEnDec !=null)
			{
				byte [] Dest = null;
				// The first call, with a null buffer, is used only for its return value as the
				// output length; a negative length throws, and the method returns null.
				Dest = new byte[umEnDec.EncData(Src, ChannelId, null)];
				umEnDec.EncData(Src, ChannelId, Dest);
				Dest = Base64.encode(Dest, Base64.NO_WRAP);
				return URLEncoder.encode(new String(Dest,"utf-8"), "utf-8");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	//静态方法，进行解密，包容LOG
	static public byte [] DecData(Context applicationcontext,String src,byte [] channelid)
	{
		try{
			if(umEnDec == null)
			{
				UmUtilTools umutiltools = new UmUtilTools(applicationcontext);
				umEnDec = (IUmEnDec)umutiltools.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp", "UmEncDec.dat");
			}
			if(umEnDec != null)
			{
				// Undoes the String EncData in reverse order: URL-decode, then Base64-decode,
				// before sizing and decrypting.
				byte [] Src = URLDecoder.decode(src, "utf-8").getBytes("utf-8");
				byte [] Dest=null;
				Src = Base64.decode(Src, Base64.NO_WRAP);
				Dest = new byte[umEnDec.DecData(Src, channelid, null)];
				if(Dest != null)
				{
					umEnDec.DecData(Src, channelid, Dest);
					return Dest;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
