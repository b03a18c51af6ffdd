/*
 * Listens for connectivity broadcasts and, when the connection is gone while this app's task is on
 * top, overlays a notice window. Connectivity is judged by InternetUtil.hasInternet rather than
 * the intent extras, and the foreground test comes from ActivityTaskUtil. The notice is added
 * directly to the WindowManager through ViewUtil.showWindowDialog. For that reason it is removed
 * with removeView rather than a dialog dismiss.
 */
package com.xq.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.utils.ActivityTaskUtil;

public class NetChangeReceiver extends BroadcastReceiver{
    private String tag = NetChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            boolean net= InternetUtil.hasInternet();
            // Both conditions are needed: a lost connection while the app is in the background
            // shows nothing. Every state change is still logged.
            if (!net&&ActivityTaskUtil.isAppRunningForeground(context)) {
                showNetDialog();
            }
            Log.d(tag, "net state is changed:" + net);
        }
    }

    private void showNetDialog() {
        final WindowManager windowManager= (WindowManager) Global.getContext().getSystemService(Context.WINDOW_SERVICE);
        ViewUtil.Builder builder=new ViewUtil.Builder();
        // Reuses the take-part dialog layout at full screen width, not cancellable. Its text is
        // replaced with the network-broken message and a confirm label.
        builder.setLayout(R.layout.dialog_take_part_in_activity).setDialogWidth(ViewUtil.getScreenWidth())
                .setCancelable(false).setWindowAnimation(R.style.dialog_bottom_in);
        final View view= ViewUtil.showWindowDialog(builder);
        view.findViewById(R.id.dialog_root).setBackgroundResource(R.color.halfTransparent);
        ((TextView)view.findViewById(R.id.dialog_content)).setText(R.string.net_broken_up);
        ((TextView)view.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
        View.OnClickListener dialogClick= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and OK do the same thing: each removes the overlay view from the window
                // manager obtained through the application context.
                switch (v.getId()){
                    case R.id.dialog_close:
                        windowManager.removeView(view);
                        break;
                    case R.id.dialog_ok:
                        windowManager.removeView(view);
                        break;

                }
            }
        };
        view.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
        view.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
    }
}
