/*
 * Shows the FM nodes of one category in a list and reports taps to an FMListener as live picks.
 * onCreate fills the node list once from the FMData singleton, and onCreateView then binds that
 * same list to the adapter. onDestroy empties and drops the list.
 */
package com.tv.nbplayer.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.adapter.FMNodeAdapter;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends Fragment {
	private String categoryId="";
	private Activity context;
	private FMNodeAdapter adapter;
	private ListView listView;
	private List<FMNodesBean> fmNodesBeans = null;
	/**
	 * Guards initData so the list is filled once per instance; later calls, even with another
	 * category, change nothing.
	 */
	private boolean isInit = false;
	private FMListener fmListener;

	public ContentFragment() {

	}
	
	@SuppressLint("ValidFragment")
	public ContentFragment(String categoryId,FMListener fmListener) {
		this.categoryId = categoryId;
		this.fmListener = fmListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initData, which passes it to FMData.
		context = getActivity();
		initData();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.ui_fm_content, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.listView);
		// The adapter shares the list loaded in onCreate, so row positions match list indexes.
		adapter = new FMNodeAdapter(context, fmNodesBeans);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(fmListener!=null){
					// Tapping the third row passes element 2 and position 2.
					fmListener.clickWhere(fmNodesBeans.get(position),position, FMListener.FM.live);
				}
			}

		});
		return rootView;
	}

	private void initData() {
		initData(context,categoryId);
	}


	public void initData(Activity context,String categoryId) {
		if (!isInit) {
			fmNodesBeans = new ArrayList<FMNodesBean>();
			fmNodesBeans.addAll(FMData.getInstance(context)
					.getFmNodesBeans(categoryId));
			isInit = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fmNodesBeans.clear();
		// After this, getDefaultFmNodesBean returns null.
		fmNodesBeans = null;
		System.gc();
	}

	public FMNodesBean getDefaultFmNodesBean() {
		// Gives the first node, or null when the list is empty or dropped.
		return fmNodesBeans!=null && fmNodesBeans.size()>0?fmNodesBeans.get(0):null;
	}
}
