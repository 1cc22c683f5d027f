/*
 * Forwards taps on the check-in button to CheckInView.checkIn, which tests Wi-Fi before location
 * starts.
 */
package com.obnefen.zhcrm.module.home.view;

import android.view.View;

class CheckInClickListener implements View.OnClickListener{
	final CheckInView owner;
	  CheckInClickListener(CheckInView owner){
	    this.owner = owner;
	  }

	@Override
	public void onClick(View v) {
		owner.checkIn();
	}

}
