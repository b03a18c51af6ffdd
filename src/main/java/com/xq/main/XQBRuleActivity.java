/*
 * Shows a fixed rules layout and closes it when onClick is called.
 */
package com.xq.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The rules of the coins (相亲币), opened from XiangQinBiActivity. */
public class XQBRuleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xqb_rule);
    }

    /**
     * No listener is set in code; the single View parameter fits a layout's android:onClick
     * attribute.
     */
    public void onClick(View v) {
        finish();
    }
}
