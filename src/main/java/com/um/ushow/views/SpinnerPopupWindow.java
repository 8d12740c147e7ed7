/*
 * Builds a focusable popup from the spinner button's layout resource, sized by the button's
 * configured popup width. A menu key press on the inflated content dismisses the popup. During
 * construction, the button's selection listener, if set, receives the inflated view.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SpinnerPopupWindow extends PopupWindow {
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	View.OnKeyListener keyListener = new MenuKeyListener( this );
	final SpinnerButton spinnerButton;

	private Context context;

	public SpinnerPopupWindow( SpinnerButton input, Context context ) {
		super( context );

		this.spinnerButton = input;
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from( context ).inflate( spinnerButton.layoutRes, null );
		measureView( view );
		setContentView( view );

		// eat dispatch key events when menu is up
		view.setFocusableInTouchMode( true );
		view.setOnKeyListener( keyListener );

		setFocusable( true );

		// A popupWidth of zero means no width was set, so the popup wraps its content.
		if( spinnerButton.popupWidth != 0 ) {
			setWidth( spinnerButton.popupWidth );
		} else {
			setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
		}
		setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

		if( spinnerButton.selectionListener != null ) {
			spinnerButton.selectionListener.onViewSelected( view );
		}

		this.setBackgroundDrawable( new ColorDrawable( android.R.color.transparent ) );
	}

	private void measureView( View v ) {
		int width = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );
		int height = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );
	}
}
