/*
 * Screen for writing a message that is sent at a shown price, with smiley images in the text.
 * start passes a room id and a price. onCreate shows the price, wires the face grid, the character
 * counter and the send listener, and rebuilds any draft kept in the app's session tag through
 * insertMarkedText. Pressing back stores the draft in the session tag, and a successful send
 * clears it. onSuccess and onError re-enable the send button and report the result, and result
 * code 1 opens a prompt with a top-up button.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.KeyboardListener;
import com.um.ushow.views.UMEditText;

public class SendFullBroadcastActivity extends Activity implements
		View.OnClickListener , ResultListener , KeyboardListener {
	private AdapterView.OnItemClickListener faceClickListener = new SendFullBroadcastFaceClickListener(this);
	
	EditText inputEdit;
	
	View sendButton;
	
	private GridView faceGrid;

	/**
	 * Linear search for an exact symbol match in SmileyParser.smileys. It returns -1 when the
	 * table is null or nothing matches, and callers then treat the code as unknown.
	 */
	private static int findSmileyIndex(String s) {
		if (SmileyParser.smileys != null) {
			int i = SmileyParser.smileys.length;
			for (int j = 0; j < i; j++) {
				if (SmileyParser.smileys[j].symbol.equals(s)) {
					return j;
				}
			}
		}
		return -1;
	}

	/**
	 * The span's text is the smiley symbol and it draws the cached image. It returns null when no
	 * cached file exists or the file cannot be decoded, and the caller then inserts the raw code
	 * instead.
	 */
	private SpannableString buildSmileySpan(int index) {
		SpannableString spannablestring = null;
		int i = (int) inputEdit.getTextSize();
		String s = ImageWorker.getInstance().getCachedFilePath(
				SmileyParser.smileys[index].imageUrl);
		Drawable drawable = null;
		if (!TextUtils.isEmpty(s)) {
			drawable = Drawable.createFromPath(s);
		}
		if (drawable != null) {
			spannablestring = new SpannableString(
					SmileyParser.smileys[index].symbol);
			// Square image slightly bigger than the font; for example, a 30 px text size gives 35
			// by 35 bounds.
			drawable.setBounds(0, 0, i + 5, i + 5);
			spannablestring.setSpan(new ImageSpan(drawable, 0), 0,
					spannablestring.length(), 33);
		}
		return spannablestring;
	}

	/**
	 * Package-visible wrapper around the private buildSmileySpan.
	 */
	static SpannableString access$2200(SendFullBroadcastActivity activity, int index) {
		return activity.buildSmileySpan(index);
	}

	/**
	 * Uses the decor view's window token and swallows any failure, so callers always go on.
	 */
	final void hideKeyboard() {
		try {
			InputMethodManager inputmethodmanager = (InputMethodManager) getApplicationContext()
					.getSystemService("input_method");
			IBinder ibinder = getWindow().getDecorView()
					.getApplicationWindowToken();
			inputmethodmanager.hideSoftInputFromWindow(ibinder, 0);
		} catch (Exception exception) {
		}
	}

	/**
	 * Both extras are read back in onCreate; price falls back to 500 and romId to 0.
	 */
	public static void start(Activity activity, int price, long romId) {
		Intent intent = new Intent();
		intent.setClass(activity, SendFullBroadcastActivity.class);
		intent.putExtra("romId", romId);
		intent.putExtra("price", price);
		activity.startActivity(intent);
	}

	// Inserts text where "/xx" codes become smiley images (or "[xx]" when unknown)
	private void insertMarkedText(String s) {
		if (s != null) {
			// Loop stops when no "/" remains or 2 or fewer characters are left, and the rest is
			// inserted at the end.
			for (int i = s.length(); s.contains("/") && i > 2; i = s.length()) {
				int k = s.indexOf("/");
				// A trailing slash ends the loop, and the slash is inserted as plain text.
				if (k == i - 1) {
					break;
				}
				String next = s.substring(k + 1, k + 2);
				int l = k + 3;
				// A doubled slash keeps the first slash as text and resumes at the second, so
				// "//ab" yields "/" and then the code "/ab".
				if (next.equals("/")) {
					inputEdit.getText().insert(inputEdit.getSelectionStart(), s.substring(0, k + 1));
					s = s.substring(k + 1);
				} else if (l <= i) {
					// The code is the slash plus the next two characters; for "hi/abc", "hi" is
					// inserted first, then "/ab", and "c" is left for the final insert.
					String code = s.substring(k, l);
					if (k > 0) {
						inputEdit.getText().insert(inputEdit.getSelectionStart(), s.substring(0, k));
					}
					int j = findSmileyIndex(code);
					if (j != -1) {
						SpannableString spannablestring = buildSmileySpan(j);
						inputEdit.getText().insert(inputEdit.getSelectionStart(),
								spannablestring != null ? spannablestring : (CharSequence) code);
					} else if (code != null && code.length() >= 3) {
						String s1 = "[" + code.substring(1, code.length()) + "]";
						inputEdit.getText().insert(inputEdit.getSelectionStart(), s1);
					}
					s = s.substring(l);
				} else {
					inputEdit.getText().insert(inputEdit.getSelectionStart(), s);
					s = "";
				}
			}

			inputEdit.getText().insert(inputEdit.getSelectionStart(), s);
		}

	}

    @Override
    public void onError(int errorCode, String errorMessage, int requestId)
    {
        // Re-enables sending so the user can retry after a network failure.
        sendButton.setEnabled(true);
        Toast.makeText(this, String.format(getString(R.string.fail_do_it),
            getString(R.string.fail_net_work)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Response response, int requestId)
    {
        // When the screen is already closing, only the stored draft is cleared on success, and the
        // views are left alone.
        if(isFinishing())
        {
            if(response.isSuccess())
            {
                try
                {
                    // Clearing the session tag stops the sent text from coming back as a draft.
                    UShowApp.getInstance().setSessionTag("");
                }
                catch(Exception exception) { }
            }
            return;
        }
        sendButton.setEnabled(true);
        if(response.isSuccess())
        {
            try
            {
                UShowApp.getInstance().setSessionTag("");
                inputEdit.setText("");
            }
            catch(Exception exception1) { }
            Toast.makeText(this, getText(R.string.send_success), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Result code 1 offers a top-up through a prompt whose left button uses
        // SendFullBroadcastDialogClickListener.
        if(response.resultCode == 1)
        {
            PromptDialog promptdialog = new PromptDialog(this, getString(R.string.enough_money), true);
            promptdialog.setButtonTexts(getString(R.string.top_up), getString(R.string.return_back));
            promptdialog.setLeftListener(new SendFullBroadcastDialogClickListener(this));
            promptdialog.setCancelable(true);
            promptdialog.show();
            return;
        }
        // Uses the server's description, or a generic unknown-error text when it is empty.
        String s = response.resultDesc;
        if(TextUtils.isEmpty(s))
            s = getString(R.string.unknow_error);
        Toast.makeText(this, String.format(getString(R.string.fail_do_it), s),
            Toast.LENGTH_SHORT).show();
        return;
    }


	@Override
	public void onToggled(boolean flag) {
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the face grid. A later one saves the draft to the
		// session tag, which onCreate then rebuilds.
		if (faceGrid.getVisibility() == View.VISIBLE) {
			faceGrid.setVisibility(View.GONE);
		} else {
			UShowApp.getInstance().setSessionTag(inputEdit.getText().toString());
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.face) {

			if (faceGrid.getVisibility() != View.VISIBLE) {
				hideKeyboard();
				// With no smileys loaded, it asks the room manager for them and leaves the grid
				// hidden, so the user has to tap again.
				if (SmileyParser.smileys == null
						|| SmileyParser.smileys.length <= 0) {
					UShowApp.getInstance().getRoomManager().requestExpressionIfExpired();
				}else{
					faceGrid.setVisibility(View.VISIBLE);
				}
				
			} else {
				faceGrid.setVisibility(View.GONE);
			}
		}else if (view.getId() == R.id.edit){
			faceGrid.setVisibility(View.GONE);
		}else {
			// The back view is the other view wired to this listener here; send uses its own
			// listener.
			hideKeyboard();
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(2);
		setContentView(R.layout.activity_send_broadcast);
		TextView textview = (TextView) findViewById(R.id.title);
		textview.setText(R.string.laba);
		faceGrid = (GridView) findViewById(R.id.id_face_view);
		faceGrid.setAdapter(new SmileyAdapter(this));
		faceGrid.setOnItemClickListener(faceClickListener);
		UMEditText umedittext = (UMEditText) findViewById(R.id.edit);
		umedittext.setKeyboardListener(this);
		inputEdit = umedittext;
		TextView textview1 = (TextView) findViewById(R.id.word_count);
		String s2 = getString(R.string.toast_word_count);
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
		ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(Color.rgb(234, 76, 137));
		TextView textview2 = (TextView) findViewById(R.id.price);
		int k1 = getIntent().getIntExtra("price", 500);
		// A missing or non-positive price falls back to 500 for display.
		if (k1 <= 0) {
			k1 = 500;
		}
		String s3 = getString(R.string.toast_word_price);
		Object aobj[] = new Object[1];
		aobj[0] = Integer.valueOf(k1);
		String s4 = String.format(s3, aobj);
		textview2.setText(s4);
		// Updates the word_count view as the text changes.
		CharCountWatcher charcountwatcher = new CharCountWatcher(this, spannablestringbuilder,
				s2, foregroundcolorspan, textview1);
		inputEdit.addTextChangedListener(charcountwatcher);
		inputEdit.setOnClickListener(this);
		UShowApp ushowapp = (UShowApp) getApplication();
		String s5 = ushowapp.getSessionTag();
		if (!TextUtils.isEmpty(s5)) {
			// Draft text from an earlier back press is rebuilt with smiley images.
			insertMarkedText(s5);
		} else {
			inputEdit.setText("");
		}
		View view = findViewById(R.id.back);
		view.setOnClickListener(this);
		long l = getIntent().getLongExtra("romId", 0L);
		View view1 = findViewById(R.id.send);
		sendButton = view1;
		// The room id and the app are handed to the send listener, defaulting to 0 when the extra
		// is missing.
		view1.setOnClickListener(new SendClickListener(this, ushowapp, l));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so saved text replaces the session-tag draft. It is applied
		// only for the same user and comes back as plain text, without images.
		String speaker = savedInstanceState.getString("speaker");
		if (!TextUtils.isEmpty(speaker)) {
			long userid = savedInstanceState.getLong("uid");
			UShowApp app = (UShowApp) getApplication();
			if (app.getUid() == userid)
				inputEdit.setText(speaker);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		inputEdit.requestFocus();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String speaker = inputEdit.getText().toString();
		// Saves only non-empty text, together with the current user's id, so another account does
		// not get it back.
		if (!TextUtils.isEmpty(speaker)) {
			outState.putString("speaker", speaker);
			UShowApp app = (UShowApp) getApplication();
			outState.putLong("uid", app.getUid());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
