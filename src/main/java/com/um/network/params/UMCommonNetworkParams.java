/*
 * Builds and caches the shared query string of device, platform, network and app parameters that
 * the SDK's requests carry, with an optional MD5-based cert. generateCommonUrlParams runs under
 * the class lock and recomputes the static fields only when the cached string is empty, the user
 * id from AppInfoConstant has changed, or initEx forces a rebuild; otherwise it reuses
 * strUrlParam. The key=value forms from the Ex getters are joined with & in a fixed order to make
 * that string. setstrUrlParam can later rewrite the md value inside the cached string, and
 * getAuthString or the auth variant append rnd and cert computed from strCertParam.
 */
package com.um.network.params;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.um.getuserdata1.getclientID;
import com.um.sdk.AppInfoConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 添加公用网络参数
* <p>Title: UMCommonNetworkParams</p>  
 */
public class UMCommonNetworkParams {
	
	/**
	 * 无连接
	 */
	public static final int TYPE_UNKNOWN = 0;

	/**
	 * 其他移动网络
	 */
	public static final int TYPE_GPRS = 1;

	/**
	 * 3G（CDMA and UMTS）
	 */
	public static final int TYPE_3G = 2;

	/**
	 * WIFI
	 */
	public static final int TYPE_WIFI = 3;
	
	/**
	 * Cached query string from the last rebuild; an empty value makes needUpdate force a rebuild,
	 * and setstrUrlParam does nothing until it is filled.
	 */
	private static String strUrlParam = "";
	
	/**
	 * Input to the cert hash, set to imei + pf + md on each rebuild and again whenever
	 * setstrUrlParam swaps md; stays empty until the first rebuild.
	 */
	private static String strCertParam = "";
	/**
	 * uid
	 */
	private static String uidBuffer = "";

	/**
	 * Despite its name, this first receives the subscriber id during a rebuild, then falls back to
	 * adrid, nimei, mac or a fixed string, and is finally forced to 16 characters.
	 */
	private static String imei = "";
	private static String imsi = "";
	private static String nimei = "";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static String pf = "";
	private static String pfs = "";
	private static String rhv = "";
	private static String md = "";
	private static String mf = "";
	private static String sdkMd ="";
	private static String sdkRhv="";
	
	private static int cc = 0;
	private static String ntp = "";
	private static String lan = "";
	private static String chn = "";
	private static int op = 0;
	private static int nt = 0;
	private static String aid = "";
	private static String ver = "";
	private static String abd = "";
	private static int ttp = 0;
	private static int svctp = 0;
	private static String sc = ""; 
	private static String cgsrc ="";
	private static int publicv = 1;
	private static String brand = "";
	private static long tht = 0;
	private static String rbd = "";
	private static String mac = "";
	private static String adrid = "";
	private static String btid = "";
	/**
	 * Set only for the duration of initEx so that generateCommonUrlParams rebuilds even when
	 * needUpdate reports no change.
	 */
	private static boolean regetparamflags = false;
	
	/**
	 * Becomes 1 after the first retry loop for the subscriber id, so later rebuilds skip the
	 * sleeps and try just once.
	 */
	private static int read_imsi_retry = 0;
	/**
	 * 初始化
	 * @param context Context对象
	 */
	public static void init(Context context) {
		// Primes the cache; the returned string is discarded.
		generateCommonUrlParams(context,false);
	}
	/**
	 * 获取url公用参数
	 * @param context Context对象
	 * @return
	 */
	public static String getCommonUrlParams(Context context) {
		// Returns the cached string when nothing has changed, otherwise rebuilds it first.
		return generateCommonUrlParams(context,false);
	}
	
	/**
	 * 在get请求url后加公用参数和鉴权参数
	 * @param context Context对象
	 * @return
	 */
	public static String getCommonUrlParamsWithAuthStr(Context context) {
		// Same as getCommonUrlParams but appends a fresh rnd timestamp and cert to a copy; the
		// cached string itself stays free of them.
		return generateCommonUrlParams(context,true);
	}
	
	/**
	 * Replaces every space and plus sign with an underscore, e.g. "AND 4+x" becomes "AND_4_x";
	 * null or empty input yields "".
	 */
	public static String ensureParamsValid(String params){
		return TextUtils.isEmpty(params) ? "" : params.replaceAll(" ", "_").replaceAll("\\+", "_").toString();
	}
	
	/**
	 * Tries the TelephonyManager first and, only when that is empty and PhoneSimInfo reports a
	 * card at index 1, asks PhoneSimInfo for index 1; the result may still be empty or null.
	 */
	private static String getSubscriberId(Context context){
		String imsi ="";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 imsi = tm.getSubscriberId();
		 if (TextUtils.isEmpty(imsi))
		 {
			 PhoneSimInfo simInfo = new PhoneSimInfo(context);
			 if(simInfo.hasIccCardEx(1))
			 {
				 imsi = simInfo.getSubscriberIdEx(1);
			 }
		 }
		return imsi;
	}
	
	/**
	 * Same fallback pattern as getSubscriberId, but for the device id.
	 */
	private static String getDeviceId(Context context)
	{
		String imei ="";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei =tm.getDeviceId();
		if (TextUtils.isEmpty(imei))
		 {
			PhoneSimInfo simInfo = new PhoneSimInfo(context);
			if(simInfo.hasIccCardEx(1))
			 {
				 imei = simInfo.getDeviceIdEx(1);
			 }
		 }
		 return imei;
	}
	
	/**
	 * Returns whatever getclientID.Gclientid gives; setmdValue splits it on "&&" and uses the
	 * first part.
	 */
	private static String getClientId(Context context)
	{
		getclientID clientID = new getclientID();
		return clientID.Gclientid(context);
	}
	
	/**
	 * Passing null as the second argument reads this app's own value; setstrUrlParam passes a
	 * package name instead.
	 */
	private static String getSelfXmlData(Context context)
	{
		String id_cgsr = getclientID.Getselfxmlparam(context, null);
		return id_cgsr;
	}
	
	/**
	 * Resets the adrid field before reading, so a failed or empty lookup leaves "" rather than the
	 * previous value; exceptions are swallowed.
	 */
	private static String setadridValue(Context context)
	{
		String getadrid = "";
		String adridtemp = "";
		adrid = "";
		try
		{  
		    getadrid = android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    if(!TextUtils.isEmpty(getadrid))
		    {
		    	adridtemp = new String(getadrid);
		    	adrid = adridtemp;
		    	// A non-empty id is padded or cut by doString16lenth.
		    	adrid = doString16lenth(adrid);
		    }
		}
		catch (Exception e)
		{
			
		}
		return adrid;
	}
	
	/**
	 * Strips the colons from the Bluetooth address and pads it, e.g. "AA:BB:CC:DD:EE:FF" becomes
	 * "AABBCCDDEEFF0000"; a missing address leaves btid empty.
	 */
	private static String setbtidValue()
	{
		String btidtemp = getBlueMac();
		btid = "";
	    if(!TextUtils.isEmpty(btidtemp))
	    {
	    	btid = btidtemp.replace(":", "");
	    	btid = doString16lenth(btid);
	    }
	    return btid;
	}
	
	/**
	 * Only fills imei when it is still empty, falling back to adrid and then a fixed string; it
	 * does not pad the result.
	 */
	private static String setimeiValue(Context context)
	{
		if(TextUtils.isEmpty(imei))
		{
			imei = getDeviceId(context);
			
			if(TextUtils.isEmpty(imei))
			{
				imei = adrid;
			}
			
			if(TextUtils.isEmpty(imei))
			{
				imei = "01234567890123456";
			}
		}
		return imei;
	}
	
	/**
	 * Same pattern as setbtidValue but for the Wi-Fi address; null or empty from
	 * getLocalMacAddress leaves mac as "".
	 */
	private static String setmacValue(Context context)
	{
		String mactemp = getLocalMacAddress(context);
		mac = "";
		if(!TextUtils.isEmpty(mactemp))
	    {
			mac = mactemp.replace(":", "");
			mac = doString16lenth(mac);
	    }
		return mac;
	}
	
	private static String setrbdValue()
	{
		// Formats the build time of the system image in the default locale and time zone, giving a
		// value like yyyy_MM_dd.
		Date dt = new Date(android.os.Build.TIME);

	    SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
	    rbd = df.format(dt);
	    return rbd;
	}
	
	private static DisplayMetrics setScreenValue(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息   
		int ori = cf.orientation;        //获取屏幕方向   
		// In landscape the pixel dimensions are swapped, so sw and sh always follow portrait
		// orientation: a 1920x1080 landscape display gives sw=1080 and sh=1920.
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
		{   
			/* ori==Configuration.ORIENTATION_LANDSCAPE */
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
		else
		{
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		} 
		return dm;
	}
	
	/**
	 * Splits this app's own value on "&&"; a first part that is non-blank and not "sxmktdefault"
	 * sets publicv to 0, and a second part, when present, becomes cgsrc.
	 */
	private static String setcgsrcAndpublicvValue(Context context)
	{
		String id_cgsr = getSelfXmlData(context);
		if (!TextUtils.isEmpty(id_cgsr)) 
		{
			String[] temp = id_cgsr.split("&&");
			
			if (temp[0] != null && !TextUtils.isEmpty(temp[0].trim())&& !temp[0].equals("sxmktdefault"))
			{
				// Nothing in this class sets publicv back to 1, so once it drops to 0 it stays
				// there for the life of the process.
				publicv = 0;
			}
			
			// With only one part, or an empty second part, cgsrc keeps whatever it held before.
			if(temp.length==2 && !TextUtils.isEmpty(temp[1]))
			{
				cgsrc = temp[1].trim();
			}
		}
		return id_cgsr;
	}
	
	private static int setccValue(Context context)
	{
		// Starts from 86 and only changes when the SIM country ISO is non-empty: "cn" keeps 86 and
		// any other non-empty code gives 44.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		cc = 86;//默认为中国
		String iso =tm.getSimCountryIso();
		if( iso != null && iso.length() > 0)
		{
			if(iso.equals("cn"))
			{
				cc = 86;
			}
			else
			{
				
				cc = 44;
		
			}
		}
		
		return cc;
		
	}
	
	private static String setmdValue(Context context)
	{
		// sdkMd persists between calls, so if the client id is empty this time an earlier
		// non-empty sdkMd is still used; only when none has ever been found does md fall back to
		// "sxmktdefault".
		String client_ID_cgsrc = getClientId(context);
		
		if (!TextUtils.isEmpty(client_ID_cgsrc))
		{
			String[] temp = client_ID_cgsrc.split("&&");
			
			if(!TextUtils.isEmpty(temp[0]))
			{
				sdkMd = temp[0].trim();
			}
			
		}
		
		if(!TextUtils.isEmpty(sdkMd))
		{
			md = sdkMd;
		}
		else
		{
			md = "sxmktdefault";
		}
		
		return md;
		
	}
	
	/**
	 * Synchronized on the class, so concurrent callers and initEx or setstrUrlParam never see a
	 * half-built field set; a null context returns "" without touching the cache.
	 */
	private synchronized static String generateCommonUrlParams(Context context,boolean isAddAuthStr) {
		String urlParams = null;
		if(context != null){
			String uid = AppInfoConstant.getUserId(context);
			// needUpdate also stores the new uid in uidBuffer as a side effect, which the uid=
			// parameter then reads.
			boolean hasUpdate = needUpdate(uid);
			if (hasUpdate || regetparamflags == true) {
				imei = getSubscriberId(context);
				
                // Retries only when the subscriber id is empty and a SIM is not reported absent:
                // up to 10 sleeps of 300 ms, about 3 seconds, all while holding the class lock.
                if(TextUtils.isEmpty(imei) && getSimStatus(context))
				{
					for(int i=0;i < 10 ; i++)//10次
					{
						if(read_imsi_retry == 1)
							break;
							SystemClock.sleep(300);
							if(TextUtils.isEmpty(imei))
							{
								imei = getSubscriberId(context);		
								if(!TextUtils.isEmpty(imei))
									break;
							}
					}
					read_imsi_retry = 1;
				}

				// The subscriber id is kept in imsi before imei is overwritten by the fallbacks
				// below.
				imsi = imei;	
				if (imsi == null) {
						imsi = "";
				}

				nimei = getDeviceId(context);
				if (nimei == null) {
						nimei = "";
				}
				
				// adrid and mac must be computed before the fallback chain, which reads them when
				// the subscriber id is missing.
				adrid = setadridValue(context);
				
        		mac = setmacValue(context);
				
				if(TextUtils.isEmpty(imei))//如果未取到imsi，则将adrid当作imei
				{
					imei = adrid;
					if(TextUtils.isEmpty(imei))
					{
						imei = nimei;
					}
					if(TextUtils.isEmpty(imei))
					{
					    imei = mac;
					}
					if(TextUtils.isEmpty(imei))
					{
						imei = "01234567890123456";
					}
				}
				
				// Forces the final value to 16 characters; the 17-character fallback string comes
				// out as its first 15 characters.
				imei = doString16lenth(imei);
				
				btid = setbtidValue();
				
				rbd = setrbdValue();
				
				setScreenValue(context);
				pf = ensureParamsValid("AND_" + Build.VERSION.SDK_INT);
				
				pfs = "AND_" +  ensureParamsValid(Build.VERSION.RELEASE);
		
				rhv =  ensureParamsValid(Build.MODEL.toString());
				String brandtmp = ensureParamsValid(Build.BRAND);
				if(TextUtils.isEmpty(brandtmp))
				{
					brandtmp = ensureParamsValid(Build.MANUFACTURER);
				}
				// Brand falls back to the manufacturer when empty; mf joins it with the model,
				// e.g. brand "X" and model "Y_1" give "X_Y_1".
				mf = brandtmp + "_" + rhv;
				brand = brandtmp;
				
				// md must be set before the string is built, since getMdEx reads it and
				// setstrUrlParam later locates md= in the result.
				md = setmdValue(context);
				
				setcgsrcAndpublicvValue(context);
				
				cc =setccValue(context);
			
				ntp = ensureParamsValid(getgetNetworkTypeName(context));
				lan = Locale.getDefault().getLanguage().toLowerCase();
				chn = AppInfoConstant.CHANNEL_NO;
				
				tht = getCallDuration(context);
				op = getOperators(context);
				nt = getNetworkType(context);

				aid = AppInfoConstant.APP_APPID;
				ver = AppInfoConstant.APP_VER;
				abd = AppInfoConstant.APP_COMPILE_DATE;
				ttp = AppInfoConstant.TERM_TYPE;
				svctp = AppInfoConstant.SERVICE_TYPE;
				
				// The order here fixes the layout of the query string; setstrUrlParam relies on
				// md= being followed by another & parameter.
				StringBuilder sb = new StringBuilder();
				sb.append(getPfEx(true)).append("&").append(getPfsEx(true)).append("&").append(getMdEx(true)).append("&")
						.append(getRhvEx(true)).append("&").append(getScreenWidthEx(true)).append("&")
						.append(getScreenHeightEx(true)).append("&").append(getNtpEx(true)).append("&")
						.append(getOpEx(true)).append("&").append(getCcEx(true)).append("&")
						.append(getScEx(true)).append("&").append(getImeiEx(true)).append("&")
						.append(getImsiEx(true)).append("&").append(getNimeiEx(true)).append("&")
						.append(getLanEx(true)).append("&").append(getMacEx(true)).append("&")
						.append(getNtEx(true)).append("&").append(getUidEx(true)).append("&")
						.append(getChnEx(true)).append("&").append(getAidEx(true)).append("&")
						.append(getVerEx(true)).append("&").append(getAbdEx(true)).append("&")
						.append(getMfEx(true)).append("&").append(getTtpEx(true)).append("&")
						.append(getSvctpEx(true)).append("&").append(getRbdEx(true)).append("&")
						.append(getCgsrcEx(true)).append("&").append(getPublicvEx(true)).append("&")
						.append(getBrandEx(true)).append("&")
						.append(getThtEx(true)).append("&")
						.append(getAdridEx(true)).append("&").append(getBtidEx(true));
				strUrlParam = sb.toString();
				// Sanitizes the whole string, so any space or plus inside any value becomes an
				// underscore.
				strUrlParam = ensureParamsValid(strUrlParam);
				
				 // The sysapp flag is appended after sanitizing and comes from the FLAG_SYSTEM bit
				 // of this app's ApplicationInfo.
				 if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {   
			            // 系统应用   
			        	 strUrlParam = strUrlParam + "&sysapp=1";
				 }
			        else{   
			            // 非系统应用   
			        	 strUrlParam = strUrlParam + "&sysapp=0";
			        	 
			        }   
 
				strCertParam = imei + pf + md;
			}
			if(isAddAuthStr)
			{
                // 设备号生成认证串
                StringBuilder urlParamBuffer = new StringBuilder(strUrlParam);
                // The 17-digit timestamp with milliseconds is both sent as rnd and hashed with
                // strCertParam, so the receiver can recompute cert from the same fields.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String rnd = sdf.format(new Date());
                String cert = generateAuthStr(strCertParam + rnd);
                urlParamBuffer.append("&rnd=").append(rnd).append("&cert=").append(cert);
                urlParamBuffer = new StringBuilder(ensureParamsValid(urlParamBuffer.toString()));
                urlParams = urlParamBuffer.toString();
			}
			else
			{
				urlParams = strUrlParam;
			}
		}else{
			urlParams = "";
		}
		return urlParams;
	}
	
	/**
	 * True when nothing is cached yet or the uid differs from the last one seen, in which case the
	 * new uid is stored.
	 */
	private static boolean needUpdate(String uid) {
		boolean hasUpdate = false;
		if (TextUtils.isEmpty(strUrlParam) || !uidBuffer.equals(uid)) {
			//参数为空，或者uid有变化
			uidBuffer = uid;
			hasUpdate = true;
		} 
		return hasUpdate;
	}

	/**
	 * Maps a few fixed operator codes to 0, 1 or 2; any other code, including an empty one, gives
	 * -1.
	 */
	private static int getOperators(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String opName = tm.getNetworkOperator();
		int op = -1;
		if (opName.equals("46000") || opName.equals("46002")
				|| opName.equals("46007")) {
			op = 0;
		} else if (opName.equals("46001") || opName.equals("46006")) {
			op = 1;
		} else if (opName.equals("46003") || opName.equals("46005")) {
			op = 2;
		}
		return op;
	}
	
	/**
	 * MD5 of the string's bytes in the platform default charset, written as 32 lowercase hex
	 * characters, high nibble first; any exception yields "".
	 */
	private static String generateAuthStr(String src) {
        byte[] source = src.getBytes();
        char str[] = null;
        
        char hexDigits[]={//用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'
                };
        try
        {
         java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");//MessageDigest对象开始被初始化。
         md.update(source);
         byte tmp[] = md.digest();          // MD5 的计算结果是一个 128 位的长整数,用字节表示就是 16 个字节
         str = new char[16 * 2];   // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
         int k = 0;                                // 表示转换结果中对应的字符位置
         for (int i = 0; i < 16; i++) {          // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
              byte byte0 = tmp[i];                 // 取第 i 个字节
              // The mask after the unsigned shift drops the sign-extended bits, so a byte of -1
              // gives 'f' and 'f' rather than an out-of-range index.
              str[k++] = hexDigits[byte0 >>> 4 & 0xf];   // 取字节中高 4 位的数字转换,>>> 为逻辑右移，将符号位一起右移
              str[k++] = hexDigits[byte0 & 0xf];         // 取字节中低 4 位的数字转换
         }
         return new String(str); 
        }
        catch(Exception e)
        {
         e.printStackTrace();
         return "";
        }
	}
	
	public static String getUid()
	{
		return uidBuffer;
	}
	
	/**
	 * Same pattern as the other Ex getters: true returns the key=value form used in the query
	 * string, false returns the bare value.
	 */
	public static String getUidEx(boolean param)
	{
		if(param==true)
		{
		   return "uid=" + uidBuffer;
		}
		else
		{
		   return uidBuffer;
		}
	}
	
	
	/**
	 * Getters that wrap ensureParamsValid sanitize on read; the others, such as getNtp or
	 * getBrand, return the stored value as is.
	 */
	public static String getImei()
	{
		return ensureParamsValid(imei);
	}

	public static String getImeiEx(boolean param){
		if(param==true)
		{
		   return "imei=" + ensureParamsValid(imei);
		}
		else
		{
		   return ensureParamsValid(imei);
		}
		
	}
	
	public static String getImsi()
	{
		return ensureParamsValid(imsi);
	}
	
	public static String getImsiEx(boolean param){
		if(param==true)
		{
		   return "imsi=" + ensureParamsValid(imsi);
		}
		else
		{
		   return ensureParamsValid(imsi);
		}
	}
	
	public static String getNimei()
	{
		return ensureParamsValid(nimei);
	}
	
	public static String getNimeiEx(boolean param){
		if(param==true)
		{
		   return "nimei=" + ensureParamsValid(nimei);
		}
		else
		{
		   return ensureParamsValid(nimei);
		}
	}
	

	public static int getScreenWidth()
	{
		return screenWidth;
	}
	
	public static String getScreenWidthEx(boolean param){
		if(param==true)
		{
		   return "sw=" + screenWidth;
		}
		else
		{
		   return "" + screenWidth;
		}
		
	}

	public static int getScreenHeight()
	{
		return screenHeight;
	}
	
	public static String getScreenHeightEx(boolean param){
		if(param==true)
		{
		   return "sh=" + screenHeight;
		}
		else
		{
		   return "" + screenHeight;
		}
		
	}
	
	public static String getPf()
	{
		return ensureParamsValid(pf);
	}
	
	public static String getPfEx(boolean paramName){
		if(paramName==true)
		{
		   return "pf=" + ensureParamsValid(pf);
		}
		else
		{
		   return ensureParamsValid(pf);
		}
		
	}
	
	public static String getPfs()
	{
		return ensureParamsValid(pfs);
	}
	
	public static String getPfsEx(boolean paramName){
		if(paramName==true)
		{
		   return "pfs=" + ensureParamsValid(pfs);
		}
		else
		{
		   return ensureParamsValid(pfs);
		}
		
	}
	
	public static String getRhv()
	{
		return ensureParamsValid(rhv);
	}
	
	public static String getRhvEx(boolean paramName){
		if(paramName==true)
		{
		   return "rhv=" + ensureParamsValid(rhv);
		}
		else
		{
		   return ensureParamsValid(rhv);
		}
		
	}
	
	
	public static String getMd()
	{
		return ensureParamsValid(md);
	}
	
	public static String getMdEx(boolean paramName){
		if(paramName==true)
		{
		   return "md=" + ensureParamsValid(md);
		}
		else
		{
		   return ensureParamsValid(md);
		}
		
	}
	
	public static String getMf()
	{
		return ensureParamsValid(mf);
	}
	
	public static String getMfEx(boolean paramName){
		if(paramName==true)
		{
		   return "mf=" + ensureParamsValid(mf);
		}
		else
		{
		   return ensureParamsValid(mf);
		}
		
	}
	
	public static int getCc()
	{
		return cc;
	}
	
	public static String getCcEx(boolean paramName){
		if(paramName==true)
		{
		   return "cc=" + cc;
		}
		else
		{
		   return "" + cc;
		}
		
	}
	
	public static String getNtp()
	{
		return ntp;
	}
	
	public static String getNtpEx(boolean paramName){
		if(paramName==true)
			return "ntp=" + ntp;
		else
			return ntp;
	}
	
	public static String getLan()
	{
		return lan;
	}
	
	public static String getLanEx(boolean paramName){
		if(paramName)
			return "lan=" + lan;
		else
			return lan;
	}
	
	public static String getChn()
	{
		return ensureParamsValid(chn);
	}
	
	public static String getChnEx(boolean paramName){
		if(paramName)
			return "chn=" + ensureParamsValid(chn);
		else
			return ensureParamsValid(chn);
		
	}
	
	public static int getOp()
	{
		return op;
	}
	
	public static String getOpEx(boolean paramName){
		if(paramName)
			return "op=" + op;
		else
			return "" + op;
		
	}
	
	public static int getNt()
	{
		return nt;
	}
	
	public static String getNtEx(boolean paramName){
		if(paramName)
			return "nt=" + nt;
		else
			return "" + nt;
		
	}
	
	public static String getAid()
	{
		return aid;
	}
	
	public static String getAidEx(boolean paramName){
		if(paramName)
			return "aid=" + aid;
		else
			return aid;
	}
	
	public static String getVer()
	{
		return ver;
	}
	
	public static String getVerEx(boolean paramName){
		if(paramName)
			return "ver=" + ver;
		else
			return ver;
	}
	
	public static String getAbd()
	{
		return abd;
	}
	
	public static String getAbdEx(boolean paramName){
		if(paramName)
			return "abd=" + abd;
		else
			return abd;
	}
	
	public static int getTtp()
	{
		return ttp;
	}
	
	public static String getTtpEx(boolean paramName){
		if(paramName)
			return "ttp=" + ttp;
		else
			return "" + ttp;
	}
	
	public static int getSvctp()
	{
		return svctp;
	}
	
	public static String getSvctpEx(boolean paramName){
		if(paramName)
			return "svctp=" + svctp;
		else
			return "" + svctp;
	}
	
	public static String getSc()
	{
		return sc;
	}
	
	public static String getScEx(boolean paramName){
		if(paramName)
			return "sc=" + sc;
		else
			return sc;
	}
	
	public static int getPublicv()
	{
		return publicv;
	}
	
	public static String getBrand()
	{
		return brand;
	}
	
	public static String getMac()
	{
		return mac;
	}
	
	public static String getAdrid()
	{
		return adrid;
	}
	
	public static String getBtid()
	{
		return btid;
	}
	
	public static String getCgsrc()
	{
		return cgsrc;
	}
	
	public static long getTht()
	{
		return tht;
	}
	
	public static String getRbd()
	{
		return rbd;
	}
	
	public static String getRbdEx(boolean param)
	{
		if(param==true)
		{
		   return "rbd=" + rbd;
		}
		else
		{
		   return rbd;
		}
		
	}
	
	
	
	public static String getThtEx(boolean param){
		if(param==true)
		{
		   return "tht=" + tht;
		}
		else
		{
		   return "" + tht;
		}
		
	}
	
	public static String getCgsrcEx(boolean param){
		if(param==true)
		{
		   return "cgsrc=" + cgsrc;
		}
		else
		{
		   return "" + cgsrc;
		}
		
	}
	
	public static String getPublicvEx(boolean param){
		if(param==true)
		{
		   return "publicv=" + publicv;
		}
		else
		{
		   return "" + publicv;
		}
		
	}
	
	public static String getBrandEx(boolean param){
		if(param==true)
		{
		   return "brand=" + brand;
		}
		else
		{
		   return brand;
		}
		
	}
	
	public static String getMacEx(boolean param){
		if(param==true)
		{
		   return "mac=" + mac;
		}
		else
		{
		   return mac;
		}
		
	}
	
	public static String getAdridEx(boolean param){
		if(param==true)
		{
			return "adrid=" + adrid;
		}
		else
		{
		   return adrid;
		}
		
	}
	
	public static String getBtidEx(boolean param){
		if(param==true)
		{
			return "btid=" + btid;
		}
		else
		{
		   return btid;
		}
		
	}
	
	
	/**
	 * Builds "rnd=...&cert=..." from the current strCertParam without the other parameters; before
	 * any rebuild the hash covers only the timestamp.
	 */
	public static String getAuthString()
	{
		 StringBuilder urlParamBuffer = new StringBuilder();
         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
         String rnd = sdf.format(new Date());
         String cert = generateAuthStr(strCertParam + rnd);
         urlParamBuffer.append("rnd=").append(rnd).append("&cert=").append(cert);
         return urlParamBuffer.toString();
	}
	
	/**
	 * Always returns 0, so tht is always sent as tht=0.
	 */
	public static long getCallDuration(Context context)
	{
		long callDuration = 0;
		return callDuration;
	}
	
	/**
	 * Returns "" when Wi-Fi is unavailable or an exception occurs, otherwise whatever
	 * getMacAddress gives, which callers check with isEmpty.
	 */
	private static String getLocalMacAddress(Context context) {
		String mac = "";
		try
		{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifi == null) 
				return "";
			WifiInfo info = wifi.getConnectionInfo();
			if(info == null)
				return "";
			mac = info.getMacAddress();
		}
		catch(Exception e)
		{
			
		}
	    return mac;
	}
	
	/**
	 * Pads with trailing zeros up to 16 characters; a longer input is cut to its first 15, so
	 * "ABC" becomes "ABC0000000000000" and a 20-character input becomes 15 characters.
	 */
	private static String doString16lenth(String needStr)
	{
		int len = 16 - needStr.length();
		for(int i = 0; i < len; i++)
		{
			needStr+="0";
		}
		if(needStr.length() > 16)
		{
			needStr = needStr.substring(0,15);
		}
		
		return needStr;
	}
	
	/**
	 * Exceptions from the adapter are swallowed and give "".
	 */
	private static String getBlueMac()
	{
		String result = "";
		try
		{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter != null)
				result = bluetoothAdapter.getAddress();//出现异常
		}
		catch(Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Acts only when a string is already cached and md still holds the "sxmktdefault" fallback; it
	 * then looks up the value for the given package and, if its first part is usable, swaps the
	 * md= segment and recomputes strCertParam.
	 */
	public static synchronized void setstrUrlParam(Context context,String installapkname)
	{
		if(TextUtils.isEmpty(md))
		{
			return;
		}
		
		if(!md.equals("sxmktdefault"))
		{
			return;
		}
		
		if(TextUtils.isEmpty(strUrlParam))
		{
			return;
		}
		
		String client_ID_cgsrc = null;
		
		client_ID_cgsrc = getclientID.Getselfxmlparam(context,installapkname);
		if (!TextUtils.isEmpty(client_ID_cgsrc))
		{
			String[] temp = client_ID_cgsrc.split("&&");
			if(TextUtils.isEmpty(temp[0]))
			{
				return;
			}
			
			if(TextUtils.isEmpty(temp[0].trim()))
			{
				return;
			}
			if(temp[0].equals("sxmktdefault"))
			{
				return;
			}
			sdkMd = temp[0].trim();
		}
		
		if(!TextUtils.isEmpty(sdkMd))
		{
			md = sdkMd;
			// The md= segment runs up to the next &, which always exists because md is not the
			// last parameter; String.replace then rewrites that segment, e.g. "md=sxmktdefault"
			// becomes "md=" plus the new value.
			int startpos = strUrlParam.indexOf("md=");
			int endpos = strUrlParam.indexOf("&",startpos);
			String oldmdstring = strUrlParam.substring(startpos, endpos);
			String newparam = strUrlParam.replace(oldmdstring, "md="+ md);
			strUrlParam = newparam;
			strCertParam = imei + pf + md;
		}
	}
	
	/**
	 * Both methods lock the class and the lock is re-entrant, so the flag is set, the rebuild runs
	 * and the flag is cleared with no other caller in between.
	 */
	public synchronized static void initEx(Context context) {
		if(context != null){
		regetparamflags = true;
		generateCommonUrlParams(context,false);
		regetparamflags = false;
		}
	}
	
	/**
	 * Reports a SIM as available for every state except SIM_STATE_ABSENT, including states not
	 * listed in the switch and a null context.
	 */
	private static boolean getSimStatus(Context ctx)
	{
		boolean isSimAvaliable = true;
		if (ctx != null)
		{
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getSimState()) {
			    case TelephonyManager.SIM_STATE_ABSENT:
			        isSimAvaliable = false;
			        break;

			    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			        isSimAvaliable = true;
			        break;

			    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			        isSimAvaliable = true;
			        break;

			    case TelephonyManager.SIM_STATE_READY:
			        isSimAvaliable = true;
			        break;

			    case TelephonyManager.SIM_STATE_UNKNOWN:
			        isSimAvaliable = true;
			        break;
			}
		}
		return isSimAvaliable;
	}
	
	 /**
	  * Wi-Fi gives the type name, mobile gives the subtype name with spaces turned to underscores,
	  * and no network or any other type gives "UNKNOWN".
	  */
	 public static String getgetNetworkTypeName(Context context) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				int type = activeNetInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					return activeNetInfo.getTypeName();
				}
				else if (type == ConnectivityManager.TYPE_MOBILE) {
					return activeNetInfo.getSubtypeName().replaceAll(" ", "_");
				}
			}
			return "UNKNOWN";
		}
	 
	 /**
	     * 获取当前网络类型
	     * @param context
	     * @return 0：没有网络
	     *         1：其他移动网络
	     *         2：3G（UMTS或CDMA）
	     *         3：WIFI网络
	     * 
	     */
	 public static int getNetworkType(Context context) {
	    // Only UMTS and CDMA subtypes count as 3G; every other mobile subtype gives TYPE_GPRS, and
	    // non-Wi-Fi, non-mobile networks fall through to TYPE_UNKNOWN.
	    int netType = TYPE_UNKNOWN;
	        ConnectivityManager connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	        if (activeNetInfo == null) {
	            return netType;
	        }
	        int type = activeNetInfo.getType();
	        if (type == ConnectivityManager.TYPE_WIFI) {
	            return TYPE_WIFI;
	        }else if (type == ConnectivityManager.TYPE_MOBILE) {
	            int subType = activeNetInfo.getSubtype();
	            if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_CDMA) {
	                return TYPE_3G;
	            } else {
	                return TYPE_GPRS;
	            }
	        }
	        return netType;
	    }


}
