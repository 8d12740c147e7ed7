/*
 * Declares the query operations a source parser offers: addresses, program lists, episode lists,
 * details and search results built from a QueryParam or SearchParam, plus a deprecated lookup by
 * URL and two string helpers. DataHelper calls methods of these names and parameter types on its
 * parser fields.
 */
package com.zalmelio.nbplayer.data;

import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.SearchParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.zalmelio.nbplayer.bean.VideoDownLoadBean;
import com.zalmelio.nbplayer.bean.VideoMessageBean;
import com.zalmelio.nbplayer.bean.VideoSearchBean;

import java.util.List;

public interface DataParsing extends IData{

	public VideoAddrBean getVideoAddrBeans(QueryParam parma);

	public List<VideoDataBean> getVideoDataBeans(QueryParam parma);

	public VideoMessageBean getVideoMessageBeans(QueryParam parma);

	public VideoDetailsBean getVideoDetailsBeans(QueryParam parma);

	@Deprecated
	public VideoDownLoadBean getVideoDownLoadBean(String url);
	
	public List<VideoSearchBean> getVideoSearchBeans(SearchParam params);
	
	public String getVkey(String vid, int format_id);
	
	public String formatStr(String url);
}
