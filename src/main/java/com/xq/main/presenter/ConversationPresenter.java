/*
 * Handles three actions on another user: opening their profile, uploading a JbEntry form with
 * images, and blacklisting them. Server replies become Result objects and go back to the view
 * through CommonView or IblackUserListView. The view given at construction must implement
 * whichever interface a called method casts to. Blacklisting chains two asynchronous steps, the
 * server request and then RongCloudUtils, and reports once at the end.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.net.NetAccess;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.activity.UserInfoDetail;
import com.xq.main.entry.JbEntry;
import com.xq.main.entry.ReliveEntry;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.Printer;
import com.xq.main.utils.RongCloudUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationPresenter extends ImageHandlePresenter {
    public ConversationPresenter(Activity activity, IBaseView baseView) {
        super(activity, baseView);
    }

    /**
     * Needs mActivity to be a Base; the target id reaches UserInfoDetail under the extra_id key.
     */
    public void lookTa(String targetId) {
        Bundle extras = new Bundle();
        extras.putString("extra_id", targetId);
        ((Base)mActivity).toActivity(UserInfoDetail.class, extras);
    }

    /**
     * An upload error is reported as a fixed Result rather than the exception; on success only
     * status and message are read from the reply.
     */
    public void jb(JbEntry entry, List<String> images) {
        CommonUtils.uploadFiles(Method.jb, images, entry.toBasicNameValuePair(), new
                NetAccess.OnUploadListener() {
            @Override
            public void onUploading(Object... value) {

            }

            @Override
            public void onUploadError(Exception e) {
                ((CommonView) mBaseView).loadDataFinished(new Result("204", "post failed"));
            }

            @Override
            public void onUploadComplete(String json) {
                Printer.println("User/userReporting:" + json);
                // If the reply is not valid JSON, the catch leaves this Result with its default
                // fields, and it is still delivered to the view.
                final Result result = new Result();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    JSONParser.toObject(data, String.class);

                    result.setstatus(object.optString("status"));
                    result.setMsg(object.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((CommonView) mBaseView).loadDataFinished(result);
            }
        });
    }

    /**
     * mBaseView must be both a Base, for the progress dialog, and an IblackUserListView, for the
     * result.
     */
    public void addBlackList(final String targetId) {
        ((Base)mBaseView).showProgressDialog(R.string.adding, true,  null);
        ReliveEntry entry = new ReliveEntry();
        entry.setOtherUserId(targetId);
        entry.setStatus(2);
        netAccess(Method.relive, entry.toBasicNameValuePair(), false, null, new Callback() {
            @Override
            public void call(Object[] objects) {
                final Result result = (Result) objects[0];
                // The RongCloud step runs only after the server accepted the request; a server
                // failure is reported directly and skips it.
                if (result.isSuccess()) {
                    RongCloudUtils.addBlackList(targetId, new Callback() {
                        @Override
                        public void call(Object[] objects) {
                            boolean status = (boolean) objects[0];
                            // On a failed RongCloud call, the second callback value replaces the
                            // server's status, so the view sees the failure even though the server
                            // step succeeded.
                            if (!status) {
                                result.setstatus(String.valueOf(objects[1]));
                            }
                            ((IblackUserListView)mBaseView).blackUserReliveCallback(result);
                        }
                    });
                } else {
                    ((IblackUserListView)mBaseView).blackUserReliveCallback(result);
                }
            }
        });

    }
}
