/*
 * When the view is enabled, a click opens its popup below it and notifies the selection listener;
 * when disabled, the click shows a fixed toast instead.
 */
package com.um.ushow.views;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

class SpinnerClickListener implements View.OnClickListener {
	final SpinnerImageView view;

	SpinnerClickListener( SpinnerImageView view ) {
		this.view = view;
	}

	public void onClick( View v ) {
	    if(view.enabled){
		    if( view.popup != null ) {
			    // A click while the popup is already showing does nothing.
			    if( !view.popup.isShowing() ) {
				    view.popup.setAnimationStyle( R.style.animation_dropdown );

				    if( view.alignCenter != 0 ) {
					    // With a view 300 wide and a popup 200 wide, the offset is (300 - 200) / 2
					    // = 50; a popup wider than the view gives a negative offset.
					    int xPos = ( view.getWidth() - ( view.popup.getWidth() ) ) / 2;

					    // Popup will be rendered relative to the anchor view.
					    // The second and third parameters indicate the offset from the
					    // anchor.
					    view.popup.showAsDropDown( view, xPos, 0 );
				    } else {
					    // Without centering, the popup is stretched to the anchor's width.
					    view.popup.setWidth( view.getWidth() );
					    view.popup.showAsDropDown( view );
				    }
				    if( view.selectionListener != null ) {
					    view.selectionListener.onViewSelected( v );
				    }
			    }
		    }
        }else{
            UiUtils.showToast("此房间暂没开通音视频模式切换",1000);
        }
	}
}
