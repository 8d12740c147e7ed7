/*
 * Searches the live channels that are already loaded, as the user types, and opens TVUIShowLive
 * for a picked result. Each edit rebuilds results and the adapter's name list in the same order,
 * so a tapped position indexes results directly. The channels come from
 * TVNewLiveActivity.getNewLiveBeans().
 */
package com.tv.nbplayer.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.zalmelio.nbplayer.BaseActivity;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;

/** 搜索直播频道: 按名称、拼音或拼音首字母在已加载的频道中查找 */
public class TVNewLiveSearchActivity extends BaseActivity {
    /**
     * Beans behind the listed names, kept parallel to the adapter.
     */
    private final List<NewLiveBean> results = new ArrayList<NewLiveBean>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newlive_search);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView lv = (ListView) findViewById(R.id.lv_search);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(TVNewLiveSearchActivity.this, TVUIShowLive.class)
                        .putExtra("EXTRA_DATA", results.get(position)));
            }
        });
        findViewById(R.id.la_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed and lowercased once, to match the way contains lowercases
                // each text.
                search(s.toString().trim().toLowerCase());
            }
        });
    }

    private void search(String key) {
        // Both lists are cleared before matching so they stay aligned; an empty key leaves the
        // result list empty.
        results.clear();
        adapter.clear();
        if (key.length() == 0) {
            return;
        }
        for (NewLiveBean bean : TVNewLiveActivity.getNewLiveBeans()) {
            // A channel matches when the key is a substring of its name, its pinyin or its pinyin
            // initials; for example, key "cc" matches the name "CCTV-1".
            if (contains(bean.getName(), key) || contains(bean.getPinyin(), key) || contains(bean.getPinyinFirst(), key)) {
                results.add(bean);
                adapter.add(bean.getName());
            }
        }
    }

    private static boolean contains(String text, String key) {
        // Null fields never match, and the text is lowercased so matching ignores case.
        return text != null && text.toLowerCase().contains(key);
    }
}
