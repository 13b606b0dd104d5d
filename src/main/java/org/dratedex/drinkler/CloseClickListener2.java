package org.dratedex.drinkler;

import android.content.DialogInterface;

class CloseClickListener2 implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	
	CloseClickListener2(RegisterActivity activity) {
		this.activity = activity;
	}
		
	public void onClick(DialogInterface arg0, int arg1) {
		return;
	}
}
