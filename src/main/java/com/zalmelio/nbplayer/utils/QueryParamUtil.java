package com.zalmelio.nbplayer.utils;

import com.zalmelio.nbplayer.bean.QueryParam;

/** 优酷、乐视查询参数的构造 */
public class QueryParamUtil {

    public static QueryParam getYouKuTabsUrlParma(String cid) {
        QueryParam param = new QueryParam();
        param.setCid(cid);
        return param;
    }

    public static QueryParam getYouKuDatatUrlParam(String cid, String subChannelId, String subChannelType,
                                                   String filter, String page, String imageState) {
        QueryParam param = new QueryParam();
        param.setCid(cid);
        param.setSub_channel_id(subChannelId);
        param.setSub_channel_type(subChannelType);
        param.setFilter(filter);
        param.setPage(page);
        param.setImage_state(imageState);
        return param;
    }

    public static QueryParam getLeshiTabsUrlParma(String id) {
        QueryParam param = new QueryParam();
        param.setAuto_id(id);
        return param;
    }

    public static QueryParam getLeshiDatatUrlParam(String pageId) {
        QueryParam param = new QueryParam();
        param.setPage(pageId);
        return param;
    }
}
