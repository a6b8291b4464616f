/*
 * Menu screen for OHS inspections whose four click handlers each open another screen. "New" opens
 * OhsNewActivity with acti="new". "Edit" opens EditActivity with no extra, "Complete" opens it
 * with complete=true, and "Explain" opens ExplainActivity.
 */
package com.meltazo.irisklicence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.Ultil;

public class OhsInspectionsActivity extends SherlockActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and action bar are applied before setContentView, so the inflated layout uses
		// them.
		setTheme(HomeActivity.THEME);
	    setTitle("OHS Inspections");
	    Ultil.designActionbar(OhsInspectionsActivity.this);
	    setContentView(R.layout.activity_ohs_inspections);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	public void onClickNew(View v){
	
		Intent myView = new Intent(OhsInspectionsActivity.this,OhsNewActivity.class);
		myView.putExtra("acti", "new");
		startActivity(myView);
	}
	
	public void onclickEdit(View v){
	
		Intent myView = new Intent(OhsInspectionsActivity.this,EditActivity.class);
		startActivity(myView);
	}
	
	public void onClickExplain(View v){
		Intent myView = new Intent(OhsInspectionsActivity.this,ExplainActivity.class);
		startActivity(myView);
	}
	public void onClickComplete(View v){
		Intent myView = new Intent(OhsInspectionsActivity.this,EditActivity.class);
		myView.putExtra("complete", true);
		startActivity(myView);
	}
		
}
