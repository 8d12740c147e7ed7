/*
 * Plays one series and shows its episode grid and details, either from downloaded files
 * (TYPE_LOCAL) or from addresses fetched online (TYPE_ONLINE). onCreate picks the mode, and
 * initLocal or initOnline fills messageListBeans. playIndex then turns one episode into segment
 * URLs with per-segment start times, which startUrls, seekTo and playSegment play as one timeline.
 * getPosition maps the player's position within a segment onto that timeline, which drives the
 * seek bar, the history and the favorites. Network fetches run on one background thread and post
 * their results through uiHandler, which drops results for a closing activity or an abandoned
 * episode.
 */
package com.tv.nbplayer.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.bofangqiui.R;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoAddrListBean;
import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.zalmelio.nbplayer.bean.VideoMessageBean;
import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.listener.PlayedListener;
import com.zalmelio.nbplayer.ui.UIShowContentJuji;
import com.zalmelio.nbplayer.ui.adapter.JujiListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频播放与详情(剧集、简介)。
 * EXTRA_TYPE 为 TYPE_ONLINE 时在线取剧集与分段地址, TYPE_LOCAL 时播放 EXTRA_DATA(DownloadInfo)的本地文件;
 * 退出或换集时保存播放历史, EXTRA_PROGRESS 为续播位置(秒); 一集播完自动播下一集。
 * 在线时可上一集/下一集、选集、换线(服务器列表中的下一个)和换清晰度(AppConfig 的播放清晰度), 换后从当前位置续播。
 */
public class TVUIShowContent extends FragmentActivity implements IData, PlayedListener, View.OnClickListener {
    /**
     * Message code for the progress refresh loop in uiHandler; removing it pauses the seek-bar
     * updates.
     */
    private static final int UPDATE_PROGRESS = 1000;
    /**
     * Static so other screens can read the current series poster through getImageUrl; it keeps the
     * last value after the activity is gone.
     */
    private static String imageUrl = "";
    private Context context;
    private BDCloudVideoView vv_video;
    private View fl_video, rl_caozuo, la_shang, la_xia, la_progress, la_list, la_lock_1, la_detail, la_play, la_pause, la_love;
    private TextView tv_title, tv_ctime, tv_atime, tv_tab_juji, tv_tab_jianjie, tv_next, la_menu;
    private SeekBar sb_bar;
    private GridView lv_list;
    private JujiListAdapter listAdapter;
    private UIShowContentJuji juji;
    private UIShowContentJianjie jianjie;
    private DataHelper dataHelper;
    private DBHelper dbHelper;
    /**
     * A single worker thread, so episode, detail and address fetches run one at a time in
     * submission order; shutdownNow in onDestroy interrupts it.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private String cid, vid, title, type, platform;
    /**
     * Resume position in seconds from EXTRA_PROGRESS; it is used only for the first episode
     * played.
     */
    private int progress;
    /**
     * These scale values default to 1.2f when the extras are absent, and they are only passed on
     * to history, favorite and download records.
     */
    private float cid_scal_small, cid_scal_big;
    private String cid_thumbnail, cid_bigThumbnail;
    private DownloadInfo localInfo;
    /**
     * Finished downloads of the same series, kept parallel to messageListBeans so that in local
     * mode one index addresses both lists.
     */
    private final List<DownloadInfo> localInfos = new ArrayList<DownloadInfo>();
    /**
     * Episode list shared with JujiListAdapter and the episode fragment, so changes made here show
     * up after notifyDataSetChanged.
     */
    private final List<VideoMessageListBean> messageListBeans = new ArrayList<VideoMessageListBean>();
    /**
     * One flag per episode, set only for the episode playing; showFragments rebuilds it to match
     * messageListBeans.
     */
    private final List<Boolean> filters = new ArrayList<Boolean>();
    /**
     * Stays -1 until the first playIndex; the guards in onClick and saveHistory use it to skip
     * work before any episode has started.
     */
    private int index = -1;
    // 当前集的分段地址与各段起点(毫秒)
    private final List<String> urls = new ArrayList<String>();
    /**
     * Start of each segment within the episode, in milliseconds, with the same length as urls; an
     * unknown segment duration makes the next start equal to this one.
     */
    private final List<Integer> segStarts = new ArrayList<Integer>();
    /**
     * seg is the segment loaded in the player; allTime is the sum of the known segment durations
     * in milliseconds, and it is 0 when none is known.
     */
    private int seg, allTime;
    // 线路: 当前用第几个服务器, 这一集有几个
    private int line, lines;
    /**
     * isPrepared is true from the player's prepared callback until the next segment or episode
     * load; history saving, seeking inside a segment and the progress loop all depend on it.
     */
    private boolean isLock, isFull, isPrepared;

    /** 剧集海报, 剧集下载时用 */
    public static String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        context = this;
        dataHelper = DataHelper.getInstance();
        dbHelper = DBHelper.getInstance(context);
        initView();
        Intent intent = getIntent();
        cid = intent.getStringExtra("EXTRA_CVID");
        vid = intent.getStringExtra("EXTRA_VID");
        title = intent.getStringExtra("EXTRA_TITLE");
        type = intent.getStringExtra("EXTRA_TYPE");
        platform = intent.getStringExtra("EXTRA_PLATFORM");
        progress = intent.getIntExtra("EXTRA_PROGRESS", 0);
        // The DownloadInfo of a local file; when it is present, local mode is used whatever
        // EXTRA_TYPE says.
        localInfo = (DownloadInfo) intent.getSerializableExtra("EXTRA_DATA");
        cid_scal_small = intent.getFloatExtra("cid_scal_small", 1.2f);
        cid_scal_big = intent.getFloatExtra("cid_scal_big", 1.2f);
        cid_thumbnail = intent.getStringExtra("cid_thumbnail");
        cid_bigThumbnail = intent.getStringExtra("cid_bigThumbnail");
        // The large thumbnail wins, and the small one is used when the large one is empty.
        imageUrl = TextUtils.isEmpty(cid_bigThumbnail) ? cid_thumbnail : cid_bigThumbnail;
        tv_title.setText(title);
        // Registered before any episode loads and unregistered in onDestroy; it receives episode
        // download requests.
        registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOAD));
        // A local request that carries only a vid is resolved from the download table; if nothing
        // is found there, the activity falls back to online mode.
        if ("TYPE_LOCAL".equals(type) && localInfo == null && !TextUtils.isEmpty(vid)) {
            localInfo = dbHelper.queryDownloadInfoFromVid(vid);
        }
        // type is rewritten here so that every later "TYPE_LOCAL" check follows the source
        // actually in use.
        if (localInfo != null) {
            type = "TYPE_LOCAL";
            initLocal();
        } else {
            type = "TYPE_ONLINE";
            initOnline();
        }
    }

    private void initView() {
        fl_video = findViewById(com.xgyybfq1.oppo.va.R.id.fl_video);
        vv_video = (BDCloudVideoView) findViewById(com.xgyybfq1.oppo.va.R.id.vv_video);
        la_detail = findViewById(com.xgyybfq1.oppo.va.R.id.la_detail);
        tv_tab_juji = (TextView) findViewById(com.xgyybfq1.oppo.va.R.id.tv_tab_juji);
        tv_tab_jianjie = (TextView) findViewById(com.xgyybfq1.oppo.va.R.id.tv_tab_jianjie);
        rl_caozuo = findViewById(R.id.rl_caozuo);
        la_shang = findViewById(R.id.la_shang);
        la_xia = findViewById(R.id.la_xia);
        la_progress = findViewById(R.id.la_progress);
        la_list = findViewById(R.id.la_list);
        la_lock_1 = findViewById(R.id.la_lock_1);
        la_play = findViewById(R.id.la_play);
        la_pause = findViewById(R.id.la_pause);
        la_love = findViewById(R.id.la_love);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_ctime = (TextView) findViewById(R.id.tv_ctime);
        tv_atime = (TextView) findViewById(R.id.tv_atime);
        tv_next = (TextView) findViewById(R.id.tv_next);
        la_menu = (TextView) findViewById(R.id.la_menu);
        // The stored setting is a 1-based string, so "2" selects qingxiduArray[1] as the label.
        la_menu.setText(AppConfig.qingxiduArray[Integer.parseInt(AppConfig.getPlay_Qingxidu(this)) - 1]);
        sb_bar = (SeekBar) findViewById(R.id.sb_bar);
        lv_list = (GridView) findViewById(R.id.lv_list);
        // All of these controls report to onClick, which dispatches by view id.
        int[] ids = {R.id.la_back, R.id.la_play, R.id.la_pause, R.id.la_quanping, R.id.la_lock, R.id.la_lock_1,
                R.id.la_love, R.id.tv_next, R.id.la_menu, R.id.rl_caozuo, R.id.la_zuo, R.id.la_you, R.id.la_pindao,
                R.id.la_zhuanxian};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        tv_tab_juji.setOnClickListener(this);
        tv_tab_jianjie.setOnClickListener(this);
        // The adapter receives the same lists this activity changes, and this activity as its
        // PlayedListener, so a tap in the grid reaches onClickWhere.
        listAdapter = new JujiListAdapter(context, messageListBeans, filters, this);
        lv_list.setAdapter(listAdapter);
        sb_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (fromUser) {
                    tv_ctime.setText(formatTime(p));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop while the user drags, so the thumb is not pulled back to
                // the playing position.
                uiHandler.removeMessages(UPDATE_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is measured in episode milliseconds, so seekTo can jump across
                // segments; it also restarts the refresh loop.
                seekTo(seekBar.getProgress());
            }
        });
        vv_video.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                isPrepared = true;
                la_progress.setVisibility(View.GONE);
                // Starts the refresh loop, which keeps running only while isPrepared holds.
                uiHandler.sendEmptyMessage(UPDATE_PROGRESS);
            }
        });
        vv_video.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Plays the next segment of the same episode first, then the next episode from its
                // start; after the last episode it saves the history and shows the play button.
                if (seg + 1 < urls.size()) {
                    playSegment(seg + 1, 0);
                } else if (index + 1 < messageListBeans.size()) {
                    playIndex(index + 1, 0);
                } else {
                    // isPrepared is still true at this point, so saveHistory records the end
                    // position.
                    saveHistory();
                    showPlaying(false);
                    Toast.makeText(context, "已经播放完了!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        vv_video.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                la_progress.setVisibility(View.GONE);
                Toast.makeText(context, "视频播放出错!", Toast.LENGTH_SHORT).show();
                // Only the spinner is hidden and a toast shown; index, seg and the refresh loop
                // are left as they are.
                return true;
            }
        });
    }

    /** 本地: 同一剧集已下载完的各集, 没有时只有这一个文件 */
    private void initLocal() {
        // Without a cid there is no series to group by, so only this one file is used.
        if (!TextUtils.isEmpty(localInfo.getCid())) {
            for (DownloadInfo info : dbHelper.queryDownloadInfos()) {
                if (localInfo.getCid().equals(info.getCid()) && info.getStatus() == DownloadInfo.OVER) {
                    localInfos.add(info);
                }
            }
        }
        // Finds the opened file among the series downloads; if several entries share the vid, the
        // last match wins.
        int start = -1;
        for (int i = 0; i < localInfos.size(); i++) {
            if (localInfos.get(i).getVid().equals(localInfo.getVid())) {
                start = i;
            }
        }
        // When the opened file is not among the finished downloads, it is played alone as a
        // one-episode list.
        if (start < 0) {
            localInfos.clear();
            localInfos.add(localInfo);
            start = 0;
        }
        // One list entry per file keeps messageListBeans and localInfos aligned by index.
        for (DownloadInfo info : localInfos) {
            messageListBeans.add(newMessage(info.getVid(), info.getName()));
        }
        showFragments(null);
        // Starts at the opened file, from the EXTRA_PROGRESS resume second.
        playIndex(start, progress);
    }

    /** 在线: 后台取剧集与简介; 没有 vid 时续播上次看的那集 */
    private void initOnline() {
        // The spinner stays until the first segment is prepared, the fetch finds nothing, or an
        // error occurs.
        la_progress.setVisibility(View.VISIBLE);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final List<VideoMessageListBean> list = new ArrayList<VideoMessageListBean>();
                VideoDetailsBean details = null;
                // Without a cid only a single vid can be played, so no episode list or details are
                // fetched.
                if (!TextUtils.isEmpty(cid)) {
                    QueryParam param = new QueryParam();
                    param.setCid(cid);
                    VideoMessageBean message = dataHelper.getVideoMessageBeans(param, platform);
                    if (message != null && message.getVideos() != null) {
                        list.addAll(message.getVideos());
                    }
                    details = dataHelper.getVideoDetailsBeans(param, platform);
                    // When no episode was requested, the vid stored in the database for this cid
                    // becomes the starting episode.
                    if (TextUtils.isEmpty(vid)) {
                        vid = dbHelper.queryVid(cid);
                    }
                }
                // An empty episode list with a known vid becomes a one-episode list titled with
                // EXTRA_TITLE.
                if (list.isEmpty() && !TextUtils.isEmpty(vid)) {
                    list.add(newMessage(vid, title));
                }
                final VideoDetailsBean detailsBean = details;
                // The UI lists may only be touched on the main thread, so the results are posted
                // there.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed during the fetch; in that case nothing
                        // is shown.
                        if (isFinishing()) {
                            return;
                        }
                        messageListBeans.addAll(list);
                        showFragments(detailsBean);
                        // The fragments are still created for an empty list so the tabs work, but
                        // nothing is played.
                        if (list.isEmpty()) {
                            la_progress.setVisibility(View.GONE);
                            Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Starts at the episode matching vid, or at the first episode when vid is
                        // null or not in the list.
                        int start = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getVid().equals(vid)) {
                                start = i;
                            }
                        }
                        playIndex(start, progress);
                    }
                });
            }
        });
    }

    private VideoMessageListBean newMessage(String vid, String title) {
        VideoMessageListBean bean = new VideoMessageListBean();
        bean.setVid(vid);
        // A null title becomes empty, so joining it with the series title never shows "null".
        bean.setTitle(title == null ? "" : title);
        return bean;
    }

    private void showFragments(VideoDetailsBean detailsBean) {
        // Resets the flags to one false per episode, so the flag list matches the episode list
        // before the adapter and the fragment read it.
        filters.clear();
        for (int i = 0; i < messageListBeans.size(); i++) {
            filters.add(false);
        }
        listAdapter.notifyDataSetChanged();
        // The episode fragment shares messageListBeans and filters with the grid and gets this
        // activity as its listener.
        juji = new UIShowContentJuji(messageListBeans, filters, this, type);
        jianjie = new UIShowContentJianjie();
        jianjie.valid(detailsBean);
        // Both fragments share one container and the details fragment starts hidden, so the
        // episode tab shows first; commitAllowingStateLoss avoids an exception when this runs from
        // a posted fetch result after the state was saved.
        getSupportFragmentManager().beginTransaction()
                .add(com.xgyybfq1.oppo.va.R.id.fl_fragment, juji)
                .add(com.xgyybfq1.oppo.va.R.id.fl_fragment, jianjie).hide(jianjie)
                .commitAllowingStateLoss();
    }

    private void showTab(Fragment show, Fragment hide) {
        // Before showFragments has run, for example during the online fetch, the fragments are
        // null and a tab tap is ignored.
        if (show != null) {
            getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClickWhere(VideoMessageListBean info, int click_position) {
        la_list.setVisibility(View.GONE);
        // Picking the episode that is already playing only closes the list.
        if (click_position != index) {
            playIndex(click_position, 0);
        }
    }

    /** 播放第 position 集, 从 startSecond 秒开始 */
    private void playIndex(final int position, final int startSecond) {
        // This must run before the player stops and isPrepared is cleared, because it reads where
        // the previous episode was left.
        saveHistory();
        vv_video.stopPlayback();
        uiHandler.removeMessages(UPDATE_PROGRESS);
        // From here until the new segment is prepared, seekTo reloads instead of seeking in place,
        // and the refresh loop stays idle.
        isPrepared = false;
        index = position;
        // Only the flag at position is set; the grid then redraws, and the episode fragment is
        // sent the new position.
        for (int i = 0; i < filters.size(); i++) {
            filters.set(i, i == position);
        }
        listAdapter.notifyDataSetChanged();
        UIShowContentJuji.jujiHandler.sendEmptyMessage(position);
        final VideoMessageListBean item = messageListBeans.get(position);
        vid = item.getVid();
        // With more than one episode, the series title is put in front of the episode title,
        // separated by a space.
        tv_title.setText(messageListBeans.size() > 1 ? title + " " + item.getTitle() : item.getTitle());
        // Left empty when this is the last episode.
        tv_next.setText(position + 1 < messageListBeans.size() ? "下一集: " + messageListBeans.get(position + 1).getTitle() : "");
        // The favorite button reflects whether this vid is already stored as a favorite.
        la_love.setSelected(dbHelper.queryFavoriteBeanFromVid(vid) != null);
        la_progress.setVisibility(View.VISIBLE);
        if ("TYPE_LOCAL".equals(type)) {
            DownloadInfo info = localInfos.get(position);
            List<String> files = new ArrayList<String>();
            // Durations come as a comma-separated string of seconds; an empty string still yields
            // one entry, so one file is played.
            String[] times = TextUtils.isEmpty(info.getTimes()) ? new String[]{""} : info.getTimes().split(",");
            // For these downloads each duration belongs to a numbered file, so "300,300" gives
            // dir/1.mp4 and dir/2.mp4; otherwise getDir is the file itself, with the whole times
            // string as its single duration.
            if (info.isOurDown()) {
                for (int i = 1; i <= times.length; i++) {
                    files.add(info.getDir() + (info.getDir().endsWith(File.separator) ? "" : File.separator) + i + ".mp4");
                }
            } else {
                files.add(info.getDir());
                times = new String[]{info.getTimes()};
            }
            // Local files start right away, without a background fetch.
            startUrls(files, times, startSecond);
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Fetched with the current getPlay_Qingxidu setting; setLine below chooses the
                // server before init prepares the URL iteration.
                VideoAddrBean addrBean = dataHelper.getVideoAddrBeans(context, new QueryParam(item.getVid(), platform),
                        AppConfig.getPlay_Qingxidu(context));
                final List<String> list = new ArrayList<String>();
                final List<String> times = new ArrayList<String>();
                if (addrBean != null && addrBean.getVideoAddrListBeans() != null) {
                    // Number of servers for this episode, which the line switch in onClick reads.
                    lines = addrBean.getUrlList() == null ? 0 : addrBean.getUrlList().size();
                    addrBean.setLine(line);
                    for (VideoAddrListBean bean : addrBean.getVideoAddrListBeans()) {
                        times.add(bean.getCd());
                    }
                    addrBean.init();
                    while (addrBean.hasNext()) {
                        list.add(addrBean.nextUrl());
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the activity is closing or another episode was
                        // chosen while this fetch ran.
                        if (isFinishing() || index != position) {
                            return;
                        }
                        // No URLs means the address fetch failed or returned no segments.
                        if (list.isEmpty()) {
                            la_progress.setVisibility(View.GONE);
                            Toast.makeText(context, "获取视频地址失败!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startUrls(list, times.toArray(new String[times.size()]), startSecond);
                    }
                });
            }
        });
    }

    /** 分段时长(秒)算出各段起点与总时长; 不知道时长时由播放器给出 */
    private void startUrls(List<String> list, String[] times, int startSecond) {
        // Replaces the segment list and rebuilds the timeline from it.
        urls.clear();
        urls.addAll(list);
        segStarts.clear();
        allTime = 0;
        // Each start is the sum of the earlier durations; times "120.5,60" give starts 0 and
        // 120500 and an allTime of 180500.
        for (int i = 0; i < urls.size(); i++) {
            segStarts.add(allTime);
            try {
                // A missing, null or unparsable duration throws and is skipped, leaving allTime
                // unchanged.
                allTime += (int) (Float.parseFloat(times[i]) * 1000);
            } catch (Exception e) {
                // 这段时长未知
            }
        }
        // Converts the start second to episode milliseconds; isPrepared is false here, so seekTo
        // loads the matching segment.
        seekTo(startSecond * 1000);
    }

    private void seekTo(int position) {
        // Nothing is loaded yet, so there is no timeline to seek in.
        if (segStarts.isEmpty()) {
            return;
        }
        int target = 0;
        // Moves forward while the next segment starts at or before the target position; a next
        // start of 0 means the durations are unknown, and it stops there. With starts 0, 300000
        // and 600000 and a position of 450000, the target is segment 1 at offset 150000.
        while (target + 1 < segStarts.size() && segStarts.get(target + 1) > 0 && segStarts.get(target + 1) <= position) {
            target++;
        }
        // When the target is the loaded segment and the player is ready, it seeks inside the
        // player; otherwise it loads the target segment at the offset.
        if (target == seg && isPrepared) {
            vv_video.seekTo(position - segStarts.get(seg));
            uiHandler.sendEmptyMessage(UPDATE_PROGRESS);
        } else {
            playSegment(target, position - segStarts.get(target));
        }
    }

    /**
     * Loads one segment URL and starts it; the spinner stays up until the prepared callback.
     */
    private void playSegment(int segment, int offset) {
        seg = segment;
        isPrepared = false;
        la_progress.setVisibility(View.VISIBLE);
        vv_video.setVideoPath(urls.get(segment));
        // Offset 0 needs no seek; a positive offset starts playback inside the segment.
        if (offset > 0) {
            vv_video.seekTo(offset);
        }
        vv_video.start();
        showPlaying(true);
    }

    private int getPosition() {
        // Episode position equals the start of the loaded segment plus the player's position
        // inside it, and is 0 when no segment list is loaded.
        return urls.isEmpty() ? 0 : segStarts.get(seg) + vv_video.getCurrentPosition();
    }

    private int getAllTime() {
        // Falls back to the player's duration for the loaded segment when no segment duration was
        // known.
        return allTime > 0 ? allTime : vv_video.getDuration();
    }

    private void showPlaying(boolean playing) {
        la_play.setVisibility(playing ? View.GONE : View.VISIBLE);
        la_pause.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Updates run only while prepared; each pass removes queued duplicates and schedules
            // the next pass 500 ms later, so only one loop runs at a time.
            if (msg.what == UPDATE_PROGRESS && isPrepared) {
                int position = getPosition();
                sb_bar.setMax(getAllTime());
                sb_bar.setProgress(position);
                tv_ctime.setText(formatTime(position));
                tv_atime.setText(formatTime(getAllTime()));
                removeMessages(UPDATE_PROGRESS);
                sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
            }
        }
    };

    /**
     * Hours are not capped: 3723000 ms gives "01:02:03" and 90000000 ms gives "25:00:00".
     */
    private static String formatTime(int ms) {
        int second = ms / 1000;
        return String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    /** 保存播放历史(每部剧一条), 已收藏的同时更新收藏的进度 */
    private void saveHistory() {
        // Skips when nothing has played, the player is not ready or the length is unknown, so no
        // zero-length record is written.
        if (index < 0 || !isPrepared || getAllTime() <= 0) {
            return;
        }
        int position = getPosition();
        String name = messageListBeans.get(index).getTitle();
        // In local mode the episode thumbnails and scales come from its download record; online,
        // the series values fill both sets.
        DownloadInfo info = "TYPE_LOCAL".equals(type) ? localInfos.get(index) : null;
        HistoryBean bean = new HistoryBean(index, vid, cid, name, title, type, platform, cid_scal_small, cid_scal_big,
                cid_thumbnail, cid_bigThumbnail, info == null ? cid_scal_small : info.getVid_scal_small(),
                info == null ? cid_scal_big : info.getVid_scal_big(), info == null ? cid_thumbnail : info.getVid_thumbnail(),
                info == null ? cid_bigThumbnail : info.getVid_bigThumbnail());
        // Progress is stored in whole seconds, the unit that EXTRA_PROGRESS uses for resuming.
        bean.setProgress(position / 1000);
        bean.setPlayTime(formatTime(position));
        bean.setAllTime(formatTime(getAllTime()));
        bean.setTime(System.currentTimeMillis());
        // For downloads this app did not make itself, the file path is stored as well.
        if (info != null && !info.isOurDown()) {
            bean.setFilePath(info.getDir());
        }
        // With a cid it finds every row of the series, otherwise the row for this vid; the first
        // row's id is reused and the others are deleted, leaving one history row for the series.
        List<HistoryBean> old = new ArrayList<HistoryBean>();
        if (!TextUtils.isEmpty(cid)) {
            old.addAll(dbHelper.queryHistoryBeanFromCvid(cid));
        } else if (dbHelper.queryHistoryBeanFromVid(vid) != null) {
            old.add(dbHelper.queryHistoryBeanFromVid(vid));
        }
        if (old.isEmpty()) {
            dbHelper.insertHistoryBean(bean);
        } else {
            bean.set_id(old.remove(0).get_id());
            dbHelper.deleteHistoryBean(old);
            dbHelper.updateHistoryBean(bean);
        }
        // An existing favorite for this vid receives the same progress and times.
        FavoriteBean favorite = dbHelper.queryFavoriteBeanFromVid(vid);
        if (favorite != null) {
            favorite.setProgress(bean.getProgress());
            favorite.setPlayTime(bean.getPlayTime());
            favorite.setAllTime(bean.getAllTime());
            dbHelper.updateFavoriteBean(favorite);
        }
    }

    /**
     * Removes the favorite for the current vid if one exists; otherwise it creates one at the
     * current position.
     */
    private void toggleFavorite() {
        FavoriteBean favorite = dbHelper.queryFavoriteBeanFromVid(vid);
        if (favorite != null) {
            dbHelper.deleteFavoriteBean(favorite);
            la_love.setSelected(false);
            Toast.makeText(context, "已取消收藏!", Toast.LENGTH_SHORT).show();
        } else {
            DownloadInfo info = "TYPE_LOCAL".equals(type) ? localInfos.get(index) : null;
            // Unlike saveHistory, the episode thumbnails and scales here take the series values
            // even in local mode.
            favorite = new FavoriteBean(index, vid, cid, messageListBeans.get(index).getTitle(), title, type, platform,
                    cid_scal_small, cid_scal_big, cid_thumbnail, cid_bigThumbnail, cid_scal_small, cid_scal_big,
                    cid_thumbnail, cid_bigThumbnail);
            favorite.setProgress(getPosition() / 1000);
            favorite.setPlayTime(formatTime(getPosition()));
            favorite.setAllTime(formatTime(getAllTime()));
            favorite.setTime(System.currentTimeMillis());
            if (info != null && !info.isOurDown()) {
                favorite.setFilePath(info.getDir());
            }
            dbHelper.insertFavoriteBean(favorite);
            la_love.setSelected(true);
            Toast.makeText(context, "收藏成功!", Toast.LENGTH_SHORT).show();
        }
    }

    /** 剧集长按下载: 补上剧集信息后交给下载服务 */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a DownloadInfo are ignored.
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("EXTRA_DOWNINFO");
            if (info == null) {
                return;
            }
            // 已下载或已在下载队列里的不再加入
            if (dbHelper.isDownLoad(info.getVid())
                    || new File(dataHelper.getDownloadDir(context) + info.getVid() + "/" + "info").exists()) {
                Toast.makeText(context, "亲, " + info.getName() + " 已经下载!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The download uses the download setting from AppConfig, not the play setting.
            info.setQingxidu(AppConfig.getDownload_qingxidu(context));
            // The episode index comes from the position of its vid in the current list; when the
            // vid is not there, the index is left unchanged.
            for (int i = 0; i < messageListBeans.size(); i++) {
                if (messageListBeans.get(i).getVid().equals(info.getVid())) {
                    info.setIndex(i);
                }
            }
            // The series fields come from this activity; initLocal later groups finished downloads
            // by this cid.
            info.setCid(cid);
            info.setName_cid(title);
            info.setPlatform(platform);
            info.setCid_scal_small(cid_scal_small);
            info.setCid_scal_big(cid_scal_big);
            info.setCid_thumbnail(cid_thumbnail);
            info.setCid_bigThumbnail(cid_bigThumbnail);
            ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
            infos.add(info);
            Intent service = new Intent(context, DownLoadService.class);
            // The request type is passed on, with 1 as the default, together with a one-element
            // list.
            service.putExtra("EXTRA_TYPE", intent.getIntExtra("EXTRA_TYPE", 1));
            service.putExtra("EXTRA_DOWNINFO", infos);
            context.startService(service);
            Toast.makeText(context, "已加入下载: " + info.getName(), Toast.LENGTH_SHORT).show();
        }
    };

    private void setFull(boolean full) {
        isFull = full;
        // Full mode locks landscape, hides the status bar and hides the details; leaving it
        // returns to portrait.
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        la_detail.setVisibility(full ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = fl_video.getLayoutParams();
        // The normal height is 220 dp converted to pixels, for example 440 px at a density of 2.0.
        params.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (220 * getResources().getDisplayMetrics().density);
        fl_video.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the video area toggles the top and bottom bars; while locked, the bars stay
        // hidden and only the unlock button toggles.
        if (id == R.id.rl_caozuo) {
            // 锁屏时只显示解锁按钮
            boolean show = la_xia.getVisibility() != View.VISIBLE && !isLock;
            la_shang.setVisibility(show ? View.VISIBLE : View.GONE);
            la_xia.setVisibility(show ? View.VISIBLE : View.GONE);
            la_lock_1.setVisibility(isLock && la_lock_1.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        } else if (id == R.id.la_back) {
            onBackPressed();
        } else if (id == R.id.la_play) {
            vv_video.start();
            showPlaying(true);
        } else if (id == R.id.la_pause) {
            vv_video.pause();
            showPlaying(false);
        } else if (id == R.id.la_quanping) {
            setFull(!isFull);
        } else if (id == R.id.la_lock || id == R.id.la_lock_1) {
            // la_lock locks and la_lock_1 unlocks; locking hides both bars and shows only the
            // unlock button.
            isLock = id == R.id.la_lock;
            la_shang.setVisibility(isLock ? View.GONE : View.VISIBLE);
            la_xia.setVisibility(isLock ? View.GONE : View.VISIBLE);
            la_lock_1.setVisibility(isLock ? View.VISIBLE : View.GONE);
        } else if (id == R.id.la_love) {
            // Needs a current episode, because the favorite is keyed by its vid and title.
            if (index >= 0) {
                toggleFavorite();
            }
        } else if (id == R.id.la_zuo) {
            if (index > 0) {
                playIndex(index - 1, 0);
            } else {
                Toast.makeText(context, "已经是第一集了!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.la_zhuanxian) {
            // Switching needs online mode, more than one server and a current episode.
            if ("TYPE_ONLINE".equals(type) && lines > 1 && index >= 0) {
                line = (line + 1) % lines;
                Toast.makeText(context, "已切换到线路" + (line + 1), Toast.LENGTH_SHORT).show();
                // Reloads the same episode on the new server from the current second; playIndex
                // saves the history first.
                playIndex(index, getPosition() / 1000);
            } else {
                Toast.makeText(context, "该视频只有一条线路!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.la_menu) {
            chooseQingxidu();
        } else if (id == R.id.tv_next || id == R.id.la_you) {
            if (index + 1 < messageListBeans.size()) {
                playIndex(index + 1, 0);
            } else {
                Toast.makeText(context, "已经是最后一集了!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.la_pindao) {
            // Shows or hides the episode grid overlay.
            la_list.setVisibility(la_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == com.xgyybfq1.oppo.va.R.id.tv_tab_juji) {
            showTab(juji, jianjie);
        } else if (id == com.xgyybfq1.oppo.va.R.id.tv_tab_jianjie) {
            showTab(jianjie, juji);
        }
    }

    /** 选播放清晰度: 记在 AppConfig, 在线时从当前位置按新清晰度重新取地址播放 */
    private void chooseQingxidu() {
        // The setting is stored 1-based, while the dialog choices are 0-based.
        int current = Integer.parseInt(AppConfig.getPlay_Qingxidu(context)) - 1;
        new AlertDialog.Builder(context).setTitle(getString(com.xgyybfq1.oppo.va.R.string.show_qingxidu))
                .setSingleChoiceItems(AppConfig.qingxiduArray, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The new value is saved in local mode too, where it changes only the
                        // label; online, the episode is reloaded from the current second.
                        AppConfig.setPlay_Qingxidu(context, String.valueOf(which + 1));
                        la_menu.setText(AppConfig.qingxiduArray[which]);
                        if ("TYPE_ONLINE".equals(type) && index >= 0) {
                            playIndex(index, getPosition() / 1000);
                        }
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the screen is locked and first leaves full screen; only after that
        // does it close the activity.
        if (isLock) {
            Toast.makeText(context, "屏幕已锁定!", Toast.LENGTH_SHORT).show();
        } else if (isFull) {
            setFull(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the position whenever the activity leaves the foreground.
        saveHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        // Clears the refresh loop and any posted fetch results so that none of them run after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        vv_video.stopPlayback();
        // Interrupts a running fetch and drops any queued ones.
        executorService.shutdownNow();
    }
}
