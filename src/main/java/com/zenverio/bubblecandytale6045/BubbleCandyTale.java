/*
 * On creation, makes a DDAdmob for this activity, then calls createCB and then startAdmobReal.
 */
package com.zenverio.bubblecandytale6045;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.DDAdmob;

public class BubbleCandyTale extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DDAdmob admob = new DDAdmob(this);
		admob.createCB();
		admob.startAdmobReal();
	}
}
