/*
 * Static settings read across the app: the server base address, folders under external storage,
 * and the city database path. Each nested class computes its fields when it is first loaded, so
 * Database needs GlobalApp's context to exist by then.
 */
package com.xq.main;

import android.os.Environment;

import com.dortetor.mainsupport.core.android.GlobalApp;

/**
 * 应用配置：服务器地址、文件目录、数据库
 */
public class Config
{
    /**
     * 状态栏沉浸
     */
    public static boolean enableTruslucent = true;

    /**
     * 服务器地址（以 / 结尾），每个接口为 地址 + 接口名；系统属性 xq.server 可改为其他地址
     */
    public static class Server
    {
        /**
         * Read once, when Server is first loaded; setting the system property after that has no
         * effect.
         */
        public static String url = System.getProperty("xq.server", "http://127.0.0.1:8080/");
    }

    public static class File
    {
        /**
         * The storage path is resolved once, and the three folders below are built from it.
         */
        private static final String root = Environment.getExternalStorageDirectory().getPath() + "/xq/";
        public static final String savePath = root + "save/";
        public static final String shareDir = root + "share/";
        public static final String cacheDir = root + "cache/";
    }

    public static class Database
    {
        public static final String cityDbName = "city.db";
        /**
         * getDatabasePath gives the app's own databases folder for "city.db", and getParent drops
         * the file name, which cityDbPath adds back.
         */
        public static final String dataDir = GlobalApp.getContext().getDatabasePath(cityDbName).getParent();
        public static final String cityDbPath = dataDir + "/" + cityDbName;
    }
}
