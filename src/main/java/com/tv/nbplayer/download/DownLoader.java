/*
 * Keeps one process-wide list of download tasks loaded from the database and runs each task as a
 * Command on a thread pool, saving each video segment as its own numbered .mp4 file in a folder
 * per vid. The public operations (add, start, stop, resume, remove) change a task's status,
 * persist it through DBHelper, and then queue or dequeue its Command. The running Command reads
 * that same status object between reads from the network to decide whether to go on.
 * DOWNLOAD_INFOS and the Command cache are static, keyed by vid, and shared by both sides.
 * Progress, completion and errors go to an optional UI Handler as messages.
 */
package com.tv.nbplayer.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tv.nbplayer.bean.DownloadInfo;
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
import com.zalmelio.nbplayer.download.IDownLoader;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.zalmelio.nbplayer.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载器公用类，主要用于 启动下载视频 -- 操作（暂停(单个）、暂停全部、恢复下载（单个）、恢复下载（全部）、删除视频）
 * 
 * 备注：视频的一些操作、跟数据库有关、跟内存缓存有关联
 * 
 */
public class DownLoader implements IData, IDownLoader {

    /**
     * Created lazily by getInstance and dropped by ReleaseDownLoader; the static list, cache and
     * pool outlive it until a new instance's constructor reloads them.
     */
    private static DownLoader downLoader = null;

    /**
     * getDownloadInfos hands out this very list, and its entries are the same objects the Commands
     * hold, so status changes made on either side are visible to the other.
     */
    private static final List<DownloadInfo> DOWNLOAD_INFOS = new ArrayList<DownloadInfo>();

    private static IDiskCache<DownloadInfo> DOWNLOAD_DISK_CACHE;

    /**
     * The constructor builds a pool of exactly five threads with an unbounded queue, so a sixth
     * task waits in the queue, where stopDownload can still take it out with remove.
     */
    public static ThreadPoolExecutor EXECUTOR_SERVICE = null;

    /**
     * One Command per vid, reused on resume so that its isRuning flag can keep a second run of the
     * same task from being queued while the first is still inside run.
     */
    private static final IMemoryCache<Command> commonCache = new VideoMemoryCache<Command>();

    private final DataHelper dataHelper;

    private final Context context;

    /**
     * Shared by all Commands; the first run appends a trailing separator to it.
     */
    private String baseDir = "";

    private final DBHelper dbHelper;

    /**
     * Optional; every send below checks it for null first.
     */
    private Handler uiHandler;

    private DownLoader(Context context) {
        this.dataHelper = DataHelper.getInstance(context);
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
        this.baseDir = this.dataHelper.getDownloadDir(context);// 获取视频所要下载的文件夹
        EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        DOWNLOAD_DISK_CACHE = VideoDiskCacheManager.getDownloadInfoDiskCache();
        // init runs last because it needs dbHelper to load the saved tasks.
        init();
    }

    /**
     * 释放下载实例
     *
     * @param context
     */
    public static void ReleaseDownLoader(Context context) {
        // Only the reference is cleared; queued and running Commands keep going on the old pool.
        downLoader = null;
    }

    /**
     * 获得下载实例，线程池在创建实例时初始化
     *
     * @param context
     */
    public static DownLoader getInstance(Context context) {
        // Checked again under the lock so that threads racing past the first test build a single
        // instance; the context of the first caller is the one kept.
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
     * 启动下载
     */
    public void startDownload() {
        if (null == EXECUTOR_SERVICE) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS,
                    new LinkedBlockingQueue<Runnable>());
        }
        // An empty list triggers a reload from the database, which also clears the Command cache.
        if (DOWNLOAD_INFOS.size() == 0) {
            init();
        }
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {// 这里仅仅将还没缓存完成的重新进行缓存就行了.
            DownloadInfo downloadInfo = DOWNLOAD_INFOS.get(i);
            // Only paused (8), error (32) or other states pass; for example, a task that failed
            // with 32 is queued again and resumes its partial files.
            if (downloadInfo.getStatus() != 16
                    && downloadInfo.getStatus() != 4
                    && downloadInfo.getStatus() != 2
                    && downloadInfo.getStatus() != 64) {// 已完成、正在下载、等待下载、已删除的任务之外的都要进行下载
                if (commonCache.containsKey(downloadInfo.getVid())) {// 如果内存缓存列表中包含当前任务
                    if (commonCache.get(downloadInfo.getVid()).isRuning == false) {//如果当前任务没有在运行中,那么就进行启动此任务
                        // The status must be 2 before execute, because run returns at once on 8 or
                        // 32 via isReturn.
                        downloadInfo.setStatus(2);
                        dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                        EXECUTOR_SERVICE.execute(commonCache.get(downloadInfo.getVid()));
                    } else {
                        System.out.println("当前任务依然在运行中，意思就是虽然改变了downinfo的statue，但是run方法还没来得及退出");
                    }
                } else {
                    downloadInfo.setStatus(2);
                    dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commonCache.put(downloadInfo.getVid(), command);
                    EXECUTOR_SERVICE.execute(command);
                }
            }
        }
    }

    /**
     * 设置handler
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

    private void init() {
        // Clearing the cache first means no Command from an earlier list is reused; Commands
        // already running still hold their old info objects.
        commonCache.clear();
        DOWNLOAD_INFOS.clear();
        List<DownloadInfo> downloadInfos = dbHelper.queryDownloadInfos();//查询目前需要下载的任务
        DOWNLOAD_INFOS.addAll(downloadInfos);
    }

    @Override
    public List<DownloadInfo> getDownloadInfos() {
        return DOWNLOAD_INFOS;// 直接返回给业务层
    }

    @Override
    public boolean addDownload(DownloadInfo downloadInfo) {
        if (null == EXECUTOR_SERVICE) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS,
                    new LinkedBlockingQueue<Runnable>());
        }
        boolean canAddTask = true;
        // Duplicates are found by vid; a duplicate returns false without touching the database or
        // the pool.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {// 如果是已经有任务了，那么久不做任何任务
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                canAddTask = false;
                break;
            }
        }
        if (canAddTask) {
            // The row is inserted before the Command is queued, because run updates that row.
            dbHelper.insertDownloadInfo(downloadInfo);
            DOWNLOAD_INFOS.add(downloadInfo);// 在此将要下载任务加进来
            Command command = new Command(downloadInfo);
            commonCache.put(downloadInfo.getVid(), command);
            EXECUTOR_SERVICE.execute(command);
        }
        return canAddTask;
    }

    @Override
    public boolean addDownload(List<DownloadInfo> downloadInfos) {
        if (null == EXECUTOR_SERVICE) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS,
                    new LinkedBlockingQueue<Runnable>());
        }
        // Filters the batch against both the existing tasks and earlier entries of the same batch;
        // for example, batch [a, a, b] with a already listed yields [b]. The method returns true
        // even when nothing new remains.
        List<DownloadInfo> newInfos = new ArrayList<DownloadInfo>();
        for (DownloadInfo downloadInfo : downloadInfos) {// 已经有的任务不再重复添加
            boolean exists = false;
            for (DownloadInfo old : DOWNLOAD_INFOS) {
                if (downloadInfo.getVid().equals(old.getVid())) {
                    exists = true;
                    break;
                }
            }
            for (DownloadInfo added : newInfos) {
                if (downloadInfo.getVid().equals(added.getVid())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                newInfos.add(downloadInfo);
            }
        }
        dbHelper.insertDownloadInfo(newInfos);
        DOWNLOAD_INFOS.addAll(newInfos);
        for (DownloadInfo downloadInfo : newInfos) {
            Command command = new Command(downloadInfo);
            commonCache.put(downloadInfo.getVid(), command);
            EXECUTOR_SERVICE.execute(command);
        }

        return true;
    }

    @Override
    public boolean removeDownload(DownloadInfo downloadInfo) {
        // Only the first task with a matching vid is removed.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {//在当前的任务列表中查找要删除的视频
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                dbHelper.deleteDownloadInfo(DOWNLOAD_INFOS.get(i));//首先删除数据库里面的数据信息
                // With the Command gone from the cache, a later add or resume of the same vid
                // builds a fresh Command.
                if (commonCache.containsKey(downloadInfo.getVid())) {
                    commonCache.remove(downloadInfo.getVid());//把缓存列表中关于当前 任务的缓存移除。目前的缓存就删除操作
                }
                // Set on the object before it leaves the list, so that a Command still downloading
                // sees 64, leaves its loop and deletes the folder.
                DOWNLOAD_INFOS.get(i).setStatus(64);//Command里面重启下载之后会判断这个状态
                DOWNLOAD_INFOS.remove(i);
                break;
            }
        }
        //通知外层
        handlerNotify();
        return false;
    }

    @Override
    public boolean stopDownload(DownloadInfo downloadInfo) {

        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                // ThreadPoolExecutor.remove only takes tasks still in the queue; a Command already
                // running stops at its next chunk when isReturn sees 8.
                DOWNLOAD_INFOS.get(i).setStatus(8);
                dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));//讲视频当前状态写入到数据库
                Command commond = commonCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (commond != null) {//找到该任务，然后将该任务从线程池中取出
                    Boolean isRemove = EXECUTOR_SERVICE.remove(commond);
                    System.out.println("remove任务了" + isRemove);
                }
                break;
            }
        }
        // 通知外层
        handlerNotify();
        return true;
    }

    @Override
    public void stopAll() {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            // Completed tasks keep 16 so they are not shown as paused.
            if (DOWNLOAD_INFOS.get(i).getStatus() != 16) {//过滤已经下载完成了
                DOWNLOAD_INFOS.get(i).setStatus(8);
                dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                Command commond = commonCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (commond != null) {
                    Boolean isRemove = EXECUTOR_SERVICE.remove(commond);
                    System.out.println("remove任务了" + isRemove);
                }
            }
        }

        // 通知外层
        handlerNotify();
    }

    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        // Pausing and stopping are the same operation here: status 8 and removal from the queue.
        stopDownload(downloadInfo);
    }

    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        if (null == EXECUTOR_SERVICE) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS,
                    new LinkedBlockingQueue<Runnable>());
        }
        // No break, but the add methods keep vids unique, so at most one entry matches.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                if (commonCache.containsKey(downloadInfo.getVid())) {
                    if (commonCache.get(downloadInfo.getVid()).isRuning == false) {
                        downloadInfo.setStatus(2);
                        dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                        EXECUTOR_SERVICE.execute(commonCache.get(downloadInfo.getVid()));
                    } else {
                        System.out.println("当前任务依然在运行中，意思就是虽然改变了downinfo的statue，但是run方法还没来得及退出");
                    }

                } else {
                    downloadInfo.setStatus(2);
                    dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commonCache.put(downloadInfo.getVid(), command);
                    EXECUTOR_SERVICE.execute(command);
                }
            }
        }
        handlerNotify();
    }

    private void handlerNotify() {
        // A bare refresh notice with what 1000 and no obj.
        if (this.uiHandler != null) {
            Message message = this.uiHandler.obtainMessage();
            message.what = 1000;
            this.uiHandler.sendMessage(message);
        }
    }

    public IDiskCache<DownloadInfo> getDownloaDiskCache() {
        return DOWNLOAD_DISK_CACHE;
    }

    /**
     * Runs one task on a pool thread, fetching its segment addresses and then downloading each
     * segment with resume support. It reports through the shared DownloadInfo, the database and
     * the UI Handler.
     */
    private class Command implements Runnable {
        private final DownloadInfo info;
        /**
         * True only while run is past its guards; the finally block below clears it on every exit
         * path.
         */
        private boolean isRuning = false;
        public boolean isRuning() {
            return isRuning;
        }
        public Command(DownloadInfo info) {
            info.setOurDown(true);//标志着该任务是由本下载器下载的
            this.info = info;
        }
        @Override
        public void run() {
            // Queued tasks that were paused, deleted or finished before a thread picked them up
            // end here without side effects.
            if (isReturn(info.getStatus())) {//如果状态是这几种状态，直接不再下载当前任务
                return;
            }
            System.out.println("队列大小" + EXECUTOR_SERVICE.getQueue().size());
            // Guards against the same Command being run twice at once.
            if (isRuning) {
                System.out.println("线程在运行中");
                return;
            }
            try {
                isRuning = true;
                // For example, a base directory of /x/dl becomes /x/dl/, and this task's folder
                // becomes /x/dl/<vid>/.
                if (!baseDir.endsWith(File.separator)) {
                    baseDir += File.separator;
                }
                String currentDir = baseDir + info.getVid() + File.separator;
                currentDir = currentDir.trim();
                currentDir = currentDir.replace("\\s+", "_");
                File curDirFile = new File(currentDir);
                if (!curDirFile.exists()) {//如果没有就进行创建含目录
                    PlayerFileUtil.creatFolder(currentDir);
                }
                // Any failure in this lookup reaches the outer catch, which sets status 32 and
                // sends message 3000.
                VideoAddrBean videoAddrBeans = dataHelper.getVideoAddrBeans(context, new QueryParam(info.getVid(), info.getPlatform()), info.getQingxidu());
                info.setDir(currentDir);
                info.setFileSize(videoAddrBeans.getFs());
                // Checked again because stop or remove may have come in while the addresses were
                // being fetched.
                if (isReturn(info.getStatus())) {
                    isRuning = false;
                    return;
                }
                info.setStatus(4);
                info.setTd(videoAddrBeans.getTd());//将标清，高清，超清等信息保存到任务信息中
                List<VideoAddrListBean> videoAddrListBeans = videoAddrBeans.getVideoAddrListBeans();//获取分段视频地址列表
                // With status 32, the while loop below never runs, and the branch after it reports
                // the error.
                if (videoAddrListBeans.size() == 0) {//表示当前视频的解析地址都拿不到
                    info.setStatus(32);
                }
                String times = "";
                // Joined with commas and no trailing comma; three segments give "a,b,c".
                for (int i = 0; i < videoAddrListBeans.size(); i++) {//拼接所有分段的视频时长
                    times += videoAddrListBeans.get(i).getCd() + (i == videoAddrListBeans.size() - 1 ? "" : ",");
                }
                info.setTimes(times);
                dbHelper.updateDownloadInfo(info);
                // Tells the UI the folder of the vid before any bytes arrive.
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage(1000);
                    message.obj = info.getVid();
                    Bundle bundle = message.getData();
                    bundle.putString("dir", currentDir);
                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                }
                // Cumulative byte count over all segments, continued from the persisted value.
                int currenLoad = info.getCurrenLoad();
                int i = 0;
                // The counter i numbers segments from 1; nextUrl is expected to follow the list
                // order, so segment i matches list entry i - 1 and file i.mp4.
                while (videoAddrBeans.hasNext() && !isReturn(info.getStatus())) {// 这里为网络取视频数据类，具体传输类再具体判断
                    String videoUrl = videoAddrBeans.nextUrl();
                    i++;
                    String dowmFileName = currentDir.endsWith(File.separator) ? currentDir + i + ".mp4"
                            : currentDir + File.separator + i + ".mp4";
                    File file = new File(dowmFileName);
                    boolean isOpenOld = false;
                    long downloadSize = 0L;
                    // A file already at or above the expected size is skipped; for example, with
                    // 3,000 of 5,000 bytes present, the request asks for Range bytes=3000-.
                    if (file.exists()) {
                        downloadSize = file.length();
                        if (downloadSize >= videoAddrBeans.getVideoAddrListBeans().get(i - 1).getFileSize()) {
                            continue;
                        }
                        isOpenOld = true;
                    }
                    InputStream inputStream = null;
                    HttpURLConnection conn = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        conn = (HttpURLConnection) new URL(videoUrl).openConnection();
                        conn.setConnectTimeout(20 * 1000);
                        conn.setReadTimeout(20 * 1000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        if (isOpenOld && downloadSize > 0) {//如果本地已经存在当前视频，那么我们将原来的偏移给补齐
                            conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
                        }
                        // Starting at 0 makes the first chunk trigger an immediate save and
                        // progress message.
                        long nowTime = 0L;//保存当前的时间
                        inputStream = conn.getInputStream();
                        // Appends only when the server answers 206. If it sends the whole file
                        // instead, the file is rewritten from the start, and the bytes counted
                        // before are subtracted. Example: 3,000 old bytes and a full 5,000-byte
                        // reply leave currenLoad net higher by 2,000.
                        boolean append = isOpenOld && downloadSize > 0
                                && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                        if (isOpenOld && downloadSize > 0 && !append) {//服务器返回完整内容时从头写入
                            currenLoad -= downloadSize;
                        }
                        fileOutputStream = new FileOutputStream(dowmFileName, append);
                        int ret = 0;
                        byte[] buffer = new byte[1024];
                        while ((ret = inputStream.read(buffer)) != -1) {// 这里检测下载状态
                            fileOutputStream.write(buffer, 0, ret);
                            currenLoad += ret;
                            // Limits database writes and UI messages to about one per second;
                            // bytes read in between are counted and saved on the next tick.
                            if (System.currentTimeMillis() - nowTime > 1000) {
                                nowTime = System.currentTimeMillis();
                                info.setCurrenLoad(currenLoad);
                                dbHelper.updateDownloadInfo(info);
                                if (uiHandler != null) {
                                    Message message = uiHandler.obtainMessage();
                                    message.what = 1000;
                                    message.obj = info;
                                    uiHandler.sendMessage(message);
                                }
                            }
                            // Checked after every read of up to 1024 bytes, so a pause or delete
                            // takes effect within one chunk.
                            if (isReturn(info.getStatus())) {//如果不符合继续下载条件那么，我们就只能跳出循环
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(e);
                        Logger.debug("DownloadInfo.ERROR");
                        info.setStatus(32);
                        dbHelper.updateDownloadInfo(info);//直接将数据更新到数据库中，再次启动下载就直接从转态为error的开始下载
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The folder of a deleted task is removed by the thread that was writing into it,
                // once its loop has stopped.
                if (info.getStatus() == 64) {//当前的情况就是，改变了状态为deleete体状态也在变动，，但是run方法没有执行到那儿。就跳出循环了。就会执行这儿删除该文件夹
                    PlayerFileUtil.deleteDirectory(currentDir);
                }
                // Still 4 means every segment was downloaded or skipped; the task becomes 16 and
                // its info file is written into the task folder, whose path already ends with a
                // separator.
                if (info.getStatus() == 4) {
                    info.setStatus(16);
                    info.setCreatTime(TimeUtil.getCurrentTime());//设置下载时间
                    dbHelper.updateDownloadInfo(info);
                    File infoJsonFile = new File(info.getDir() + "info");
                    DOWNLOAD_DISK_CACHE.save(info, infoJsonFile);
                    if (uiHandler != null) {//发送数据给播放器外层
                        Message message = uiHandler.obtainMessage();
                        message.what = 2000;
                        message.obj = info;
                        uiHandler.sendMessage(message);
                    }
                } else if (info.getStatus() == 32) {
                    info.setStatus(32);
                    dbHelper.updateDownloadInfo(info);;//直接将数据更新到数据库中，再次启动下载就直接从转态为error的开始下载
                    if (uiHandler != null) {//发送数据给播放器外层
                        Message message = uiHandler.obtainMessage();
                        message.what = 3000;
                        message.obj = info;
                        uiHandler.sendMessage(message);
                    }
                } else {
                    if (uiHandler != null) {//发送情况给外层
                        Message message = uiHandler.obtainMessage();
                        message.what = 1000;
                        message.obj = info;
                        uiHandler.sendMessage(message);
                    }
                }
                isRuning = false;
            } catch (Exception e) {
                info.setStatus(32);
                dbHelper.updateDownloadInfo(info);;//直接将数据更新到数据库中，再次启动下载就直接从转态为error的开始下载
                if (uiHandler != null) {//发送数据给播放器外层
                    Message message = uiHandler.obtainMessage();
                    message.what = 3000;
                    message.obj = info;
                    uiHandler.sendMessage(message);
                }
                System.out.println("下载中出现了异常:");
            } finally {
                // Clearing the flag even after an exception lets startDownload or resumeDownload
                // queue this Command again.
                isRuning = false;
            }
        }
    }

    private boolean isReturn(int status) {//判断当前下载是否已暂停、删除、出错或完成
        // Paused, error, deleted and completed stop a task; waiting (2) and downloading (4) let it
        // continue.
        if (status == 8 || status == 32 || status == 64 || status == 16) {
            return true;
        }
        return false;
    }

}
