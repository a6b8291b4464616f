/*
 * Shows the explanation screen; the shared HomeActivity theme is applied after super.onCreate and
 * before the layout is inflated, then the action bar is styled.
 */
package com.meltazo.irisklicence;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.Ultil;

public class ExplainActivity extends SherlockActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(HomeActivity.THEME);
		setTitle("Explain");
		setContentView(R.layout.activity_explain);
		Ultil.designActionbar(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}	
}
