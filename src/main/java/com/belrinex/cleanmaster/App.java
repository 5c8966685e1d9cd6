/*
 * Host application for a RePlugin-based app. attachBaseContext fills the SDK's global config, the
 * context holder, logging, multi-process preferences and a network receiver, and createConfig
 * gives every plugin a custom class loader and reports failed plugin loads. onCreate starts
 * keep-alive in every process. It runs main-process setup only when the process name equals the
 * package name. That setup registers the stat and Holmes services as a host binder, forwards
 * ReportClient events to QHStatAgent, swaps a plugin wallpaper service in for the host class,
 * registers the wallpaper preset receiver and starts the background plugin loading in
 * PluginInitHelper.
 */
package com.belrinex.cleanmaster;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.belrinex.cleanmaster.keepalive.KeepAliveManager;
import com.belrinex.cleanmaster.wallpaper.VideoWallpaperHostService;
import com.belrinex.cleanmaster.wallpaper.WallpaperPresetReceiver;
import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.storager.MultiProcessesSharedPreferences;
import com.qihoo.utils.ChannelIdReader;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.GlobalConfig;
import com.qihoo.utils.Logger;
import com.qihoo.utils.net.NetworkChangeBroadcastReceiver;
import com.qihoo.utils.PrefUtils;
import com.qihoo360.mobilesafe.report.ReportClient;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginClassLoader;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import watermelon_10809.PluginClassLoader;
import watermelon_10809.ServiceRegistrar;
import watermelon_10809.StatService;
import watermelon_10809.StatUtils;
import watermelon_10809.ServiceRegistry;
import watermelon_10809.StatWrapper;
import watermelon_10809.ProcessChecker;

public class App extends RePluginApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // ProcessChecker gets the raw base context before RePluginApplication does its own setup
        // in super.attachBaseContext.
        ProcessChecker.init(base);
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext and before Logger.init and the other SDK calls below,
        // so by the time they run the GlobalConfig statics are already set.
        initSdkConfig();
        AppContextHolder.setAppContext(this);
        Logger.init(this);
        // The authority comes from the runtime package name plus a fixed suffix, so it follows
        // whatever application id the build installs under.
        MultiProcessesSharedPreferences.setAuthority(getPackageName() + ".MultiprocessSharedPreferences");
        // The second argument is the hard-coded package name with ":daemon" appended, not the
        // runtime package name.
        NetworkChangeBroadcastReceiver.register(this, "com.weather.watermelon" + ":daemon");
    }

    @Override
    protected RePluginConfig createConfig() {
        RePluginConfig c = super.createConfig();
        c.setCallbacks(new RePluginCallbacks(this) {
            @Override
            public RePluginClassLoader createClassLoader(ClassLoader systemClassLoader, ClassLoader baseClassLoader) {
                // Called for each class loader RePlugin asks for, so every plugin loads its
                // classes through PluginClassLoader.
                return new PluginClassLoader(systemClassLoader, baseClassLoader);
            }

        });
        c.setEventCallbacks(new RePluginEventCallbacks(this) {
            @Override
            public void onLoadPluginFailed(String pluginName, String reason) {
                HashMap<String, String> params = new HashMap<>();
                params.put("plugin", pluginName);
                // Sent as the "load_plugin_failed" event, with RePlugin's reason as the label and
                // the plugin name as the only parameter.
                StatUtils.addEvent("load_plugin_failed", reason, params);
            }
        });

        return c;
    }

    /**
     * 配置sdk
     */
    private void initSdkConfig() {
        // These are static globals written on every attach; the version values are fixed here and
        // are not read from the package manager.
        GlobalConfig.enabled = false; // 默认关闭
        GlobalConfig.packageName = "com.weather.watermelon"; // 包名
        GlobalConfig.buildType = "release"; // build类型
        GlobalConfig.productName = "WatermelonWeather"; // 产品名称,上报使用
        GlobalConfig.versionCode = 10809; // 版本号
        GlobalConfig.versionName = "1.8.9"; // 版本号
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeepAliveManager.startKeepAlive(this);
        // getProcessName resolves to this class's static method, which hides Application's own. If
        // reading /proc fails it returns null, TextUtils.equals is false and main-process setup is
        // skipped.
        if (TextUtils.equals(getPackageName(), getProcessName())) {
            initMainProcess();
        }
    }

    private void initMainProcess() {
        Logger.debug("Init", "host App onMainProcessCreate start");
        //默认隐私协议已经同意过了
        PrefUtils.putBoolean("privacy_agreement", AppContextHolder.getAppContext(), "KEY_AGREEMENT_HAS_SHOWED", true);
        // initHolmesSdk runs first: it initialises both the stat service and Holmes, then hands
        // the stat service to the registrar.
        ServiceRegistrar.registerServices(initHolmesSdk());
        // Publishes the ServiceRegistry singleton as the host binder that plugins can obtain
        // through RePlugin.
        RePlugin.registerHostBinder(ServiceRegistry.getInstance());

        ReportClient.iNewsStat = new ReportClient.NewsStatListener() {
            @Override
            public void onEvent(String event, Map<String, String> map) {
                // Uses the application as the context, so events reported from any screen go
                // through the same agent.
                QHStatAgent.onEvent(App.this, event, map);
            }
        };

        // When the host class name is asked for, RePlugin loads the plugin's VideoWallpaperService
        // instead. It falls back to the host class if the plugin class can't be found.
        RePlugin.registerHookingClass("com.belrinex.cleanmaster.wallpaper.VideoWallpaperHostService",
                RePlugin.createComponentName("com.belrinex.cleanmaster.plugin.clean", "com.belrinex.plugin.weather.wallpaper.VideoWallpaperService"),
                VideoWallpaperHostService.class);

        IntentFilter presetFilter = new IntentFilter();
        presetFilter.addAction("Wallpaper_preset");

        // Registered at runtime and only in the main process, so preset broadcasts arrive only
        // while that process is alive.
        registerReceiver(new WallpaperPresetReceiver(), presetFilter);

        // 加载插件
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onMainProcessCreate: load PLUGIN_NAME_CRAZY_IDIOM ");
        }
        initBusiness();
        Logger.debug("Init", "host App onMainProcessCreate end");
    }

    private void initBusiness() {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "tryInitBusiness do initPlugin");
        }
        // start only starts work once per process, so MainActivity calling it again is harmless.
        PluginInitHelper.getInstance().start(this);
    }

    private static final String TAG = "App";

    /**
     * 获取当前进程名字
     *
     * @return 进程名
     */
    public static String getProcessName() {
        try {
            // cmdline holds the process name, for example "com.weather.watermelon:daemon", padded
            // with NUL bytes. trim() drops those NULs because they sort below a space.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // An empty file makes readLine return null. The resulting NullPointerException is
            // caught below, and the method returns null.
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化统计服务和Holmes SDK
     *
     * @return 统计服务
     */
    private StatWrapper.StatWrapperStub initHolmesSdk() {
        // One channel id is read and shared by the stat service and Holmes, so both report under
        // the same channel.
        String curChannelId = ChannelIdReader.getChannelId(this);
        StatService statService = new StatService();
        statService.init(this, false, "YOUR_APP_KEY", "YOUR_APP_SECRET", curChannelId);
        HolmesConfig config = new HolmesConfig();
        config.mDebugMode = false;
        config.mEnableLog = false;
        config.mAppkey = "YOUR_APP_KEY";
        config.mChannel = curChannelId;
        HolmesSdk.init(this, config);
        // Returned as the StatWrapperStub that ServiceRegistrar registers.
        return statService;
    }

}
