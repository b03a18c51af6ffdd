package com.xq.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** com/dortetor/wxpay/R.java names the app's name by its number. */
    @Test
    public void numberedIdsOpenTheAppsResources() {
        String name = RuntimeEnvironment.getApplication().getString(com.dortetor.wxpay.R.string.app_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), name);
    }
}
