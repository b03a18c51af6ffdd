/*
 * Uses a plain Application rather than the app's own to check that resource ids written as raw
 * numbers resolve to the intended resources, and that the wxpay package's R finds the same
 * app_name.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** Ids the code writes as numbers open the resources they meant (public.xml pins them). */
    @Test
    public void numberedIdsOpenTheAppsResources() {
        Application app = RuntimeEnvironment.getApplication();
        // Both R classes must give the same text for app_name.
        assertEquals(app.getString(R.string.app_name), app.getString(com.dortetor.wxpay.R.string.app_name));
        // The numbers are inflated as given, and finding a known view inside each shows which
        // layout they reached.
        View aboutMe = LayoutInflater.from(app).inflate(2130903040, null);
        assertNotNull(aboutMe.findViewById(R.id.tv_my_newset));
        assertNotNull(LayoutInflater.from(app).inflate(2130903041, null).findViewById(R.id.nav_aboutsomething_back));
        assertNotNull(app.getDrawable(2130837738));
    }
}
