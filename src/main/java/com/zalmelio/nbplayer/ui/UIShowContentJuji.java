/*
 * Shows a grid of episodes in which a shared List<Boolean> marks the one selected episode. The
 * constructor takes the episodes, the flags, a PlayedListener and a type string. onCreateView
 * copies the episodes into adapterLists and binds a JujiAdapter. A tap sets only the tapped flag
 * and reports the episode to the listener, and other code can move the selection by sending an
 * index as msg.what to the static jujiHandler. Unless type is "TYPE_LOCAL", a long press asks for
 * confirmation and then broadcasts a download request.
 */
package com.zalmelio.nbplayer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalmelio.nbplayer.PlayerApp;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.listener.PlayedListener;
import com.zalmelio.nbplayer.ui.adapter.JujiAdapter;
import com.zalmelio.nbplayer.views.ScrollAlwaysTextView;
import com.raldania.youxiu.xgyybfq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件：UIShowContentJuji.java<br>
 * 功能：剧集UI<p>
 * 
 * */
public class UIShowContentJuji extends Fragment implements IData {
	/**
	 * Static, so every instance shares this list; the four-argument constructor replaces it, and
	 * jujiHandler reads whichever list was set last.
	 */
	private static List<Boolean> filters;
	private Context context;
	private GridView gridView;
	private List<VideoMessageListBean> messageListBeans, adapterLists = new ArrayList<VideoMessageListBean>();
	/**
	 * Static so that the static jujiHandler can refresh the adapter created by the most recent
	 * onCreateView.
	 */
	private static JujiAdapter adapter;
	private PlayedListener playedListener;
	private ScrollAlwaysTextView textView;
	
	/**
	 * msg.what is the episode index, clamped into 0..size-1, so 12 with 10 flags becomes 9 and -3
	 * becomes 0; with an empty list it ends at 0 and the loop changes nothing.
	 */
	public static Handler jujiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int position=msg.what;
			if (adapter!=null&&filters!=null) {
				if (position>filters.size()-1) {
					position=filters.size()-1;
				}
				if (position<0) {
					position=0;
				}
				for (int i = 0; i <filters.size(); i++) {
					if (i==position) {
						filters.set(i, true);
					}else {
						filters.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Defaults to "TYPE_LOCAL", so an instance built with the no-argument constructor hides the
	 * text view and offers no long-press download.
	 */
	private String type="TYPE_LOCAL";

	public UIShowContentJuji() {
	}

	/** TYPE_LOCAL：本地视频 */
	public UIShowContentJuji(List<VideoMessageListBean> messageListBeans,
			List<Boolean> filters, PlayedListener playedListener,String type) {
		this.messageListBeans = messageListBeans;
		this.playedListener = playedListener;
		// Writes the static field, so this also changes the flags that other instances and
		// jujiHandler use.
		this.filters = filters;
		this.type=type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs first so the adapter receives the copied list, and it clears before refilling,
		// so recreating the view does not duplicate episodes.
		init();
		View view = inflater.inflate(R.layout.ui_juji, container, false);
		gridView = (GridView) view.findViewById(R.id.gv_juji);
		textView = (ScrollAlwaysTextView) view.findViewById(R.id.tv_text);
		
		if (type.equals("TYPE_LOCAL")) {
			textView.setVisibility(View.GONE);
		}else {
			textView.setVisibility(View.VISIBLE);
		}
		
		adapter = new JujiAdapter(getActivity(), adapterLists, filters,playedListener);
		// A transparent selector means the GridView draws no press or selection highlight of its
		// own.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int p = position;
				// Grid positions are used directly as flag indices, so filters must be in the same
				// order as adapterLists.
				for (int i = 0; i < filters.size(); i++) {
					if (i == p) {
						filters.set(p, true);
					} else {
						filters.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();
				gridView.setSelection(p);
				if (playedListener!=null) {
					playedListener.onClickWhere(adapterLists.get(p), p);
				}
			}
		});
		
		if (!type.equals("TYPE_LOCAL")) {
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					new AlertDialog.Builder(context).setTitle("是否下载")
							.setMessage(" 是否下载? ")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The download entry takes vid and title from the
											// long-pressed episode, the image URL from
											// TVUIShowContent and the platform from PlayerApp, and
											// is sent under EXTRA_DOWNINFO with EXTRA_TYPE 1.
											final int p = position;
											Intent intent = new Intent();
											DownloadInfo info =new DownloadInfo(adapterLists. get(p).getVid(),
													adapterLists. get(p).getTitle(),TVUIShowContent.getImageUrl(), PlayerApp.getPlatform());
											intent.setAction("com.zalmelio.nbplayer.ACTION_DOWNLOAD");
											intent.putExtra("EXTRA_DOWNINFO",info);
											intent.putExtra("EXTRA_TYPE", 1);
											context.sendBroadcast(intent);
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).setCancelable(false).show();
					// Returning true consumes the long press, so the item click listener does not
					// also fire for it.
					return true;
				}
			});	
		}
		
		return view;
	}

	private void init() {
		adapterLists.clear();
		if (messageListBeans != null) {
			adapterLists.addAll(messageListBeans);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Scrolls the grid to the flagged episode; it does nothing before onCreateView sets gridView,
	 * and if several flags are true the last one wins.
	 */
	public void notifySetDataChanged() {
		if (filters!=null) {
			
		if (gridView!=null) {
			for (int i = 0; i < filters.size(); i++) {
				if(filters.get(i)){
					gridView.setSelection(i);
				}
			}
		}
	} 
	}

}
