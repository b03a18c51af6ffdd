/*
 * Runs the app's server calls. netAccess posts form pairs to a Method's address on the calling
 * thread and turns the JSON reply into a Result, mapping the data member to one object or to a
 * list of the given class. The upload path sends form pairs and files and wraps the caller's
 * listener so that every callback is posted to the main thread through mMainHandler. The async
 * helpers run these blocking calls in tasks started by InternetUtil.
 */
package com.xq.main.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.FormFile;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.xq.main.entry.Entry;
import com.xq.main.entry.GetOtherUserInfoEntry;
import com.xq.main.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 访问应用服务器的接口：参数以表单提交到 Method 的地址，返回 {status, message, data}
 */
public class NetAccess extends com.dortetor.mainsupport.core.net.NetAccess
{
    /**
     * Set when the request or the parsing throws, so it never equals Result.SUCCESS.
     */
    private static final String NET_ERROR = "-1";

    /**
     * Bound to the main looper, so upload callbacks run on the UI thread whichever thread the
     * upload itself runs on.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Result netAccess(Method method, List<BasicNameValuePair> data, Class<? extends DomainObject> clazz)
    {
        return netAccess(method, data, false, clazz);
    }

    /**
     * 同步请求，在后台线程调用。toArray 为 true 时 data 是数组，结果为 List<clazz>
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Result netAccess(Method method, List<BasicNameValuePair> data, boolean toArray, Class clazz)
    {
        Result result = new Result();
        try
        {
            // Blocks until the reply arrives; any exception from here down, whether from the
            // network, the JSON or the mapping, falls through to the catch below.
            String json = request(getHttpClient(), method.getUrl(), Entry.toString(data), POST);
            JSONObject object = new JSONObject(json);
            // optString gives an empty string, not null, when status or message is missing, so a
            // reply without a status counts as not successful.
            result.setstatus(object.optString("status"));
            result.setMsg(object.optString("message"));
            // isNull is true both when data is absent and when it is JSON null; in either case
            // data stays null and isDataSuccess reports false even with status 200. A null clazz
            // also skips mapping.
            if (clazz != null && !object.isNull("data"))
            {
                if (toArray)
                {
                    // With toArray set, the data member must be a JSON array; optJSONArray gives
                    // null if it is an object instead.
                    result.setData(JSONParser.toList(object.optJSONArray("data"), clazz));
                }
                else
                {
                    result.setData(JSONParser.toObject(object.optJSONObject("data"), clazz));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failed call never throws to the caller; it returns a Result with the error status
            // and a fixed message meant for the user.
            result.setstatus(NET_ERROR);
            result.setMsg("网络连接失败，请稍后再试");
        }
        return result;
    }

    /**
     * 同步上传表单和文件，在后台线程调用；回调在主线程执行，上传进度为百分比(Float)
     */
    public static void uploadFiles(Method method, List<BasicNameValuePair> data, final OnUploadListener listener, FormFile... files)
    {
        // Null entries in files are dropped so only real files are sent; a null or empty files
        // argument passes an empty array on.
        List<FormFile> list = new ArrayList<FormFile>();
        if (files != null)
        {
            for (FormFile file : files)
            {
                if (file != null)
                {
                    list.add(file);
                }
            }
        }
        try
        {
            uploadFile(method.getUrl(), Entry.toString(data), list.toArray(new FormFile[list.size()]), new OnUploadListener()
            {
                // The last whole percent that was posted. Starting at -1 makes the first progress
                // call always post, even at 0%.
                private int mPercent = -1;

                @Override
                public void onUploading(Object... values)
                {
                    // values[0] is taken as a share of values[1] on a scale of 100 and capped at
                    // 100. The divisor is floored at 1 so a zero total cannot divide by zero; for
                    // example, 512 and 2048 give 25.0.
                    final float percent = Math.min(100f, ((Number) values[0]).floatValue() * 100f / Math.max(1L, ((Number) values[1]).longValue()));
                    // Posts only when the whole percent changes, so many small chunks inside one
                    // percent cause a single main-thread callback; the value delivered still keeps
                    // its fraction.
                    if ((int) percent != mPercent)
                    {
                        mPercent = (int) percent;
                        mMainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onUploading(percent);
                            }
                        });
                    }
                }

                @Override
                public void onUploadError(final Exception e)
                {
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onUploadError(e);
                        }
                    });
                }

                @Override
                public void onUploadComplete(final String content)
                {
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onUploadComplete(content);
                        }
                    });
                }
            });
        }
        catch (RuntimeException e)
        {
            // 已通过 onUploadError 通知
            e.printStackTrace();
        }
    }

    /**
     * 异步上传，文件的表单字段名由各 FormFile 给出
     */
    public static void uploadFiles(final Method method, final List<BasicNameValuePair> data, String fileFieldName, final OnUploadListener listener, final FormFile... files)
    {
        // The synchronous overload already posts the listener callbacks to the main thread, so
        // this task needs no onPostExecute.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected Object doInBackground(Object... params)
            {
                uploadFiles(method, data, listener, files);
                return null;
            }
        });
    }

    /**
     * 异步获取用户资料，回调参数为 Result，其数据为 UserInfoModel
     */
    public static void getUserInfoById(String userId, boolean isPush, final Callback callback)
    {
        final GetOtherUserInfoEntry entry = new GetOtherUserInfoEntry();
        entry.setOther_userid(userId);
        entry.setIs_push(isPush ? "1" : "0");
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>()
        {
            @Override
            protected Result doInBackground(Object... params)
            {
                return netAccess(Method.getOtherUserInfo, entry.toBasicNameValuePair(), UserInfoModel.class);
            }

            @Override
            protected void onPostExecute(Result result)
            {
                // onPostExecute runs on the main thread, and netAccess always returns a Result, so
                // callback receives a non-null Result even when the call fails.
                callback.call(result);
            }
        });
    }
}
