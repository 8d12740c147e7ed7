/*
 * Dialog fragment that shows its message in a LoadingDialog and cancels the host's upload when it
 * is dismissed inside a PhotoListActivity. Callers build it through newInstance, so the message
 * travels in the arguments bundle that the fragment reads back when it creates the dialog.
 */
package com.um.ushow.main.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.main.PhotoListActivity;

/**
 * 消息对话片段
 */
public class MessageDialogFragment extends DialogFragment{

	public static MessageDialogFragment newInstance(String msg) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString("msg", msg);
		frag.setArguments(args);
		return frag;
	}

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a PhotoListActivity host has its upload cancelled; with any other host, dismissal
        // does nothing more.
        if(PhotoListActivity.class.isInstance(getActivity())) {
            PhotoListActivity activity = (PhotoListActivity) getActivity();
            activity.cancelUpload();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
		String msg = getArguments().getString("msg"); 
		LoadingDialog lg = new LoadingDialog(getActivity(), msg);
		// Touches outside the dialog leave it open.
		lg.setCanceledOnTouchOutside(false);
		return lg;
	}
}
