/*
 * Dialog listing an anchor's gifts, fetched over the network as soon as it is built. The
 * constructor calls giveStar with this dialog as the ResultListener. onSuccess fills the title and
 * adds rows of two gifts each; onError shows a failure message in the title. dismiss() sets the
 * dismissed flag so a late success response does nothing, and passes the saved requestId back to
 * the network manager.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.httppacket.GiftListParser2;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.ImageWorker;

public class WeekAnchorGiftDialog extends BaseDialog2 implements ResultListener{

	private TextView titleView = null;
	private Button closeButton = null;
	
	
	private DialogInterface.OnClickListener listener = null;
	private boolean dismissed = false;
	
	private long anchorId;
	private LayoutInflater inflater;
	private LinearLayout giftListLayout;
	private ScrollView scrollView;
	private int requestId;
	
	private ImageWorker imageLoader;
	
    /**
	 * 构造函数
	 * @param context Context
	 * @param anchorId 主播id
	 */
	public WeekAnchorGiftDialog(Context context, long anchorId) {
		super(context);
		
		this.anchorId=anchorId;
		
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_week_anchor_gift, null);
		
		titleView = (TextView)contentView.findViewById(R.id.text_view);
		closeButton = (Button)contentView.findViewById(R.id.left_btn);
		giftListLayout = (LinearLayout)contentView.findViewById(R.id.lly_anchor_gift_list);
		
		closeButton.setOnClickListener(this);
		scrollView = (ScrollView)contentView.findViewById(R.id.sv_gift_list);
		
		imageLoader = ImageWorker.getInstance();
		requestGiftList();
	}
	
	private void requestGiftList() {

		// Request code 100 is passed here, and onSuccess ignores any response with a different
		// code.
		requestId = UShowApp.getInstance().getNetworkManager().giveStar(this, anchorId, 100);
	}

	@Override
	public void onError(int errorCode, String errorMessage, int requestCode) {
		titleView.setText(context.getString(R.string.week_star_gift_fail));
	}

	@Override
	public void onSuccess(Response response, int requestCode) {
		if(dismissed){
			return;
		}
		if(requestCode == 100 && response != null){
			try {
				if(response.isSuccess()){
					GiftListParser2 gifts = response.getGiftList();
				
					if(gifts != null){
						titleView.setText(gifts.getTitle());
						
						GiftInfo[] giftList = gifts.getGifts();
						int gifLen = giftList.length;
						
						// Each row holds two gifts, so more than six gifts means more than three
						// rows. The scroll view is then fixed at 265 dp so the list scrolls
						// instead of growing.
						if (gifLen >6) {
							//调整高度
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
							param.height = AppUtils.dpToPx(context, 265f);
							scrollView.setLayoutParams(param);
						}
						int index = 0;
						
						// Each pass inflates one row and fills up to two slots, advancing index by
						// the number used. With 5 gifts: row one takes 0 and 1, row two takes 2
						// and 3, and row three takes 4 and hides its second slot, ending at index
						// 5.
						while(index < gifLen){
							View view = inflater.inflate(R.layout.dialog_week_anchor_item, null);
							
							LinearLayout two = (LinearLayout)view.findViewById(R.id.lly_gift_item_1);
							LinearLayout three = (LinearLayout)view.findViewById(R.id.lly_gift_item_2);
							
							if(gifLen-index>=1){
								GiftInfo one =giftList[index];
								
								ImageView iv_one = (ImageView)view.findViewById(R.id.iv_gift_1);
								TextView iv_one_name = (TextView)view.findViewById(R.id.iv_gift_name_1);
								iv_one_name.setText(one.getmName());
								imageLoader.loadImage(one.getmImageUrl(), null, iv_one);
								
								index += 1;
							}
							if(gifLen-index>=1){
								GiftInfo two2 =giftList[index];
								ImageView iv_two = (ImageView)view.findViewById(R.id.iv_gift_2);
								TextView iv_two_name = (TextView)view.findViewById(R.id.iv_gift_name_2);
								iv_two_name.setText(two2.getmName());
								imageLoader.loadImage(two2.getmImageUrl(), null, iv_two);
								index += 1;
							}else{
								// INVISIBLE keeps the empty slot's space in the row.
								three.setVisibility(View.INVISIBLE);
							}
							giftListLayout.addView(view);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void dismiss() {
		// The flag and session state are set before the animated base dismissal starts, so a
		// response arriving during the exit animation is already ignored.
		dismissed = true;
		UShowApp.getInstance().getNetworkManager().setSessionState(requestId, true);
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if (contentView != null) {
			if(v.getId() == R.id.left_btn){
				dismiss();
			}
		}
	}
}
