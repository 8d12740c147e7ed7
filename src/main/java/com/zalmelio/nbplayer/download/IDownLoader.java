/*
 * Declares the download-manager operations on DownloadInfo tasks: adding one or many, removing,
 * stopping, pausing, resuming and listing, with boolean results only on add, remove and stop.
 */
package com.zalmelio.nbplayer.download;

import com.tv.nbplayer.bean.DownloadInfo;

import java.util.List;

/**
 * 
 * ClassFunction:下载接口 
 *
 */
public interface IDownLoader {
	/** 添加一个下载任务 */
	public boolean addDownload(DownloadInfo info);

	/**
	 * Adds several download tasks in one call, as a List, alongside the single-task overload
	 * above.
	 */
	public boolean addDownload(List<DownloadInfo> infos);
	/** 删除一个下载任务 */
	public boolean removeDownload(DownloadInfo info);  
	/** 停止一个下载任务 */  
	public boolean stopDownload(DownloadInfo info);  
	/** 停止所有的下载任务 */  
	public void stopAll();  
	/** 暂停下载任务 */  
	public void pauseDownload(DownloadInfo info);  
	/** 恢复下载任务 */  
	public void resumeDownload(DownloadInfo info);  
	/** 获取下载任务列表*/  
	public List<DownloadInfo> getDownloadInfos();  
}
