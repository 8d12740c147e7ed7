/*
 * Shows one day's programme schedule for a channel in a list. The constructor takes the channel
 * id, the display name and a date, and turns the date into a day key through TimeUtil; the first
 * onCreateView then starts a background fetch. The worker thread posts message 900 to show the
 * progress bar, downloads and parses the schedule into fmNodesBeans, then posts 1000. On 1000 the
 * handler copies those beans into adapterBeans and refreshes the adapter. Tapping a row hands the
 * matching bean, its position and a timing object built from day, start time and duration to the
 * FMListener.
 */
package com.tv.nbplayer.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tv.nbplayer.bean.FMNodesBean;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.fm.adapter.FMInfoAdapter;
import com.zalmelio.nbplayer.utils.HttpUtil;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FMInfoFragment extends Fragment implements IData {

    /**
     * Captured in onCreate, so it is null until then; the adapter is built with it in
     * onCreateView.
     */
    private Activity context;
    private ListView listView;
    private ProgressBar bar;

    private FMInfoAdapter adapter;

    /**
     * date is copied into every parsed bean, while day, derived from date in the constructor, is
     * both a URL path segment and the key of the schedule array in the response; with the
     * no-argument constructor all four stay empty.
     */
    private String date = "";
    private String day = "";
    private String channel = "";
    private String name = "";

    /**
     * fmnodesbeans 真实数据，adapterbeans adapter所需数据
     */
    private List<FMNodesBean> fmNodesBeans = new ArrayList<FMNodesBean>();
    /**
     * The worker thread clears and fills fmNodesBeans, and only the handler copies it into
     * adapterBeans, so the adapter's list is never touched while the download runs.
     */
    private List<FMNodesBean> adapterBeans = new ArrayList<FMNodesBean>();

    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Set after the first initData call so that a rebuilt view of the same fragment instance
     * reuses the loaded lists instead of fetching again.
     */
    private boolean isInitDate = false;

    public FMInfoFragment() {
    }

    private FMListener fmListener;

    /**
     * Arguments live in fields rather than a Bundle, and the day key is computed once here from
     * sDate.
     */
    @SuppressLint("ValidFragment")
    public FMInfoFragment(String channel, String name, String sDate,
                          FMListener fmListener) {
        this.date = sDate;
        this.channel = channel;
        this.name = name;
        this.fmListener = fmListener;
        System.out.println("一周中的date" + sDate);
        this.day = TimeUtil.getWeekDay(sDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ui_fm_content, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        bar = (ProgressBar) view.findViewById(R.id.progressBar);
        adapter = new FMInfoAdapter(context, adapterBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                if (fmListener != null) {
                    // Rows carrying this placeholder name are ignored, so no playback is requested
                    // for them.
                    if ("暂无节目单".equals(adapterBeans.get(position).getName())) {
                        return;
                    }
                    // Timing comes from the row in adapterBeans, while the bean passed on is taken
                    // from fmNodesBeans at the same index; after message 1000 both lists hold the
                    // same items in the same order.
                    FMListener.FM fm = TimeUtil.getPlayTime(day, adapterBeans
                            .get(position).getStart_time(), adapterBeans.get(position)
                            .getDuration());
                    fmListener.clickWhere(fmNodesBeans.get(position), position, fm);
                }

            }
        });

        if (!isInitDate) {
            initData();
            isInitDate = true;
        }
        return view;
    }

    private void initData() {

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Sent before the list is cleared, so the ListView is hidden while its backing
                // data changes.
                uiHandler.sendEmptyMessage(900);
                fmNodesBeans.clear();
                // On an IOException fmNodesBeans stays empty and 1000 is still sent, so the
                // progress bar goes away and an empty list is shown.
                try {
                    List list = getFmNodesBeans();
                    fmNodesBeans.addAll(list);
                    System.out.println("fmnodesbeans.size=" + list.size());
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(e);
                }

                uiHandler.sendEmptyMessage(1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that creates the fragment; the worker only sends message
     * codes, so every view change happens on that thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 900:
                    listView.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    break;
                case 1000:

                    listView.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    // The adapter exists only after onCreateView, and adapterBeans is rebuilt in
                    // full on each 1000 message.
                    if (adapter != null) {
                        adapterBeans.clear();
                        for (int i = 0; i < fmNodesBeans.size(); i++) {
                            adapterBeans.add(fmNodesBeans.get(i));
                        }
                        Logger.debug("fminfo fragment adapterbeans size() :"
                                + adapterBeans.size());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }

    };

    private List<FMNodesBean> getFmNodesBeans() throws IOException {

        // The channel id fills the first path slot and the day key the second.
        String url = String.format(
                "http://api2.qingting.fm/v6/media/channellives/%s/programs/day/%s",
                channel, day);
        Logger.debug("fm info url:" + url);

        String json = new HttpUtil().getJson(url);
        System.out.println("一周中的" + day);
        return parseJson(json);
    }

    /**
     * Expects data, then an array under the day key, then one object per programme; optString
     * turns missing fields into empty strings. Any exception, malformed JSON included, is
     * swallowed and the beans built so far are returned, so a bad reply yields an empty or partial
     * list.
     */
    private List<FMNodesBean> parseJson(String json) {
        List<FMNodesBean> list = new ArrayList<FMNodesBean>();
        try {
            JSONObject mainobj = new JSONObject(json);
            if (haveKey(mainobj, "data")) {
                JSONObject dev = mainobj.getJSONObject("data");
                if (haveKey(dev, day)) {
                    JSONArray array = dev.getJSONArray(day);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        FMNodesBean nodesBean = new FMNodesBean();
                        nodesBean.setPlayDate(date);
                        // Every bean gets the channel name from the constructor, while the item's
                        // own title is stored separately.
                        nodesBean.setName(name);
                        nodesBean.setTitle(jo.optString("title"));
                        nodesBean.setChannelId(channel);
                        nodesBean.setStart_time(jo.optString("start_time"));
                        nodesBean.setEnd_time(jo.optString("end_time"));
                        nodesBean.setDuration(jo.optString("duration"));
                        nodesBean.setDayofweek(day);
                        list.add(nodesBean);
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    // 判断是否存在这个key
    private boolean haveKey(JSONObject jsonObject, String key) {
        // has alone is true for an explicit JSON null, so isNull is checked too; for example
        // {"data":null} fails this test.
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }



}
