package com.um.ushow.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.um.network.params.UMCommonNetworkParams;
import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.PayReportItem;
import com.um.ushow.data.TrumpetResponse;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.httppacket.MainTabInfoParser;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.httppacket.PhotoParser;
import com.um.ushow.httppacket.CarParser;
import com.um.ushow.httppacket.PayResultParser;
import com.um.ushow.httppacket.OrderListParser;
import com.um.ushow.httppacket.PayInfoParser;
import com.um.ushow.httppacket.PayTypeParser;
import com.um.ushow.httppacket.NoticeParser;
import com.um.ushow.httppacket.LuckyWinParser;
import com.um.ushow.httppacket.UserBalanceParser;
import com.um.ushow.httppacket.CarListParser;
import com.um.ushow.httppacket.ChargeTypeParser;
import com.um.ushow.httppacket.GiftListParser2;
import com.um.ushow.httppacket.GlobalConfig;
import com.um.ushow.httppacket.IconInfoParser;
import com.um.ushow.httppacket.GameListParser;
import com.um.ushow.httppacket.LoginRequest;
import com.um.ushow.util.AppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient
{

	public ApiClient(Context context)
	{
		this.app = ((UShowApp) context);
		this.handler = new Handler(this.callback);
		Log.i("ApiClient", " pkg name " + this.app.getPackageName());
	}

	private int getAttentionUsers(long l, int i, int j, int k,
			ResultListener resultlistener, int l1)
	{
		RequestJson requestjson;
		BasePacketHandler basepackethandler;
		basepackethandler = new BasePacketHandler(resultlistener, this.app,
				com.um.ushow.httppacket.UserListParser.class);
		requestjson = new RequestJson(this.app, this.sessionId);
		if (i < 1)
		{
			i = 1;
		}
		try
		{
			requestjson.put("uid", l).put("pagenow", i).put("pagesize", k > 0 ? k : 20).put("type", j);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/attentionuserlist.php",
				requestjson.toString(), l1, false);
	}

	private int setCommunity(long l, int i, ResultListener resultlistener,
			int j, boolean flag)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, null);
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("type", flag ? 0 : 1).put("commid", i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/setcomm.php",
				requestjson.toString(), j, true);
	}

	private int getUserInfo(long l, long l1, ResultListener resultlistener,
			int i, int j, @SuppressWarnings("rawtypes") Class class1)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, class1);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", l1).put("puid", l).put("picsize",
					10).put("gettype", j);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/userinfo.php",
				requestjson.toString(), i, false);
	}

	private int bindMobile(long l, String s, String s1,
			ResultListener resultlistener, int i, boolean flag)
	{
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("userpwd", s).put("mobile", s1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String s2;
		BasePacketHandler basepackethandler;
		if (flag)
		{
			s2 = "/api/account/bindmobile.php";
		}
		else
		{
			s2 = "/api/account/unbindmobile.php";
		}
		basepackethandler = new BasePacketHandler(resultlistener, app);
		return sendRequest(basepackethandler, s2, requestjson.toString(), i,
				true);
	}

	private int sendRequest(PacketListener packetlistener, String s,
			String s1, int i, boolean flag)
	{
		String s2 = buildUrl(s, flag);
		return executeRequest(packetlistener, new StringPostPacket(s2, s1,
				app, host), i, flag);
	}

	private static final String buildUrl(String urlpre, boolean flag)
	{
		StringBuffer stringbuffer;
		stringbuffer = new StringBuffer();
		stringbuffer.append(urlpre);
		if (flag)
		{
			stringbuffer.append("?isenc=1");
		}
		else
		{
			stringbuffer.append("?isenc=0");
		}
		return stringbuffer.append("&vcpver=24")
				.substring(0);

	}

	private int bindMobileVerify(long l, String s, String s1,
			ResultListener resultlistener, int i, boolean flag)
	{
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			if (!TextUtils.isEmpty(s1))
			{
				requestjson.put("userpwd", s).put("verify", s1);
			}
			else
			{
				requestjson.put("userpwd", s);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String s2;
		BasePacketHandler basepackethandler;
		if (flag)
		{
			s2 = "/api/account/bindmobile.php";
		}
		else
		{
			s2 = "/api/account/unbindmobile.php";
		}
		basepackethandler = new BasePacketHandler(resultlistener, app);
		return sendRequest(basepackethandler, s2, requestjson.toString(), i,
				true);
	}

	private String getToken()
	{
		String s = "";
		String s1 = s;
		if (TextUtils.isEmpty(s1))
		{
			UShowApp mainapp = UShowApp.getInstance();
			s1 = UMSec.createLoginKey(app, (int) mainapp.getUid(), UMCommonNetworkParams.getImei(), null);
		}
		return s1;
	}

	public int getCarList(int i, int j, ResultListener resultlistener, int k)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, CarListParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			if (i < 1)
			{
				i = 1;
			}
			requestjson.put("pagenow", i).put("pagesize",
					j < 20 ? 20 : j);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/carlist.php",
				requestjson.toString(), k, false);
	}

	public int buyVip(long l, int i, int j, ResultListener resultlistener,
			int k)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, UserBalanceParser.class);
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("vipid", i).put("bagid",
					j);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/buyvip.php",
				requestjson.toString(), k, true);
	}

	public int getFans(long l, int i, ResultListener resultlistener, int j)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.UserListParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", l).put("ranktype", i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/fans.php",
				requestjson.toString(), j, false);
	}

	public int getRoomInfo(long l, long l1, long l2, int i,
			ResultListener resultlistener, int j)
	{
		BasePacketHandler basepackethandler;
		RequestJson requestjson;
		basepackethandler = new BasePacketHandler(resultlistener, this.app,
				com.um.ushow.httppacket.RoomInfoParser.class);
		requestjson = new RequestJson(this.app, this.sessionId);
		try
		{
			requestjson.put("roomid", l).put("puid", l1).put("uid",
					l2).put("tabid", i);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/roominfo.php",
				requestjson.toString(), j, false);
	}

	public int deletePhoto(long l, long l1, ResultListener resultlistener,
			int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app);
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("picid", l1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/delphoto.php",
				requestjson.toString(), i, true);
	}

	public int editUserAttention(long l, long l1, boolean flag,
			ResultListener resultlistener, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, null);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("type", flag ? 1 : 2).put("uid", l)
					.put("attuserid", l1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/edituserattention.php",
				requestjson.toString(), i, true);
	}

	public int getStars(long l, ResultListener resultlistener, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.PresentInfoParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", l);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/stars.php",
				requestjson.toString(), i, false);
	}

	public int uploadFile(long l, String s, ResultListener resultlistener,
			int i)
	{
		return uploadFileWithSync(l, s, true, resultlistener, i, 2);
	}

	public int setPassword(long l, String s, String s1, ResultListener resultlistener, int i)
	{
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("userpwd", s).put("userpwdnew", s1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(new BasePacketHandler(resultlistener, app), "/api/account/setpwd.php",
				requestjson.toString(), i, true);
	}

	public int uploadFileWithSync(long l, String s, boolean flag,
			ResultListener resultlistener, int i, int j)
	{
		String s1 = AppUtils.buildUrlWithPackage(app).trim();
		MultipartEntity multipartentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		File file = new File(s);
		try
		{
			StringBody stringbody1 = new StringBody(s1);
			multipartentity.addPart("commparam", stringbody1);
			StringBody stringbody = new StringBody((new StringBuilder())
					.append(l).toString());
			multipartentity.addPart("uid", stringbody);
			StringBody stringbody2 = new StringBody((new StringBuilder())
					.append(j).toString());
			multipartentity.addPart("type", stringbody2);
			FileBody filebody = new FileBody(file);
			multipartentity.addPart("filedata", filebody);
			StringBody stringbody3 = new StringBody((new StringBuilder())
					.append(flag ? 1 : 0).toString());
			multipartentity.addPart("syncflag", stringbody3);
		}
		catch (UnsupportedEncodingException unsupportedencodingexception)
		{
			unsupportedencodingexception.printStackTrace();
		}
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, null, PhotoParser.class);
		UrlPostPacket urlpostpacket = new UrlPostPacket("/api/um/uploadsource.php",
				multipartentity);
		return executeRequest(basepackethandler, urlpostpacket, i, false);
	}

	public int executeRequest(PacketListener packetlistener,
			HttpPacket httppacket, int i, boolean flag)
	{
		int j = -1;
		if (!NetEvent.isNetConnected())
		{
			try
			{
				packetlistener.onError(-1000, "", -1, i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// reschedule message 1 to fire 60 seconds after the latest request
			if (handler.hasMessages(1))
				handler.removeMessages(1);

			handler.sendEmptyMessageDelayed(1, 60 * 1000);
			packetlistener.setEncoded(flag);
			j = RequestDispatcher.execute(httppacket, packetlistener, i);
		}
		return j;
	}

	public int makeVisitor(ResultListener resultlistener, int i)
	{
		String s = app.getPackageName();
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.UserInfoParser.class);
		RequestJson requestjson = new RequestJson(app);
		try
		{
			String s1 = getToken();
			requestjson.put("source", 2).put("token", s1)
					.put("pkg", s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/account/makevisitor.php",
				requestjson.toString(), i, true);
	}

	public int getPayTypeOptions(ResultListener resultlistener, int i, int j)
	{
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("chagertype", i).put("pagenow", 1)
					.put("pagesize", 100);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				PayInfoParser.class), "/api/um/paytypeoptionlist.php",
				requestjson.toString(), j, false);
	}

	public int getIndexTabs(ResultListener resultlistener, int i, int tabid, int times){
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		
		try
		{
			requestjson.put("tabid", tabid);
			requestjson.put("times", times);
		}
		catch (Exception e)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				MainTabInfoParser.class), "/api/um/indextabs.php",requestjson.toString(), i, false);
	}

	public int pushNotice(ResultListener resultlistener, int i, int j, int k, int l){
		RequestJson requestjson = new RequestJson(app,sessionId);
		try
		{
			requestjson.put("type", 1);
			requestjson.put("alltimes", i);
			requestjson.put("noticeid", j);
			requestjson.put("times", k);
		}
		catch (Exception e)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				NoticeParser.class), "/api/um/push.php",requestjson.toString(), l, false);
	}
	
	public int getTabDetail(ResultListener resultlistener, int i, int tabid, String sign, int pageNow){
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		
		try
		{
			requestjson.put("tabid", tabid);
			requestjson.put("pagenow", pageNow);
			requestjson.put("sign", sign);
		}
		catch (Exception e)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				TabInfodetailParser.class), "/api/um/tabdetail.php",requestjson.toString(), i, false);
	}
	
	public int getPayTypes(ResultListener resultlistener, int i, String s)
	{
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("pagenow", 1).put("pagesize", 100).put("userflage", "")
					.put("userflage", s);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				PayTypeParser.class), "/api/um/paytypelist.php",
				requestjson.toString(), i, true);
	}

	public int recallOrders(ResultListener resultlistener, int i, PayReportItem[] payreportitem)
	{
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", app.getUid());
			JSONArray jsonarray = new JSONArray();
			int j = payreportitem.length;
			for (int k = 0; k < j; k++)
			{
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("orderid", payreportitem[k].orderId);
				jsonobject.put("cooperorderid", payreportitem[k].cooperOrderId);
				jsonobject.put("coopercode", payreportitem[k].cooperCode);
				jsonobject.put("paytype", payreportitem[k].payType);
				jsonobject.put("money", payreportitem[k].money);
				jsonarray.put(k, jsonobject);
			}
			requestjson.put("orderinfo", jsonarray);
		}
		catch (Exception e)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				OrderListParser.class), "/api/um/orderrecall.php",
				requestjson.toString(), i, true);
	}

	public int getTalons(ResultListener resultlistener, long l, int i)
	{
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		try
		{
			requestjson.put("roomid", l);
		}
		catch (Exception e)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				UserBalanceParser.class), "/api/um/gtalons.php",
				requestjson.toString(), i, true);
	}

	public int payAlipay(ResultListener resultlistener, long l, int i, int j,
			int k, int l1)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.OrderParser.class);
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("chagertype", i).put("payid", j).put("rmb", k);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/alipay.php",
				requestjson.toString(), l1, true);
	}

	public int sendPresent(ResultListener resultlistener, long l, long l1,
			int i, int j, long l2, long l3, String s, int k)
	{
		BasePacketHandler basepackethandler;
		RequestJson requestjson;
		basepackethandler = new BasePacketHandler(resultlistener, this.app,
				LuckyWinParser.class);
		requestjson = new RequestJson(this.app, this.sessionId);
		try
		{
			requestjson.put("presentid", i).put("nums", j).put("payuid",
					l).put("receiveuid", l1).put("roomid",
					l2).put("anchorid", l3);
			if (!TextUtils.isEmpty(s))
			{
				requestjson.put("type", s);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/sendpresent.php",
				requestjson.toString(), k, true);
	}

	public int getThirdPayResult(ResultListener resultlistener, long l,
			String s, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, PayResultParser.class);
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			requestjson.put("orderid", s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/getthirdpayresult.php",
				requestjson.toString(), i, true);
	}

	public int setUsernamePartner(ResultListener resultlistener, long l,
			String s, String s1, String s2, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app);
		String s3 = app.getPackageName();
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			String s4 = getToken();
			requestjson.put("username", s).put("userpwdnew", s1).put("token",
					s4).put("partner", s2).put("pkg", s3);
		}
		catch (Exception e)
		{
		}
		return sendRequest(basepackethandler,
				"/api/account/setusername_partner.php", requestjson.toString(),
				i, true);
	}

	public int bindUserSetting(ResultListener resultlistener, long l,
			String s, String s1, String s2, String s3, int i, int j)
	{
		return bindUserSetting(resultlistener, l, s, s1, s2, s3, "", i, j);
	}

	public int bindUserSetting(ResultListener resultlistener, long l,
			String s, String s1, String s2, String s3, String inviteCode, int i,
			int j)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app);
		String s4 = app.getPackageName();
		RequestJson requestjson = new RequestJson(app, l, sessionId);
		try
		{
			String s5 = getToken();
			requestjson.put("username", s).put("nickname", s1).put("userpwd", s2)
					.put("userpwdnew", s3).put("gender", i).put("token", s5)
					.put("pkg", s4);
			if (!TextUtils.isEmpty(inviteCode))
			{
				requestjson.put("invitecode", inviteCode);
			}
		}
		catch (Exception e)
		{
		}
		return sendRequest(basepackethandler,
				"/api/account/bindusersetting.php", requestjson.toString(), j,
				true);
	}

	public int findPasswordByMobile(ResultListener resultlistener, String s, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("mobile", s);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/account/findpwdbymobile.php", requestjson
				.toString(), i, true);
	}

	public int getUserBag(ResultListener resultlistener, String typesign, int pageNow, int pagesize, int i)
	{
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		try
		{
			requestjson.put("typesign", typesign);
			requestjson.put("pagenow", pageNow < 1 ? 1 : pageNow);
			requestjson.put("pagesize", pagesize);
		}
		catch (Exception e)
		{
		}

		BasePacketHandler handler = new BasePacketHandler(resultlistener, app,
				com.um.ushow.data.GiftInPage.class);
		handler.setListKey("presentdata");
		return sendRequest(handler, "/api/um/userbag.php", requestjson.toString(), i, false);
	}

	public int login(ResultListener resultlistener,String s, String s1, int i)
	{
		return loginWithType(resultlistener, s, s1, 4, i);
	}

	public int loginWithType(ResultListener resultlistener, String s,
			String s1, int j, int l)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.UserInfoParser.class);
		RequestJson requestjson = new LoginRequest(app, s, s1);
		try
		{
			String s2 = getToken();
			requestjson.put("accounttype", j).put("token", s2).put("pkg",
					app.getPackageName());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/account/login.php",
				requestjson.toString(), l, true);
	}

	public int registerPartner(ResultListener resultlistener, String s, String s1, int i, String s2,
			String s3, String s4, int k)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.UserInfoParser.class);
		RequestJson requestjson = new RequestJson(app);
		try
		{
			requestjson.put("nickname", s1).put("username", s);
			requestjson.put("gender", i);
			if (s2 != null && s2.length() > 0)
				requestjson.put("head", s2);
			requestjson.put("partner", s3);
			requestjson.put("accesstoken", s4);
			String s5 = getToken();
			requestjson.put("accounttype", 6).put("token", s5).put("pkg",
					app.getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/account/reg_partner.php",
				requestjson.toString(), k, true);
	}

	public int resetPasswordByMobile(ResultListener resultlistener,
			String s, String s1, String s2, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("mobile", s).put("verify", s1).put("newpwd",
					s2);
		}
		catch (Exception e)
		{
		}
		return sendRequest(basepackethandler, "/api/account/findpwdbymobile.php", requestjson
				.toString(), i, true);
	}

	public int register(ResultListener resultlistener, String s, String s1,
			String s2, int i, int l)
	{
		return register(resultlistener, s, s1, s2, i, null, l);
	}

	public int register(ResultListener resultlistener, String s, String s1,
			String s2, int i, String inviteCode, int j)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.UserInfoParser.class);
		RequestJson requestjson = new RequestJson(app);
		try
		{
			String s3 = getToken();
			requestjson.put("nickname", s2).put("username", s);
			requestjson.put("userpwd", s1).put("gender", i);
			requestjson.put("accounttype", 4).put("token", s3);
			requestjson.put("pkg", app.getPackageName());
			if (!TextUtils.isEmpty(inviteCode))
				requestjson.put("invitecode", inviteCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/account/reg.php", requestjson.toString(),
				j, true);
	}

	public int setUserInfo(UserInfo info, String userpwd,
			ResultListener resultlistener, int l)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app, null);
		long l1 = info.getUserId();
		RequestJson requestjson = new RequestJson(app, l1,
				sessionId);
		try
		{
			requestjson.put("userpwd", userpwd);
			requestjson.put("nickname", info.getNickname());
			requestjson.put("gender", info.getSex());
			requestjson.put("nativecity", String.valueOf(info.getAddress()));
			requestjson.put("birthday", AppUtils.formatDateSimple(info.getBirthday(), null));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/account/setinfo.php", requestjson
				.toString(), l, true);
	}

	public void clearCache()
	{
		try
		{
			HttpTask.shutdown2();
		}
		catch (Exception e)
		{
		}
	}

	public void setSessionId(String s)
	{
		sessionId = s;
	}

	public boolean setSessionState(int i, boolean flag)
	{
		return RequestDispatcher.cancelTask(i, flag);
	}

	public int getPresentList(int i, int j, ResultListener resultlistener, int k)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.PresentInfoParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("typeid", i).put("pagenow", j < 1 ? 1 : j);
			requestjson.put("pagesize", 1000);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/presentlist.php",
				requestjson.toString(), k, false);
	}

	public int getPhotoList(long l, int i, int j,
			ResultListener resultlistener, int k)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.PhotoListParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", l);
			if (i < 1)
			{
				i = 1;
			}
			requestjson.put("pagenow", i).put("pagesize", j);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/photolist.php",
				requestjson.toString(), k, false);
	}

	public int buyCar(long l, int i, ResultListener resultlistener,
			int j)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.UserBalanceParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", l).put("carid", i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/buycar.php",
				requestjson.toString(), j, true);
	}

	public int getUserInfo(long l, long l1,
			ResultListener resultlistener, int j)
	{
		return getUserInfo(l, l1, resultlistener, j, 0,
				com.um.ushow.httppacket.UserDetailParser.class);
	}

	public int getVipList(long l, ResultListener resultlistener, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app,
				com.um.ushow.httppacket.VipParser.class);
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("uid", l);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sendRequest(basepackethandler, "/api/um/viplist.php",
				requestjson.toString(), i, false);
	}

	public int bindMobile(long l, String s, String s1,
			ResultListener resultlistener, int i)
	{
		return bindMobile(l, s, s1, resultlistener, i, true);
	}

	public int getShopTabs(ResultListener resultlistener, int i)
	{
		BasePacketHandler basepackethandler;
		RequestJson requestjson;
		basepackethandler = new BasePacketHandler(resultlistener, this.app,
				com.um.ushow.data.StoreInfo.class);
		basepackethandler.setListKey("tabinfo");
		requestjson = new RequestJson(this.app, this.sessionId);
		return sendRequest(basepackethandler, "/api/um/shoptab.php", requestjson
				.toString(), i, false);
	}

	public int getRechargeTypes(ResultListener resultlistener, int i, int j)
	{
		RequestJson requestjson = new RequestJson(app, sessionId);
		try
		{
			requestjson.put("typeid", i);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				ChargeTypeParser.class), "/api/um/rechargestype.php",
				requestjson.toString(), j, false);
	}

	public int giveStar(ResultListener resultlistener, long l, int i)
	{
		RequestJson requestjson = new RequestJson(app,
				sessionId);
		try
		{
			requestjson.put("roomid", l);
		}
		catch (Exception exception)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				GiftListParser2.class), "/api/um/gstar.php",
				requestjson.toString(), i, false);
	}

	public int sendTrumpetMessage(ResultListener resultlistener, long l,
			String s, int i)
	{
		BasePacketHandler basepackethandler = new BasePacketHandler(
				resultlistener, app);
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		try
		{
			requestjson.put("msg", s).put("roomid", l);
		}
		catch (Exception e)
		{
		}
		return sendRequest(basepackethandler, "/api/um/sendtrumpetmsg.php",
				requestjson.toString(), i, true);
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public int getFollowing(long l, int i, int j,
			ResultListener resultlistener, int k)
	{
		return getAttentionUsers(l, i, 1, j, resultlistener, k);
	}
	public int setCommunity(long l, int i, ResultListener resultlistener, int j)
	{
		return setCommunity(l, i, resultlistener, j, true);
	}
	public int getUserInfo(long l, ResultListener resultlistener, int i)
	{
		return getUserInfo(l, l, resultlistener, i, 1,
				com.um.ushow.httppacket.UserInfoParser.class);
	}
	public int unbindMobile(long l, String s, String s1,
			ResultListener resultlistener, int i)
	{
		return bindMobile(l, s, s1, resultlistener, i, false);
	}
	public int getNotice(ResultListener resultlistener, int i)
	{
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		return sendRequest(new BasePacketHandler(resultlistener, app,
				TrumpetResponse.class), "/api/um/getnotice.php",
				requestjson.toString(), i, false);
	}
	public int getCarInfo(ResultListener resultlistener, int i, int j)
	{
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		try
		{
			requestjson.put("carid", j);
		}
		catch (Exception exception)
		{
		}
		return sendRequest(new BasePacketHandler(resultlistener, app,
				CarParser.class), "/api/um/carinfo.php",
				requestjson.toString(), i, false);
	}
	public void cancelAll()
	{
		RequestDispatcher.cancelAll();
	}
	public int getFollowers(long l, int i, int j,
			ResultListener resultlistener, int k)
	{
		return getAttentionUsers(l, i, 2, j, resultlistener, k);
	}
	public int bindMobileWithVerify(long l, String s, String s1,
			ResultListener resultlistener, int i)
	{
		return bindMobileVerify(l, s, s1, resultlistener, i, true);
	}
	public int getGlobalConfig(ResultListener resultlistener, int i)
	{
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		return sendRequest(new BasePacketHandler(resultlistener, app,
				GlobalConfig.class), "/api/um/globalconfig.php", requestjson
				.toString(), i, false);
	}
	public int unbindMobileWithVerify(long l, String s,
			String s1, ResultListener resultlistener, int i)
	{
		return bindMobileVerify(l, s, s1, resultlistener, i, false);
	}
	public int getExpressions(ResultListener resultlistener, int i)
	{
		RequestJson requestjson = new RequestJson(app,
				app.getUid(), sessionId);
		return sendRequest(new BasePacketHandler(resultlistener, app,
				IconInfoParser.class), "/api/um/expression.php",
				requestjson.toString(), i, false);

	}

	private final Handler.Callback callback = new HandlerCallback(this);
	private UShowApp app;
	private Handler handler;
	private String host;
	private String sessionId;

	public int getGameList(ResultListener resultListener, int taskId){
		RequestJson requestjson = new RequestJson(app,app.getUid(), sessionId);
		return sendRequest(new BasePacketHandler(resultListener, app, GameListParser.class), 
				"/api/game/list.php", requestjson.toString(), taskId, false);
	}
}
