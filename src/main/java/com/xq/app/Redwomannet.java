/*
 * Runs once when the app process starts. It clears a status flag and hands the "userinfo"
 * preferences to AppUtils, then starts push. Next it builds image display options, wraps them in a
 * loader config, and initializes the image loader singleton with it. Last, it starts
 * BackgroundInitTask on its own thread. tempCache is a process-wide, insertion-ordered map that is
 * synchronized for callers on any thread.
 */
package com.xq.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.imageloader.lib.core.DisplayOptions;
import com.imageloader.lib.core.DisplayOptionsBuilder;
import com.imageloader.lib.core.ImageLoaderManager;
import com.imageloader.lib.core.LoaderConfig;
import com.imageloader.lib.core.LoaderConfigBuilder;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用入口：初始化推送、图片加载并启动后台初始化
 */
public  class Redwomannet extends Application{
	private SharedPreferences userPrefs;

	//内存中使用的缓存表
	public static final Map tempCache = Collections.synchronizedMap(new LinkedHashMap());
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.statusFlag = false;
		// The preferences must be fetched before AppUtils.initPreferences, which receives this
		// same instance.
		userPrefs = getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		AppUtils.initPreferences(userPrefs);
		JPushInterface.init(this);
		//创建图片显示配置
		DisplayOptions displayOptions = new DisplayOptionsBuilder()
		.loadingImage(2130837738)// 设置图片在下载期间显示的图片
		.errorImage(2130837738)// 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true)// 设置是否緩存
		.cacheOnDisk(true)// 设置下载的图片是否緩存在SD卡中
		.build()// 创建并返回一个配置过的显示配置对象
		;
		//配置加载图片功能的实例
		LoaderConfig config = new LoaderConfigBuilder(getApplicationContext())
		.defaultOptions(displayOptions)
		.cacheSize(50 * 1024 * 1024)
		.cacheFileCount(100)
		.withDefaults()
		.build();

		// Runs only after the options and config above are fully built, because init takes the
		// finished config object.
		ImageLoaderManager.getInstance().init(config);
		//后台初始化
		Thread initBackgroundThread=new Thread(new BackgroundInitTask(this));
		// onCreate returns without waiting for this thread, so anything BackgroundInitTask sets up
		// may not be ready when the first activity starts.
		initBackgroundThread.start();
	}
}
