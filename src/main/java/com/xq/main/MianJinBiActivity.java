/*
 * Shows the mianjinbi layout. onClick finishes the screen whichever view was tapped, so any view
 * wired to it in the layout closes the screen.
 */
package com.xq.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** How to earn gold coins, opened from MyIconActivity. */
public class MianJinBiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mianjinbi);
    }

    public void onClick(View v) {
        finish();
    }
}
