/*
 * Lists the five bottom tabs of the main screen, each tying a fragment class to a needLife flag
 * (false for every tab here) and to an Intent of its own.
 */
package com.xq.main;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.xq.main.activity.fragment.TabActivity;
import com.xq.main.activity.fragment.TabChoicenness;
import com.xq.main.activity.fragment.TabIndex;
import com.xq.main.activity.fragment.TabMessage;
import com.xq.main.activity.fragment.TabMine;

public enum Container {
    INDEX(false,TabIndex.class),
    MESSAGE(false,TabMessage.class),
    CHOICENESS(false,TabChoicenness.class),
    ACTIVITY(false,TabActivity.class),
    MINE(false,TabMine.class),;

    private boolean  needLife = false;
    private Intent intent;
    private Class<? extends Fragment> activity;

    Container(boolean needLife,Class<? extends Fragment> activity)
    {
        this.needLife = needLife;
        this.activity = activity;
        // One Intent per constant, made once; since enum constants are shared, anything put on it
        // stays for every later caller.
        this.intent = new Intent();
    }

    public Intent getIntent()
    {
        return intent;
    }

    public String getName()
    {
        return this.name();
    }

    public boolean isNeedLife() {
        return needLife;
    }

    public Class<? extends Fragment> getActivity() {
        return activity;
    }
}
