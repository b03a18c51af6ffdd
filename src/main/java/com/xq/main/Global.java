/*
 * Application class that prepares app-wide services when the process starts and then serves as a
 * static access point for shared state. onCreate runs the setup in a fixed order: crash handler
 * and logging, model registration and the bundled city database, storage directories, the
 * RongCloud IM client, a WeChat refresh broadcast with the one-time area load, and finally JPush
 * with the device id as alias. The static side lazily creates observer subjects, caches the
 * LoginModel loaded through DataDao, and wraps shared-preference flags and counters for login
 * state, member level and list counts.
 */
package com.xq.main;

import android.app.ActivityManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.android.ExceptionHandler;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.dao.helper.StoreRegister;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.xq.main.model.ChinaArea;
import com.xq.main.model.ConversationStatus;
import com.xq.main.model.LoginModel;
import com.xq.main.model.QYTipsModel;
import com.xq.main.observer.subject.SubjectBase;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.Printer;
import com.xq.main.utils.ui.ChooseAreaDialog;

import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.app.message.AgreedFriendRequestMessage;
import io.rong.app.message.provider.ContactNotificationMessageProvider;
import io.rong.app.message.provider.NewDiscussionConversationProvider;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.ipc.RongExceptionHandler;
import io.rong.message.RichContentMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

public class Global extends GlobalApp
{
    /**
     * Id of the user whose chat is open, empty until set; it is kept only in memory, so it resets
     * with the process.
     */
    private static String mCurrentChatUserId = "";
	private String tag = Global.class.getSimpleName();
    /**
     * Each subject below is created on the first call to its getter and then returned on every
     * later call.
     */
    private static SubjectBase mNewMsgSubject;
    private static LoginModel mLoginModel;
    private static SubjectBase mUpdateSubject;
    private static SubjectBase sendVerifyCodeSubject;
    private static SubjectBase SMSCheckSubject;

    /**
     * Set when the area load starts and not cleared in this class, so a repeated initApp call
     * cannot start a second load.
     */
    private boolean mLoadingArea;

    @Override
    public void onCreate()
    {
        super.onCreate();
        initGlobal();
    }

    public static SubjectBase getSMSCheckSubject() {
        if (SMSCheckSubject == null) {
            SMSCheckSubject = new SubjectBase();
        }
        return SMSCheckSubject;
    }

    public static SubjectBase getSendVerifyCodeSubject() {
        if (sendVerifyCodeSubject == null) {
            sendVerifyCodeSubject = new SubjectBase();
        }
        return sendVerifyCodeSubject;
    }

    public static SubjectBase getUpdateSubject() {
        if (mUpdateSubject == null) {
            mUpdateSubject = new SubjectBase();
        }
        return mUpdateSubject;
    }


    public static SubjectBase getNewMsgSubject()
    {
        if (mNewMsgSubject == null)
        {
            mNewMsgSubject = new SubjectBase();
        }
        return mNewMsgSubject;
    }


    private void initGlobal()
    {
        // Installed first so failures in the later steps are caught; in the main process
        // initRongCloud replaces it with RongExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        
        Log.setOpen(true);
        // Runs before the other steps so the model classes are registered and the city database
        // file exists by the time they run.
        initDB();
        initMap();
        initPath();
        initRongCloud();
        //APP初始化
        initApp();
        initJPush();
    }

    private void initJPush()
    {
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(this);
        // The device id becomes the push alias for this device; the callback only prints the
        // result code and message.
        String deviceId = PhoneUtil.getDeviceId(this);
        Printer.println("===========deviceId:"+deviceId);
        JPushInterface.setAlias(this, deviceId, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Printer.println(""+i+""+s);
            }
        });
    }

    private void initApp()
    {
        sendCustomBroadcast("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP",null);
        // Area data is loaded only when no load is running and the isLoadedArea preference is
        // still false, so after a successful first load later starts skip it.
        if(!mLoadingArea && !getSpBoolean(Constants.Sp.isLoadedArea,false)) {
            initChinaAreaNeeded();
        }
    }

    private synchronized void initChinaAreaNeeded() {
        mLoadingArea = true;
        new ChooseAreaDialog(this).getProvinceAndInitCities(new Callback() {
            @Override
            public void call(Object[] args) {
                // The flag is saved only for a non-empty result, so an empty province list makes
                // the next start try again; args[0] must be a List.
                if (!((List) args[0]).isEmpty())
                    setSpBoolean(Constants.Sp.isLoadedArea,true);
            }
        });
    }


    private void initRongCloud()
    {
        // 只在主进程中初始化融云
        if (getApplicationInfo().packageName
                .equals(getCurProcessName(getApplicationContext())))
        {
            RongIM.init(this);
            if (getApplicationInfo().packageName
                    .equals(getCurProcessName(getApplicationContext())))
            {
                RongCloudEvent.init(this);
                DemoContext.init(this);
                Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(
                        this));
                // Registration errors are printed and swallowed so the rest of startup still runs.
                try {
                    RongIM.registerMessageType(AgreedFriendRequestMessage.class);
                    RongIM.registerMessageType(RichContentMessage.class);
                    RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                    // 讨论组
                    RongContext.getInstance()
                            .registerConversationTemplate(
                                    new NewDiscussionConversationProvider());

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list; returns null when
     * no entry matches, which makes the comparison in initRongCloud false and skips its setup.
     */
    public static String getCurProcessName(Context context)
    {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses())
        {
            if (appProcess.pid == pid)
            {
                return appProcess.processName;
            }
        }
        return processName;
    }

    private void initPath()
    {
        // Each directory is created if missing; the cache directory is also emptied.
        String[] paths = new String[] { Config.File.savePath, Config.File.shareDir, Config.File.cacheDir };

        for (String path : paths)
        {
            File dir = new File(path);
            if (Config.File.cacheDir.equals(path)) {
                // Deletion runs on a background thread, so it may still be going on while mkdirs
                // and the rest of startup continue.
                clearCache(dir);
            }
            if (!dir.exists())
            {
                dir.mkdirs();
            }
        }
    }

    /**
     * Deletes only the direct entries of the directory; File.delete fails on a non-empty
     * subdirectory, so nested content stays. A missing directory gives null from listFiles, and
     * then nothing happens.
     */
    private void clearCache(final File cacheDir) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] tmps = cacheDir.listFiles();
                if (tmps != null && tmps.length > 0) {
                    for (File tmp : tmps) {
                        tmp.delete();
                    }
                }
            }
        }).start();
    }

    private void initMap()
    {
    }

    private void initDB() {
        // Registers the four model classes with StoreRegister, then makes sure the city database
        // file exists.
        StoreRegister.registerDomains(LoginModel.class, ChinaArea.class,ConversationStatus.class,QYTipsModel.class);
        try {
            checkDB();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A copy that broke off is no database; the next start copies it again.
            new File(Config.Database.cityDbPath).delete();
        }
    }
    
    /**
     * Returns whether the database file existed before this call, not after copying, so the first
     * start returns false even when the copy succeeds.
     */
    public boolean checkDB() throws IOException
    {
        File dbFile = new File(Config.Database.cityDbPath);
        boolean result = dbFile.exists();
        if (!result)
        {
            copyDatabase();
        }
        return result;
    }
  
    /**
     * Copies the bundled asset cityDbName to cityDbPath; an IOException propagates to initDB,
     * which deletes the partial file.
     */
    private void copyDatabase() throws IOException
    {
        // 176128 bytes is 172 × 1024, so each read takes at most 172 KiB.
        final int BUFFER_SIZE = 176128; // 分次读取,减少内存消耗
        File dir = new File(Config.Database.dataDir);
        // mkdir creates one level only, so the parent of dataDir must already exist.
        if (!dir.exists())
            dir.mkdir();
        // 新建文件
        File dest = new File(Config.Database.cityDbPath);
        if (!dest.exists())
            dest.createNewFile();
        FileOutputStream fos = new FileOutputStream(Config.Database.cityDbPath);
        InputStream is = this.getResources().getAssets()
                .open(Config.Database.cityDbName);
        byte[] buffer;
        buffer = new byte[BUFFER_SIZE];
        int count;
        // read returns -1 at end of stream, which ends the loop; each write copies only the count
        // bytes actually read, so a short final chunk adds no stale buffer bytes.
        while ((count = is.read(buffer)) > 0)
        {
            fos.write(buffer, 0, count);
        }
        fos.close();
        is.close();
    }
    
    public static LoginModel getLoginModel()
    {
        // Checked once without and once with a lock on the application context, so only one thread
        // loads the model; if DataDao returns null, nothing is cached and every later call loads
        // again.
        if (mLoginModel == null)
        {
            synchronized (getContext())
            {
                if (mLoginModel == null) 
                {                
                    mLoginModel = (LoginModel) DataDao.getInstance()
                            .getLoginModel();
                }
            }
        }
        return mLoginModel;
    }
    /**
     * Both token getters return an empty string when no login model is available, so callers never
     * get null from a missing model.
     */
    public static String getRongYunToken()
    {
        LoginModel model;
        return (model = getLoginModel()) == null ? "" : model.getRongcloud_token();
    }
    public static String getToken()
    {
        LoginModel model;
        return (model = getLoginModel()) == null ? "" : model.getToken();
    }
    public static boolean isLogin()
    {
        // Reads only the stored flag; it does not check whether a LoginModel is loaded.
        return getSpBoolean(Constants.Sp.isLogin, false);
    }

    /**
     * With no stored level the default is the normal code, so such users count as normal;
     * isPayMember is true only for the pay code, and any other stored value matches neither.
     */
    public static boolean isNormalMember() {
        String userLevel = Global.getSpString(Constants.Sp.USER_LEVEL, Constants.MEMBER_TYPE_NORMAL);
        return Constants.MEMBER_TYPE_NORMAL.equals(userLevel);
    }

    public static boolean isPayMember()
    {
        String userLevel = Global.getSpString(Constants.Sp.USER_LEVEL, Constants.MEMBER_TYPE_NORMAL);
        return Constants.MEMBER_TYPE_PAY.equals(userLevel);
    }

    public static void setCurrentChatUserId(String userId)
    {
        mCurrentChatUserId = userId;
    }

    public static String getCurrentChatUserId()
    {
        return mCurrentChatUserId;
    }

    /**
     * 重新加载登录模型
     */
    public static void reloadLoginModel() {
        // Drops the cached model and loads it again at once, so later getters see data saved since
        // the previous load.
        mLoginModel = null;
        getLoginModel();
    }

    public static boolean isShowFitUserInfoDialog() {
        return getSpBoolean(Constants.Sp.haveFitUserInfoTip, false);
    }

    /**
     * 获得最新访客列表数量
     */
    public static int getLatestVisitorCount() {
        // Counters live in shared preferences and read as 0 when nothing is stored.
        return getSpInteger(Constants.Sp.COUNT_OF_LATEST_VISITOR, 0);
    }

    /**
     * 获得关注的精彩活动列表数量
     */
    public static int getWonderfulActivityCount() {
        return getSpInteger(Constants.Sp.COUNT_OF_WONDERFUL_ACTIVITY, 0);
    }

    public static int getQYTipsCount() {
        return getSpInteger(Constants.Sp.COUNT_OF_QY_TIPS, 0);
    }

    public static int getAttendCount() {
        return getSpInteger(Constants.Sp.COUNT_OF_ATTENDER, 0);
    }

    /**
     * 添加关注的精彩活动列表数量
     */
    public static void addWonderfulActivityCount() {
        // Each add reads the stored count and writes it back plus one, so a stored 3 becomes 4.
        setSpInteger(Constants.Sp.COUNT_OF_WONDERFUL_ACTIVITY, getWonderfulActivityCount()+1);
    }

    /**
     * 添加最新访客列表数量
     */
    public static void addLatestVisitorCount() {
        setSpInteger(Constants.Sp.COUNT_OF_LATEST_VISITOR, getLatestVisitorCount()+1);
    }

    /**
     * 添加其后列表数量
     */
    public static void addQYTipsCount() {
        setSpInteger(Constants.Sp.COUNT_OF_QY_TIPS, getQYTipsCount()+1);
    }

    /**
     * 添加活动参与者列表数量
     */
    public static void addAttenderCount() {
        setSpInteger(Constants.Sp.COUNT_OF_ATTENDER, getAttendCount()+1);
    }

    /**
     * 清除活动参与者列表数量
     */
    public static void clearAttendCount() {
        // Writes 0 rather than removing the key, so the getter returns 0 either way.
        setSpInteger(Constants.Sp.COUNT_OF_ATTENDER, 0);
    }



    /**
     * 清除最新访客列表数量
     */
    public static void clearLatestVisitorCount() {
        setSpInteger(Constants.Sp.COUNT_OF_LATEST_VISITOR, 0);
    }

    /**
     * 清除关注的精彩活动列表数量
     */
    public static void clearWonderfulActivityCount() {
        setSpInteger(Constants.Sp.COUNT_OF_WONDERFUL_ACTIVITY, 0);
    }



    /**
     * 清除其后提示列表数量
     */
    public static void clearQYTipsCount() {
        setSpInteger(Constants.Sp.COUNT_OF_QY_TIPS, 0);
    }
   
}
