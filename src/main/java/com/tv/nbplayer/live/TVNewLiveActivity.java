/*
 * Shows a full-screen live-TV channel browser with three tabs built from a channel list file in
 * the app's cache directory. On start, checkAndInit either downloads and unzips a fresh copy of
 * that file with DownLoadLive or goes straight to parsing the cached one. The steps talk to each
 * other only through uiHandler messages. A background Runnable parses the file, drops filtered
 * names, sorts the rest into three lists and posts back to the UI thread, which then fills the tab
 * titles and refreshes the pager. The parsed channels and an address map loaded from assets sit in
 * static fields, so other classes can read them through the static getters.
 */
package com.tv.nbplayer.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.BaseActivity;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.bean.NewLiveBean;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;
import com.zalmelio.nbplayer.cache.name.Md5FileNameGenerator;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.DesEncrypt;
import com.zalmelio.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.tv.nbplayer.utils.Tools;
import com.tv.nbplayer.utils.ZipUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVNewLiveActivity extends BaseActivity implements IData {
    /**
     * Static, so the adapter created by the latest onCreate is the one uiHandler refreshes.
     */
    private static FragmentPagerAdapter adapter;
    /**
     * Filled once from a text asset by initKeyMap. It stays loaded for the life of the process
     * because initData reloads it only while it is empty.
     */
    private static HashMap<String, String> keyMap = new HashMap<String, String>();//直播地址映射
    /**
     * Every channel that passed the filter in the last parse, across all three tabs. It is cleared
     * and refilled on the worker thread on every initData run.
     */
    private static List<NewLiveBean> newLiveBeans = new ArrayList<NewLiveBean>();//直播列表
    /**
     * Holds the position of the tab the user last selected. It is only written in this class.
     */
    static int index = 0;
    /**
     * Tab titles, empty until initContent runs. The adapter's page count is its size, so no pages
     * exist before a load succeeds.
     */
    private static List<String> CONTENT = new ArrayList<String>();
    static String[] filters = new String[]{"百科", "点心", "凤凰", "澳门", "香港", "澳亚", "亚洲", "亚太", "ICN", "环球", "澳视", "韩", "越南", "美国", "瑞士", "法", "朝鲜", "希腊", "台湾", "印度", "加拿大", "乌克兰", "tvb", "cbs", "scn", "neo"};
    /**
     * Substrings that hide a channel, matched case-insensitively by isFilter.
     */
    static HashSet<String> filterSet = new HashSet(Arrays.asList(filters));
    private DataHelper dataHelper;
    private static Activity context;
    private ViewPager pager;
    private TabLayout indicator;
    private FragmentManager fManager;
    private IMemoryCache<Fragment> iMemoryCache;
    private ProgressDialog progressDialog;
    private DownLoadLive downLoadLive;
    /**
     * Runs initData's parsing off the UI thread. A cached pool starts a new thread when none is
     * idle, so repeated loads do not queue behind one another.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * These three lists are final and handed by reference to the tab fragments. initData clears
     * and refills them in place, so fragments built earlier see the new contents.
     */
    private final List<NewLiveBean> yangshiBeans = new ArrayList<NewLiveBean>();
    private final List<NewLiveBean> weishiBeans = new ArrayList<NewLiveBean>();
    private final List<NewLiveBean> difangBeans = new ArrayList<NewLiveBean>();
    private ImageView iv_refresh;
    private LinearLayout la_refresh;
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 1000 builds the tab titles, shows the pager and resets to the first tab. 901 closes
            // the progress dialog. 900 closes any download dialog, opens the progress dialog and
            // starts parsing. 902 closes the progress dialog, shows the retry view and toasts a
            // network error.
            switch (msg.what) {
                case 1000:
                    initContent();
                    showLoadSeccess();
                    // With CONTENT just filled and getItemPosition returning POSITION_NONE, this
                    // makes the pager rebuild its pages from the new count.
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    pager.setCurrentItem(0);
                    break;
                case 901:
                    hideLoadDialog();
                    break;
                case 900:
                    if (downLoadLive != null) {
                        DownDialog downDialog = downLoadLive.getDialog();
                        if (downDialog != null) {
                            downDialog.dismiss();
                        }
                    }
                    showLoadDialog();
                    initData();
                    break;
                case 902:
                    hideLoadDialog();
                    showLoadError();
                    Toast.makeText(context, "下载节目单失败,请检查你的网络连接.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private View view;
    private PopupWindow pop;
    private LinearLayout la_history;
    private LinearLayout la_favorite;
    private LinearLayout la_manager;
    private LinearLayout la_tuijian;
    private LinearLayout la_haoping;
    private LinearLayout la_more;
    private LinearLayout la_load;
    private boolean isShowPop = false;
    private TextView tv_title;

    /**
     * Order matters. The static context must be set before initPop inflates with it, and
     * iMemoryCache must exist before the adapter asks getFragment for any page.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_local);
        context = this;
        iMemoryCache = new VideoMemoryCache<Fragment>();
        initView();
        setOnclick();
        initPop();
        // Runs last so that every view the load steps show or hide has already been found.
        checkAndInit();
    }

    private void initView() {
        la_refresh=(LinearLayout)findViewById(R.id.la_refresh);
        la_load=(LinearLayout)findViewById(R.id.la_load);
        iv_refresh=(ImageView)findViewById(R.id.iv_refresh);
        iv_refresh.setBackgroundResource(R.drawable.title_menu_search);
        la_more = (LinearLayout) findViewById(R.id.la_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("直播");
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabLayout) findViewById(R.id.indicator);
        fManager = getSupportFragmentManager();
        // The adapter is attached while CONTENT is still empty. Tabs appear only after message
        // 1000 fills it.
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        indicator.setupWithViewPager(pager);
        pager.setCurrentItem(0);
        // Keeps the static index in step with the tab the user swipes or taps to.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                index = pos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setOnclick() {
        // The retry view reruns the whole check, so a failed load can retry the download, not just
        // the parse.
        la_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndInit();
            }
        });
        la_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });
        // This view, though named refresh, carries a search icon and opens the search screen.
        la_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(context,TVNewLiveSearchActivity.class);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Shows the retry view and hides the tabs and pager.
     */
    private void showLoadError() {
        la_load.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
    }

    /**
     * Shows the tabs and pager and hides the retry view.
     */
    private void showLoadSeccess() {
        la_load.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a dialog only when none is open, so repeated 900 messages never stack dialogs.
     */
    private void showLoadDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载数据中,请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Cancels the dialog and drops the reference so the next showLoadDialog builds a fresh one.
     */
    private void hideLoadDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void initContent() {
        CONTENT.clear();
        CONTENT.add("央视频道");
        CONTENT.add("卫视频道");
        CONTENT.add("地方频道");
    }

    /**
     * Serves one page per entry in CONTENT, building each page's fragment through getFragment.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(CONTENT.get(position), position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT.get(position);
        }

        @Override
        public int getCount() {
            return CONTENT.size();
        }

        /**
         * Marks every page as changed on notifyDataSetChanged, so the pager rebuilds its pages
         * after CONTENT changes from empty to three titles.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Fragments are cached under the title followed by the position, for example "央视频道0" for the
     * first tab. Each tab therefore keeps one fragment bound to its own list, and positions other
     * than 0 to 2 would cache and return null.
     */
    private Fragment getFragment(String title, int pos) {
        if (iMemoryCache.get(title + pos) != null) {
            return iMemoryCache.get(title + pos);
        }
        NewLiveFragment tv = null;
        if (pos == 0) {
            tv = new NewLiveFragment(yangshiBeans);
        }
        if (pos == 1) {
            tv = new NewLiveFragment(weishiBeans);
        }
        if (pos == 2) {
            tv = new NewLiveFragment(difangBeans);
        }

        iMemoryCache.put(title + pos, tv);
        return tv;
    }

    private long exitTime = 0;

    public void onBackPressed() {
        // A second press within 2000 ms exits. For example, presses at t=0 and t=1500 ms end the
        // process, while a second press at t=2500 ms only shows the toast again and restarts the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            finish();
            System.exit(0);
        }
    }

    /**
     * When the base class's adControl reports that the live addresses need updating, the archive
     * is downloaded first, and the no-network case goes straight to the error view. Otherwise
     * message 900 parses whatever file is already cached.
     */
    public void checkAndInit() {
        if (adControl.isLiveUrlUpdate(context)) {
            if(!Tools.isNetworkAvailable(context)){
                Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
                uiHandler.sendEmptyMessage(902);
                return;
            }
            // Each call creates a new task because an AsyncTask instance can run only once. The
            // field keeps the latest task so message 900 can close its dialog.
            downLoadLive = new DownLoadLive(context);// 网络下载直播地址压缩包
            downLoadLive.execute("http://files.example/live/shengji.zip");
        } else {
            uiHandler.sendEmptyMessage(900);
        }
    }

    /**
     * Returns true, meaning hide, for a null or empty name or for any name that contains a filter
     * term after trimming and lowercasing both sides. For example, a name with "TVB" in any case
     * is hidden.
     */
    private boolean isFilter(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        for (String filter : filterSet) {
            if (name.trim().toLowerCase().contains(filter.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the cached channel file on a worker thread. Any failure while reading, parsing or
     * decrypting lands in the catch block, which reports 902 so the error view appears instead of
     * a partial list.
     */
    private void initData() {
        final String livePath = DEFAULT_FILES_CACHE + "vedioaddr.xml";
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyMap.isEmpty()) {
                        initKeyMap();
                    }
                    // All four lists are emptied before parsing, so a failed parse leaves them
                    // empty rather than holding stale entries.
                    newLiveBeans.clear();
                    yangshiBeans.clear();
                    weishiBeans.clear();
                    difangBeans.clear();

                    InputStream input = new FileInputStream(livePath);
                    List<NewLiveBean> adBeans = getNewLiveBeans(input);

                    // Channels are sorted by the first rule that matches. A name with the Latin
                    // marker in any case goes to the first tab, a name with the second marker goes
                    // to the second tab, and every other kept name goes to the third tab.
                    for (int i = 0; i < adBeans.size(); i++) {
                        NewLiveBean bean = adBeans.get(i);
                        if (!isFilter(bean.getName())) {
                            if (bean.getName().toLowerCase().contains("cctv")) {
                                yangshiBeans.add(bean);
                            } else {
                                if (bean.getName().toLowerCase().contains("卫视")) {
                                    weishiBeans.add(bean);
                                } else {
                                    difangBeans.add(bean);
                                }
                            }
                            newLiveBeans.add(bean);
                        }
                    }
                    // 1000 is sent before 901, and the handler runs them in that order, so the
                    // tabs are filled before the progress dialog closes.
                    Message msg = new Message();
                    msg.what = 1000;
                    uiHandler.sendMessage(msg);
                    uiHandler.sendEmptyMessage(901);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(e);
                    uiHandler.sendEmptyMessage(902);
                }
            }
        });
    }

    /**
     * 从assets加载cntv映射文件
     */
    private static void initKeyMap() throws Exception {
        // Each line must be exactly key:value. String.split drops trailing empty pieces, so "a:"
        // yields one piece and is skipped, as is "a:b:c" with three pieces. If a key repeats, the
        // later line wins.
        InputStream cntvStream = context.getAssets().open("cntv.txt");
        BufferedReader readers = new BufferedReader(new InputStreamReader(cntvStream));
        String item = null;
        while ((item = readers.readLine()) != null) {
            String[] st = item.split(":");
            if (st == null || st.length != 2) {
                continue;
            }
            keyMap.put(st[0], st[1]);
        }
    }

    /**
     * 获取直播地址映射(cntv.txt)
     */
    public static HashMap<String, String> getKeyMap() {
        // Returns the live map itself, so callers see later additions made by initKeyMap.
        return keyMap;
    }

    /**
     * 供外部调用获取直播信息
     */
    public static List<NewLiveBean> getNewLiveBeans() {
        // Returns the shared list that initData clears and refills on its worker thread.
        return newLiveBeans;
    }

    /**
     * 解析直播列表
     */
    public List<NewLiveBean> getNewLiveBeans(InputStream input) throws Exception {
        // This local list shadows the static field of the same name. The parsed result is returned
        // and the static list is left untouched.
        List<NewLiveBean> newLiveBeans = new ArrayList<NewLiveBean>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String readLine = null;
        StringBuffer buffer = new StringBuffer();
        // Lines are joined with no separator, which is enough here because the whole file is
        // parsed as one JSON array.
        while ((readLine = reader.readLine()) != null) {
            buffer.append(readLine);
        }
        JSONArray array = new JSONArray(buffer.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NewLiveBean newLiveBean = new NewLiveBean();
            // getString throws when a key is missing, so one incomplete entry aborts the whole
            // parse and initData reports failure.
            newLiveBean.setName(json.getString("name"));
            newLiveBean.setChanelKey(DesEncrypt.decrypt(json.getString("chanelKey")));
            // Only the first ten decrypted keys are logged, which keeps the debug log short for
            // large lists.
            if (i < 10) {
                Logger.debug("newliveactivity load data chanelKey:" + newLiveBean.getChanelKey());
            }
            newLiveBean.setPinyin(json.getString("pinyin"));
            newLiveBean.setPinyinFirst(json.getString("pinyinFirst"));
            newLiveBean.setShengfen(json.getString("shengfen"));
            newLiveBean.setIcon(json.getString("icon"));

            // The addr value is a comma-separated list, and each piece is decrypted separately.
            // For example, "x,y" becomes a two-element address list.
            String[] addrs = json.getString("addr").split(",");
            for (int j = 0; j < addrs.length; j++) {
                addrs[j] = DesEncrypt.decrypt(addrs[j]);
            }
            if (addrs != null) {
                newLiveBean.setAddrs(new ArrayList<String>(Arrays.asList(addrs)));
            }
            newLiveBeans.add(newLiveBean);
        }
        return newLiveBeans;
    }

    /**
     * Builds the overflow menu once. The guard lets later calls reuse the same window and views.
     */
    private void initPop() {
        if (pop == null || view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            pop.setOutsideTouchable(true);
            // The popup gets a background so that, together with setOutsideTouchable, a touch
            // outside the popup dismisses it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.POPAnimationStyle);
            la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
            // The manager, history and favorite entries are hidden. The recommendation entry is
            // hidden unless AppConfig.isShowSelfAD returns true.
            la_manager.setVisibility(View.GONE);
            la_history = (LinearLayout) view.findViewById(R.id.la_history);
            la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
            la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
            la_history.setVisibility(View.GONE);
            la_favorite.setVisibility(View.GONE);
            la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
            if (!AppConfig.isShowSelfAD()) {
                la_tuijian.setVisibility(View.GONE);
            }
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    la_more.setClickable(true);
                }
            });
            la_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePop();
                    Intent intent = new Intent();
                    intent.setClass(context, ManagerActivityus.class);
                    context.startActivity(intent);
                }
            });
            la_tuijian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hidePop();
                    Intent intent = new Intent(context, XFTuijianActivity.class);
                    context.startActivity(intent);
                }
            });
            la_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent().setClass(context, TVHistoryActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    hidePop();
                }
            });
            la_haoping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    PackageUtil.giveHaoping(context);
                    hidePop();
                }
            });
            la_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent().setClass(context, TVFavoriteActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    hidePop();
                }
            });
        }
    }

    /**
     * Anchors the popup below the "more" button.
     */
    private void showPop() {
        pop.showAsDropDown(la_more);
        isShowPop = true;
    }

    /**
     * Dismisses the popup only when it is showing.
     */
    private void hidePop() {
        isShowPop = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Returns true unconditionally for the base class's userAdControl hook.
     */
    @Override
    public boolean userAdControl() {
        return true;
    }

    /**
     * Downloads the channel archive, unzips it into the cache directory and reports the outcome
     * through uiHandler. The isDown flag decides whether onPostExecute sends 900 to parse or 902
     * to show the error.
     */
    class DownLoadLive extends AsyncTask<String, Integer, File> {
        Activity context;

        public DownLoadLive(Activity context) {
            this.context = context;
        }

        /**
         * This is created in onProgressUpdate on the UI thread. It stays null until the first
         * progress call has run there.
         */
        private DownDialog downDialog;

        public DownDialog getDialog() {
            return downDialog;
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            // The zip's file name is derived from the URL by Md5FileNameGenerator, so the same URL
            // always reuses one temp path.
            String md5 = "" + new Md5FileNameGenerator().getName(url);
            String path = DEFAULT_FILES_CACHE + "vedioaddr.xml";
            String pathZip = DEFAULT_FILES_CACHE + md5 + ".zip";
            FileOutputStream fileout = null;
            InputStream inputStream = null;
            HttpURLConnection http;
            // -100 is a sentinel that onProgressUpdate reads as the signal to create and show the
            // dialog rather than to set a percent.
            publishProgress(-100);
            try {
                http = (HttpURLConnection) new URL(url).openConnection();
                http.setUseCaches(false);
                http.setDoInput(true);
                http.setDoOutput(false);
                http.setConnectTimeout(10 * 1000);
                http.setReadTimeout(10 * 1000);
                http.connect();
                // Only a 200 response starts writing. Any other status leaves isDown false, so
                // onPostExecute reports failure.
                int state = http.HTTP_OK;
                if (http.getResponseCode() == state) {
                    File file = new File(pathZip);
                    if (file.exists()) {
                        file.delete();
                    }
                    fileout = new FileOutputStream(file);
                    inputStream = http.getInputStream();
                    int count = http.getContentLength();
                    // Copies the body in 4 KiB chunks and reports progress after each chunk.
                    byte buffer[] = new byte[1024 * 4];
                    int loaded = 0;
                    for (int len; (len = inputStream.read(buffer)) != -1;) {
                        fileout.write(buffer, 0, len);
                        loaded += len;
                        // The percent is (loaded*100-1)/count in integer math. With count=8192,
                        // the first 4096 bytes give 49 and the final chunk gives 99, so the last
                        // reported value is 99 when the length is known.
                        publishProgress((loaded * 100 - 1) / count);
                    }
                    /**
                     * 更新vedioaddr.xml
                     */
                    File vedioaddr = new File(path);
                    // The old channel file is deleted before unzipping, so the file initData reads
                    // afterwards comes from the new archive.
                    if (vedioaddr.exists()) {
                        vedioaddr.delete();
                        Thread.sleep(1000);
                    }
                    ZipUtil.uzip(pathZip, DEFAULT_FILES_CACHE);
                    // Runs only after the unzip call returns without an exception. A failed unzip
                    // skips this version update and isDown.
                    adControl.updateLiveVersion();
                    new File(pathZip).delete();
                    // This flag is the only success signal onPostExecute reads.
                    isDown=true;
                    try {
                        fileout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (http != null)
                    http.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(902);
            } finally {
                // Runs on every path, success or exception, so the download dialog closes before
                // onPostExecute posts its message.
                if (downDialog != null && downDialog.isShowing()) {
                    downDialog.dismiss();
                }
            }
            // A file is returned even on failure. onPostExecute ignores it and uses isDown.
            return new File(path);
        }

        boolean isDown=false;
        /**
         * Runs on the UI thread after doInBackground. It starts parsing through 900 or shows the
         * error through 902.
         */
        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            if(isDown) {
                uiHandler.sendEmptyMessage(900);
            }else{
                uiHandler.sendEmptyMessage(902);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            int percent = params[0];
            // Runs on the UI thread, which is why the dialog is created here and not in
            // doInBackground.
            if (percent == -100) {
                downDialog = new DownDialog(context);
                downDialog.show();
            } else {
                downDialog.setProgress(params[0]);
            }
            super.onProgressUpdate(params);
        }
    }

    /**
     * A horizontal bar from 0 to 100 that neither the back key nor an outside touch can cancel, so
     * it closes only through dismiss calls in this class.
     */
    private static class DownDialog extends ProgressDialog {

        public DownDialog(Context context) {
            super(context);
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            setMessage("亲,正在更新直播地址,请稍后...");
            setMax(100);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
