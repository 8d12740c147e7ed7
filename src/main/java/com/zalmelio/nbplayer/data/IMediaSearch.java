/*
 * Contract returning DownloadInfo lists, both getAllVideos and getOwerVideos, each built using a
 * supplied Context.
 */
package com.zalmelio.nbplayer.data;

import android.content.Context;

import com.tv.nbplayer.bean.DownloadInfo;

import java.util.List;

public interface IMediaSearch {
	public abstract List<DownloadInfo> getAllVideos(Context context);

	public abstract List<DownloadInfo> getOwerVideos(Context context);
}
