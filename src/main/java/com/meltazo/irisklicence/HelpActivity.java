/*
 * Shows the help screen with the shared theme and action bar styling, and closes itself when the
 * action bar item with id 0 is chosen.
 */
package com.meltazo.irisklicence;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.meltazo.irisklicence.common.Ultil;

public class HelpActivity extends SherlockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(HomeActivity.THEME);
        setTitle("Help");
        setContentView(R.layout.activity_help);
        Ultil.designActionbar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Id 0 closes the screen and reports the event handled; every other id is left to
            // SherlockActivity.
            case 0:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
