/*
 * Keeps a single shared list of video downloads loaded from the database and runs one Command per
 * video on a thread pool, which fetches the video's segment addresses, writes each segment to a
 * numbered file and resumes partial files with HTTP Range requests. Public methods change an
 * entry's status code and persist it. A running Command rechecks that status between chunks, so
 * pausing, stopping or removing an entry ends its thread without interrupting it. Progress,
 * completion and error are sent to the UI Handler as messages with what set to 1000, 2000 and
 * 3000.
 */
package com.zalmelio.nbplayer.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoAddrListBean;
import com.zalmelio.nbplayer.cache.IDiskCache;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.zalmelio.nbplayer.cache.manager.VideoDiskCacheManager;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.zalmelio.nbplayer.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频下载器--采用线程池执行
 * 
 * 状态值：4 下载中，8 暂停，16 完成，32 出错，64 删除
 */
public class DownLoader implements IData, IDownLoader {
	/* 用于存储下载信息 */
	private final static List<DownloadInfo> DOWNLOAD_INFOS = new ArrayList<DownloadInfo>();
	/* 线程池 */
	public static ThreadPoolExecutor EXECUTOR_SERVICE = new ThreadPoolExecutor(
			1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Second cached-style pool; the methods in this class queue work only on EXECUTOR_SERVICE.
	 */
	public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
			0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>());
	/* 存储下载类 */
	private final static IMemoryCache<Command> commonCache = new VideoMemoryCache<Command>();
	/* 存储视频地址类 */
	private final static IMemoryCache<VideoAddrBean> addrBeanCache = new VideoMemoryCache<VideoAddrBean>();
	/* handler用于更新ui */
	private Handler uiHandler;
	/* 下载存储地址 */
	private String baseDir = "";
	/* 用于获取视频地址相关信息 */
	private DataHelper dataHelper = DataHelper.getInstance();
	/* 上下文 */
	private Context context;
	/* 数据库帮助类 */
	private DBHelper dbHelper;
	/* 单例 */
	private static DownLoader downLoader;
	/* 下载对象的磁盘缓存 */
	private static IDiskCache<DownloadInfo> DOWNLOAD_DISK_CACHE;

	/**
	 * Builds the singleton: remembers the context and download directory, swaps EXECUTOR_SERVICE
	 * for a pool that starts one thread per task, and fills the in-memory list from the database.
	 */
	private DownLoader(Context context) {
		this.context = context;
		dbHelper = DBHelper.getInstance(context);
		this.baseDir = dataHelper.getDownloadDir(context);

		// Replaces the single-thread pool created at class load, so several videos can download at
		// the same time.
		EXECUTOR_SERVICE = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		DOWNLOAD_DISK_CACHE = VideoDiskCacheManager.getDownloadInfoDiskCache();
		this.init();
	}

	/**
	 * Double-checked lazy singleton; only the context of the first call is kept, and later
	 * contexts are ignored.
	 */
	public static DownLoader getInstance(Context context) {
		if (downLoader == null) {
			synchronized (DownLoader.class) {
				if (downLoader == null) {
					downLoader = new DownLoader(context);
				}
			}
		}
		return downLoader;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// stopAll shuts the pool down and nulls it, so every entry point that queues work
		// recreates it first.
		if (EXECUTOR_SERVICE == null) {
			EXECUTOR_SERVICE = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
					60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		// An empty list is reloaded from the database, which also clears the cached commands.
		if (DOWNLOAD_INFOS.size() == 0) {
			this.init();
		}
		// Any active thread is taken to mean downloads are already running, and nothing is queued;
		// otherwise every entry that is not complete (16) is marked downloading, persisted and
		// queued with a fresh Command that replaces any cached one.
		if (EXECUTOR_SERVICE.getActiveCount() > 0) {
			Logger.debug("dd", "download is start");
		} else {
			for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
				DownloadInfo info = DOWNLOAD_INFOS.get(i);
				if (info.getStatus() != 16) {
					info.setStatus(4);
					dbHelper.updateDownloadInfo(info);
					Command command = new Command(info);
					commonCache.put(info.getVid(), command);
					EXECUTOR_SERVICE.execute(command);
				}
			}
		}
	}

	/**
	 * 设置handler，用于ui更新
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		Logger.debug("set handler!");
		this.uiHandler = handler;
	}

	public Handler getHandler() {
		return uiHandler;
	}

	/**
	 * 初始化下载数据库存，缓存类
	 */
	private void init() {
		// Dropping the cached commands keeps commonCache in step with the reloaded list.
		commonCache.clear();
		DOWNLOAD_INFOS.clear();
		DOWNLOAD_INFOS.addAll(dbHelper.queryDownloadInfos());
	}

	/**
	 * Returns the live static list, not a copy, so callers see and share every later change.
	 */
	@Override
	public List<DownloadInfo> getDownloadInfos() {
		// 获取下载信息集合
		return DOWNLOAD_INFOS;
	}

	/**
	 * data to download
	 */
	@Override
	public boolean addDownload(DownloadInfo info) {
		// Rejects a vid that is already in the list and returns false. For a new vid it inserts
		// the row, then reads it back from the database, so the list and the Command hold the
		// saved record, not the caller's object.
		if (EXECUTOR_SERVICE == null) {
			EXECUTOR_SERVICE = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
					60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		boolean re = true;
		for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
			if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
				re = false;
			}
		}
		if (re) {
			dbHelper.insertDownloadInfo(info);
			DownloadInfo savedInfo = dbHelper.queryDownloadInfoFromVid(info
					.getVid());
			DOWNLOAD_INFOS.add(savedInfo);
			Command cmd = new Command(savedInfo);
			commonCache.put(savedInfo.getVid(), cmd);
			EXECUTOR_SERVICE.submit(cmd);
		}
		return re;
	}

	/**
	 * For each entry with a matching vid it deletes the row and its cached command, then sets
	 * status 64 on that same object before removing it. A Command still running with that object
	 * sees 64 at its next check and returns. The method always returns false.
	 */
	@Override
	public boolean removeDownload(DownloadInfo info) {
		for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
			if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
				// 删除数据库数据 内存中数据 设置标志位
				dbHelper.deleteDownloadInfo(DOWNLOAD_INFOS.get(i));
				if (commonCache.containsKey(info.getVid())) {
					commonCache.remove(info.getVid());// 移除对应key的command
				}
				DOWNLOAD_INFOS.get(i).setStatus(64);
				DOWNLOAD_INFOS.remove(i);
			}
		}
		this.handlerNotify();
		return false;
	}

	/**
	 * Sets pause (8) on the matching entry and persists it; the running Command stops at its next
	 * status check, and its files are kept for a later resume.
	 */
	@Override
	public boolean stopDownload(DownloadInfo info) {
		for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
			if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
				DOWNLOAD_INFOS.get(i).setStatus(8);
				dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
			}
		}
		this.handlerNotify();
		return true;
	}

	/**
	 * Pauses every unfinished entry, then interrupts the pool threads with shutdownNow and drops
	 * the pool.
	 */
	@Override
	public void stopAll() {
		for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
			if (DOWNLOAD_INFOS.get(i).getStatus() != 16) {
				DOWNLOAD_INFOS.get(i).setStatus(8);
				dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
			}
		}
		if (EXECUTOR_SERVICE != null) {
			EXECUTOR_SERVICE.shutdownNow();
			EXECUTOR_SERVICE = null;
		}
		this.handlerNotify();
	}

	/**
	 * 下载状态为暂停，出错，删除，完成时 结束线程
	 * 
	 * @param type
	 * @return
	 */
	private boolean isReturn(int type) {
		// True for pause, error, delete and complete, which are the statuses at which a Command
		// must stop work.
		if (type == 8 || type == 32
				|| type == 64 || type == 16) {
			return true;
		}
		return false;
	}

	/**
	 * 暂停下载
	 */
	@Override
	public void pauseDownload(DownloadInfo info) {
		// 停止下载
		this.stopDownload(info);
	}

	/**
	 * 继续下载
	 */
	@Override
	public void resumeDownload(DownloadInfo info) {
		// Marks the entry as downloading (4) and queues its cached Command again, or a new one.
		// The Command's own status check then lets it run, and segments already on disk are
		// resumed or skipped.
		if (EXECUTOR_SERVICE == null) {
			EXECUTOR_SERVICE = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
					60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
			if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
				DOWNLOAD_INFOS.get(i).setStatus(4);
				info.setStatus(4);
				if (commonCache.containsKey(info.getVid())) {
					EXECUTOR_SERVICE.submit(commonCache.get(info.getVid()));
				} else {
					Command command = new Command(DOWNLOAD_INFOS.get(i));
					EXECUTOR_SERVICE.submit(command);
					commonCache.put(info.getVid(), command);
				}
			}
		}
		this.handlerNotify();
	}

	/**
	 * 判断目录是否位于下载存储地址之下
	 */
	private boolean isInsideBaseDir(String dir) {
		// Canonical paths resolve "..", so a video name such as "../x" that leaves the base
		// directory fails here. The added separator stops a sibling such as "/dl2" from matching
		// base "/dl", and the length test rejects the base directory itself.
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Plain refresh signal (what 1000, no obj) for list changes made from the caller's thread.
	 */
	private void handlerNotify() {
		if (uiHandler != null) {
			Message message = uiHandler.obtainMessage();
			message.what = 1000;
			uiHandler.sendMessage(message);
		}
	}

	/*
	 * 下载器
	 */
	private class Command implements Runnable {
		/**
		 * This is the same object stored in DOWNLOAD_INFOS, so status changes made by the outer
		 * methods are visible here.
		 */
		private final DownloadInfo info;

		public Command(DownloadInfo info) {
			info.setOurDown(true);
			this.info = info;
		}

		@Override
		public void run() {
			try {
				// Short delay before the first status check; an interrupt is only logged, and the
				// run then continues.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isReturn(info.getStatus())) {
				Logger.debug("stop down load [" + info.getVid() + "]");
				return;
			}
			// Appends a trailing separator to the shared baseDir itself, so later runs and
			// isInsideBaseDir see the same form.
			if (!baseDir.endsWith(File.separator)) {
				baseDir = baseDir + File.separator;
			}
			String fileDir = (baseDir + info.getName() + File.separator).trim()
					.replace("\\s+", "_");
			// A per-video folder outside the base directory ends the run with status 32 and an
			// error message (3000).
			if (!isInsideBaseDir(fileDir)) {
				Logger.debug("DownloadInfo.ERROR");
				info.setStatus(32);
				dbHelper.updateDownloadInfo(info);
				if (uiHandler != null) {
					Message message = uiHandler.obtainMessage();
					message.what = 3000;
					message.obj = info;
					uiHandler.sendMessage(message);
				}
				return;
			}
			File dirFile = new File(fileDir);
			if (!dirFile.exists()) {
				PlayerFileUtil.creatFolder(fileDir);
			}
			VideoAddrBean addrBean;
			// Address lookups are cached under platform plus vid; a cached bean is reset with init
			// so its URL iteration starts again from the first segment.
			if (addrBeanCache.containsKey(info.getPlatform() + info.getVid())) {
				addrBean = addrBeanCache.get(info.getPlatform() + info.getVid());
				if (addrBean != null)
					addrBean.init();
			} else {
				Logger.debug("download platform:" + info.getPlatform());
				addrBean = dataHelper.getVideoAddrBeans(
						new QueryParam(info.getVid()), info.getPlatform());
				addrBeanCache.put(info.getPlatform() + info.getVid(), addrBean);
			}
			// No address bean means the run returns, and the status is left unchanged.
			if (addrBean == null)
				return;
			info.setDir(fileDir);
			info.setFileSize(addrBean.getFs());
			info.setStatus(4);
			info.setTd(addrBean.getTd());
			// 记录每个视频文件的时长
			String times = "";
			// Joins the segment durations with commas, e.g. durations 120, 95 and 60 give
			// "120,95,60".
			List<VideoAddrListBean> lists = addrBean.getVideoAddrListBeans();
			for (int i = 0; i < lists.size(); i++) {
				times += lists.get(i).getCd()
						+ (i == lists.size() - 1 ? "" : ",");
			}
			Logger.debug("times:" + times);
			info.setTimes(times);
			dbHelper.updateDownloadInfo(info);
			if (uiHandler != null) {
				// Tells the UI the vid and folder; getData returns the message's Bundle, which is
				// filled and set back.
				Message message = uiHandler.obtainMessage(1000);
				message.obj = info.getVid();
				Bundle bundle = message.getData();
				bundle.putString("dir", fileDir);
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			int length = 0;
			// Progress continues from the byte count saved in the database.
			int hasLoad = info.getCurrenLoad();
			while (addrBean.hasNext()) {
				if (isReturn(info.getStatus()))
					return;
				String url = addrBean.nextUrl();
				HttpURLConnection connection = null;
				RandomAccessFile randomAccessFile = null;
				InputStream inputStream = null;
				// Segments are stored as 1.mp4, 2.mp4, ... in URL order, so a file's number
				// matches its index plus one in the address list.
				length++;
				String fileName = (fileDir.endsWith(File.separator) ? fileDir
						: fileDir + File.separator) + length + ".mp4";
				File fileLen = new File(fileName);
				boolean duandian = false;
				long where = 0;
				if (fileLen.exists()) {
					duandian = true;
					where = fileLen.length();
					Logger.debug("where : " + where + " cs :"
							+ addrBean.getVideoAddrListBeans().get(length - 1).getCs());
					// A file that already holds at least the segment's expected size counts as
					// done and is skipped without a request.
					if (where >= addrBean.getVideoAddrListBeans().get(length - 1).getCs())
						continue;
				}
				try {
					URL ul = new URL(url);
					connection = (HttpURLConnection) ul.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setRequestMethod("GET");
					if (duandian && where > 0) {
						connection.setRequestProperty("Range", "bytes="
								+ String.valueOf(where) + "-");
					}
					Logger.debug("download file name:" + fileName);
					// Mode "rwd" writes each chunk's content to storage synchronously; without a
					// seek, writing starts at offset 0 and overwrites the old bytes.
					randomAccessFile = new RandomAccessFile(fileName, "rwd");
					if (duandian && where > 0
							&& connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						randomAccessFile.seek(where);
					} else if (duandian && where > 0) {// 服务器返回完整内容时从头写入
						hasLoad -= where;
					}
					Logger.debug("ss",
							"connection code:" + connection.getResponseCode());
					Logger.debug("ss",
							"connection length:"
									+ connection.getContentLength());
					inputStream = connection.getInputStream();
					// For this platform, the file size is taken from the response length instead
					// of the address bean.
					if ("PLATFORM_LESHI".equals(info.getPlatform())) {
						int fileSize = connection.getContentLength();
						info.setFileSize(fileSize);
					}
					byte[] bytes = new byte[1024 * 8];
					int currentLen;
					long currTime = 0;
					while ((currentLen = inputStream.read(bytes)) != -1) {
						randomAccessFile.write(bytes, 0, currentLen);
						hasLoad += currentLen;
						// currTime starts at 0, so the first chunk reports at once; after that,
						// progress is saved and sent at most once a second.
						if (System.currentTimeMillis() - currTime > 1000) {
							currTime = System.currentTimeMillis();
							info.setCurrenLoad(hasLoad);
							dbHelper.updateDownloadInfo(info);
							if (uiHandler != null) {
								Message message = uiHandler.obtainMessage();
								message.what = 1000;
								message.obj = info;
								uiHandler.sendMessage(message);
							}
						}
						// Checking after every 8 KB chunk lets pause or remove stop the thread
						// quickly; the finally block still closes the streams.
						if (isReturn(info.getStatus())) {
							return;
						}
					}
					if (isReturn(info.getStatus())) {
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error(e);
					Logger.debug("DownloadInfo.ERROR");
					info.setStatus(32);
					dbHelper.updateDownloadInfo(info);
					if (uiHandler != null) {
						Message message = uiHandler.obtainMessage();
						message.what = 3000;
						message.obj = info;
						uiHandler.sendMessage(message);
					}
					return;
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						if (connection != null) {
							connection.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A removed entry's folder and files are deleted here.
			if (info.getStatus() == 64) {
				PlayerFileUtil.deleteDirectory(fileDir); // 删除文件夹以及文件
			}
			if (!isReturn(info.getStatus())) {
				if (info.getStatus() != 32) {
					Logger.debug("DownloadInfo.OVER");
					// On success the entry becomes complete (16), gets a timestamp, is persisted,
					// and a copy is written to the "info" file in its folder through the disk
					// cache.
					info.setStatus(16);
					info.setCreatTime(TimeUtil.getCurrentTime());
					dbHelper.updateDownloadInfo(info);
					File file = new File(info.getDir() + "info");
					DOWNLOAD_DISK_CACHE.save(info, file);
					if (uiHandler != null) {
						Message message = uiHandler.obtainMessage();
						message.what = 2000;
						message.obj = info;
						uiHandler.sendMessage(message);
					}
				} else {
					Logger.debug("DownloadInfo.ERROR");
					info.setStatus(32);
					dbHelper.updateDownloadInfo(info);
					if (uiHandler != null) {
						Message message = uiHandler.obtainMessage();
						message.what = 3000;
						message.obj = info;
						uiHandler.sendMessage(message);
					}
				}
			}
		}

	}

	/**
	 * Exposes the disk cache that the constructor obtained; it is null until getInstance has run
	 * once.
	 */
	public IDiskCache<DownloadInfo> getDownloaDiskCache() {
		return DOWNLOAD_DISK_CACHE;
	}
}
