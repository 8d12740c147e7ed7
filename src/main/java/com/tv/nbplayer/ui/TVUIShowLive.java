/*
 * Plays one channel's live stream in a video view and lets the user switch line, channel,
 * fullscreen mode and the schedule day tab. openChannel resets the line, starts live playback
 * through playLive and rebuilds three schedule fragments for day offsets -1, 0 and 1, showing only
 * the middle one. Taps in a schedule come back through onClickWhere. A past program has its replay
 * URLs fetched on a single background thread, then posted to the UI handler and played in order
 * through backUrls and backIndex; the current program returns to live. The static liveType holds
 * the live or replay mode that the completion listener and the posted fetch result both read.
 */
package com.tv.nbplayer.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.live.TVNewLiveActivity;
import com.zalmelio.bofangqiui.R;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.bean.QueryLiveParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.listener.LiveListener;
import com.zalmelio.nbplayer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直播播放: EXTRA_DATA 为频道(NewLiveBean), 可换线路、换频道;
 * 下方为昨天/今天/明天的节目单, 点已播的节目回看, 点正在播的回到直播。
 */
public class TVUIShowLive extends FragmentActivity implements IData, LiveListener, View.OnClickListener {
    /** TYPE_LIVE 直播, TYPE_HUIKAN 回看 */
    private static String liveType = "TYPE_LIVE";
    private Context context;
    private BDCloudVideoView vv_video;
    /**
     * la_progress is the loading indicator: play shows it, and the prepared and error listeners
     * hide it.
     */
    private View fl_video, la_detail, la_shang, la_xia, la_progress, la_list, la_play, la_pause;
    private TextView tv_title, tv_next;
    private TextView[] tv_days = new TextView[3];
    /**
     * Index 0, 1 and 2 match tv_days, and the fragments are rebuilt on every openChannel; index 1
     * is today's schedule, which backToLive scans.
     */
    private final UIShowLiveInfo[] dayFragments = new UIShowLiveInfo[3];
    private NewLiveBean liveBean;
    /**
     * Index into the channel's address list; it is always reduced modulo the list size before use.
     */
    private int line;
    /**
     * Replay segment URLs for the chosen program, played one after another; backIndex is the one
     * now playing.
     */
    private final List<String> backUrls = new ArrayList<String>();
    private int backIndex;
    private boolean isFull;
    /**
     * Created on the activity's thread, so results posted from the executor run on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * One worker thread, so replay lookups run one at a time in submission order; onDestroy shuts
     * it down.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Static, so other screens can read the mode of the most recent player.
     */
    public static String getLiveType() {
        return liveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live);
        context = this;
        fl_video = findViewById(com.xgyybfq1.oppo.va.R.id.fl_video);
        vv_video = (BDCloudVideoView) findViewById(com.xgyybfq1.oppo.va.R.id.vv_video);
        la_detail = findViewById(com.xgyybfq1.oppo.va.R.id.la_detail);
        tv_days[0] = (TextView) findViewById(com.xgyybfq1.oppo.va.R.id.tv_zuotian);
        tv_days[1] = (TextView) findViewById(com.xgyybfq1.oppo.va.R.id.tv_jintian);
        tv_days[2] = (TextView) findViewById(com.xgyybfq1.oppo.va.R.id.tv_mingtian);
        la_shang = findViewById(R.id.la_shang);
        la_xia = findViewById(R.id.la_xia);
        la_progress = findViewById(R.id.la_progress);
        la_list = findViewById(R.id.la_list);
        la_play = findViewById(R.id.la_play);
        la_pause = findViewById(R.id.la_pause);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // These controls and the day tabs below all go to onClick; the day tabs fall into its last
        // else branch.
        int[] ids = {R.id.la_back, R.id.la_play, R.id.la_pause, R.id.la_quanping, R.id.la_zhuanxian, R.id.la_pindao,
                R.id.rl_caozuo};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        for (TextView tv : tv_days) {
            tv.setOnClickListener(this);
        }
        // Names are added in channel order, so a list position indexes channels directly.
        final List<NewLiveBean> channels = TVNewLiveActivity.getNewLiveBeans();
        List<String> names = new ArrayList<String>();
        for (NewLiveBean bean : channels) {
            names.add(bean.getName());
        }
        ListView lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                la_list.setVisibility(View.GONE);
                openChannel(channels.get(position));
            }
        });
        vv_video.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                la_progress.setVisibility(View.GONE);
            }
        });
        vv_video.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // In replay mode this steps to the next segment; after the last one, or in live
                // mode, it returns to live. With 3 URLs and backIndex 2, the test 3 < 3 fails, so
                // backToLive runs.
                if ("TYPE_HUIKAN".equals(liveType) && backIndex + 1 < backUrls.size()) {
                    backIndex++;
                    play(backUrls.get(backIndex));
                } else {
                    backToLive();
                }
            }
        });
        vv_video.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Only hides the indicator and asks the user to change line; no line is switched
                // here.
                la_progress.setVisibility(View.GONE);
                Toast.makeText(context, "当前线路无法播放,请换线!", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // EXTRA_DATA must hold a NewLiveBean, because openChannel dereferences it at once.
        openChannel((NewLiveBean) getIntent().getSerializableExtra("EXTRA_DATA"));
    }

    /** 播放频道的直播, 并换上它的节目单(cntv.txt 把频道映射到 CNTV 的节目单 id) */
    private void openChannel(NewLiveBean bean) {
        liveBean = bean;
        // A newly opened channel always starts on its first address.
        line = 0;
        tv_title.setText(bean.getName());
        tv_next.setText("");
        playLive();
        // Uses the mapped id when the key map has one; otherwise the channel key itself is the
        // schedule id.
        String channelId = TVNewLiveActivity.getKeyMap().get(bean.getChanelKey());
        if (TextUtils.isEmpty(channelId)) {
            channelId = bean.getChanelKey();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Old fragments are removed and new ones added in the same transaction, so a channel
        // change never leaves two schedules stacked in fl_fragment.
        for (int i = 0; i < dayFragments.length; i++) {
            if (dayFragments[i] != null) {
                ft.remove(dayFragments[i]);
            }
            // i - 1 gives day offsets -1, 0 and 1, matching the yesterday, today and tomorrow
            // tabs; this activity is the click listener.
            dayFragments[i] = new UIShowLiveInfo(new QueryLiveParam(channelId, TimeUtil.getDayTime(i - 1)), this);
            ft.add(com.xgyybfq1.oppo.va.R.id.fl_fragment, dayFragments[i]);
            if (i != 1) {
                ft.hide(dayFragments[i]);
            }
        }
        // Commits even after the state has been saved, so the schedule swap is never refused, at
        // the cost of possibly losing it on restore.
        ft.commitAllowingStateLoss();
    }

    private void playLive() {
        // The mode is set to live before the address check, so replay mode ends even when nothing
        // can be played.
        liveType = "TYPE_LIVE";
        List<String> addrs = liveBean.getAddrs();
        if (addrs == null || addrs.isEmpty()) {
            Toast.makeText(context, "该频道暂时没有直播地址!", Toast.LENGTH_SHORT).show();
            return;
        }
        play(addrs.get(line % addrs.size()));
    }

    /** 回看结束回到直播, 显示正在播的节目 */
    private void backToLive() {
        tv_next.setText("");
        // Finds the program now airing in today's schedule (type 0) and hands it to onClickWhere,
        // which updates the label and restarts live because the mode is still replay. With no such
        // program, live starts directly.
        for (LiveInfo info : dayFragments[1].getLiveInfos()) {
            if (TimeUtil.getLiveType(info) == 0) {
                onClickWhere(info, null);
                return;
            }
        }
        playLive();
    }

    private void play(String url) {
        // The indicator stays until the prepared or error listener hides it, and the buttons
        // switch to their playing state.
        la_progress.setVisibility(View.VISIBLE);
        vv_video.setVideoPath(url);
        vv_video.start();
        la_play.setVisibility(View.GONE);
        la_pause.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickWhere(final LiveInfo info, String play_where) {
        // getLiveType gives 1 for a program not yet started, 0 for the one airing now, and any
        // other value for a past program.
        int type = TimeUtil.getLiveType(info);
        if (type == 1) {
            Toast.makeText(context, "节目还没有开始!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only hidden day fragments are told, so the visible schedule keeps its own state.
        for (UIShowLiveInfo fragment : dayFragments) {
            if (fragment != null && fragment.isHidden()) {
                fragment.notifyNoClick();
            }
        }
        if (type == 0) {
            tv_next.setText("正在直播: " + info.getTitle());
            // Live is restarted only when leaving replay; tapping the current program while
            // already live just updates the label.
            if (!"TYPE_LIVE".equals(liveType)) {
                playLive();
            }
            return;
        }
        // The mode is set before the fetch so the posted result can tell whether the user has
        // since gone back to live.
        liveType = "TYPE_HUIKAN";
        tv_next.setText("回看: " + info.getTitle());
        la_progress.setVisibility(View.VISIBLE);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread and collects every segment URL through init, hasNext
                // and nextUrl.
                VideoAddrBean bean = DataHelper.getInstance().getLiveBackUrl(info);
                final List<String> urls = new ArrayList<String>();
                if (bean != null && bean.getVideoAddrListBeans() != null) {
                    bean.init();
                    while (bean.hasNext()) {
                        urls.add(bean.nextUrl());
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the activity is finishing or the mode has
                        // changed back to live while the fetch ran.
                        if (isFinishing() || !"TYPE_HUIKAN".equals(liveType)) {
                            return;
                        }
                        // No segments means the program cannot be replayed, so playback falls back
                        // to the program airing now.
                        if (urls.isEmpty()) {
                            Toast.makeText(context, "该节目暂不支持回看!", Toast.LENGTH_SHORT).show();
                            backToLive();
                            return;
                        }
                        backUrls.clear();
                        backUrls.addAll(urls);
                        backIndex = 0;
                        play(backUrls.get(0));
                    }
                });
            }
        });
    }

    private void setFull(boolean full) {
        isFull = full;
        // Fullscreen locks landscape and hides the status bar; leaving it locks portrait.
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        la_detail.setVisibility(full ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = fl_video.getLayoutParams();
        // The windowed height is 220 dp converted to pixels; at density 2.0 that is 440 px.
        params.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (220 * getResources().getDisplayMetrics().density);
        fl_video.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_caozuo) {
            // Both control bars follow the lower bar's visibility, so they always show and hide
            // together.
            int show = la_xia.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            la_shang.setVisibility(show);
            la_xia.setVisibility(show);
        } else if (id == R.id.la_back) {
            onBackPressed();
        } else if (id == R.id.la_play) {
            vv_video.start();
            la_play.setVisibility(View.GONE);
            la_pause.setVisibility(View.VISIBLE);
        } else if (id == R.id.la_pause) {
            vv_video.pause();
            la_pause.setVisibility(View.GONE);
            la_play.setVisibility(View.VISIBLE);
        } else if (id == R.id.la_quanping) {
            setFull(!isFull);
        } else if (id == R.id.la_zhuanxian) {
            List<String> addrs = liveBean.getAddrs();
            if (addrs != null && addrs.size() > 1) {
                line = (line + 1) % addrs.size();
                Toast.makeText(context, "已切换到线路" + (line + 1), Toast.LENGTH_SHORT).show();
                playLive();
            } else {
                Toast.makeText(context, "该频道只有一条线路!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.la_pindao) {
            la_list.setVisibility(la_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            // A day tab was tapped: its fragment at the same index is shown and the other two are
            // hidden; openChannel must already have filled dayFragments.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tv_days.length; i++) {
                if (tv_days[i] == v) {
                    ft.show(dayFragments[i]);
                } else {
                    ft.hide(dayFragments[i]);
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves fullscreen; the next one closes the screen.
        if (isFull) {
            setFull(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static mode is reset so getLiveType reports live after this screen closes. Pending
        // posts are removed so no fetch result runs against a destroyed activity.
        liveType = "TYPE_LIVE";
        uiHandler.removeCallbacksAndMessages(null);
        vv_video.stopPlayback();
        // shutdownNow interrupts a replay lookup that is still running.
        executorService.shutdownNow();
    }
}
