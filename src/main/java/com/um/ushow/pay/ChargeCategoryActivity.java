package com.um.ushow.pay;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

/** 充值方式列表：从服务器取充值方式，选中后进入对应的充值页面 */
public class ChargeCategoryActivity extends Activity implements ResultListener, AdapterView.OnItemClickListener {

    boolean busy;
    private CardType[] cards;
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setTitle(R.string.charge);
        busy = true;
        UShowApp.getInstance().getNetworkManager().getPayTypes(this, 0, null);
    }

    @Override
    public void onSuccess(Response response, int requestType) {
        busy = false;
        if (!response.isSuccess() || (cards = response.getPayTypes()) == null) {
            UiUtils.showToast(getString(R.string.charge_fail), 2000);
            return;
        }
        names.clear();
        for (CardType card : cards) {
            names.add(card.c);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String message, int requestType) {
        busy = false;
        UiUtils.showToast(getString(R.string.net_not_found), 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UiUtils.openChargePage(this, cards[position].b);
    }
}
