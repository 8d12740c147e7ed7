/*
 * A dialog for one PushInfo record, with subject text, a confirm control labelled with the body,
 * and a close button. For type 1 the title goes into the push_image_iv view and showIfNeeded shows
 * the dialog. Any other type starts an asynchronous DrawableLoader request keyed by the record's
 * code, reported to ImageLoadCallback. Each show records the record's id in PushMessageDao.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.PushInfo;
import com.um.ushow.database.PushMessageDao;
import com.um.ushow.room.image.DrawableLoader;
import com.um.ushow.room.image.ImageCallback;
import com.um.ushow.util.DateUtil;

public class PushDialog extends BaseDialog {
	int scaledWidth;
	int availableWidth;
	PushInfo data;
	private DrawableLoader roomQuery;
	ActionListener helper;
	ImageCallback requestListener = new ImageLoadCallback(this);
	TextView imageView;
	private ImageButton closeButton;
	private TextView contentView;
	private TextView confirmButton;
	
	public PushDialog(Context context, PushInfo data) {
		super(context);
		this.data = data;
		this.margin = 0;
		initViews();
		bindData();
	}

	/**
	 * Stores availableWidth divided by the width-to-height ratio, which is the height that keeps
	 * the aspect at that width. For example, 600 px available for a 300x150 image gives 300.
	 */
	final void computeScale(float width, float height){
		scaledWidth = (int) (availableWidth / (width / height));
	}
	
	private void bindData(){
		getWindow().getAttributes();
		// Leaves 60 dp of horizontal room out of the inherited screenWidth.
		availableWidth = screenWidth - DateUtil.dpToPx(getContext(), 60.0F);
		confirmButton.setText(data.getBody());
		contentView.setText(data.getSubject());
		
		roomQuery = new DrawableLoader();
		//for text only
		if(data.type==1) {
			imageView.setText(data.getTitle());
		} else {
			roomQuery.loadAsync(1, data.code, requestListener);
		}
	}

	private void initViews(){
		setContentView(R.layout.dialog_push);
		contentView = (TextView)findViewById(R.id.content_tv);
		confirmButton = (TextView)findViewById(R.id.rg_confirm_btn);
		closeButton = (ImageButton)findViewById(R.id.dialog_close_iv);
		imageView = (TextView) findViewById(R.id.push_image_iv);

		confirmButton.setOnClickListener(new NavigateClickListener(this));
		closeButton.setOnClickListener(new CancelClickListener(this));
	}
	
	public void showIfNeeded() {
		// Other types are not shown here.
		if(data.type==1) {
			show();
		}
	}
	
	@Override
	 public  void show() {
		super.show();
		PushMessageDao.getInstance(getContext()).record(data.id);
	}
}
