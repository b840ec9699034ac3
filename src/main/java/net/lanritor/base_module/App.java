/*
 * Application setup. onCreate picks the Umeng key from isDebug and publishes this instance and the
 * application context in static fields. It then initialises ARouter, a greenDAO database, Glide,
 * Umeng sharing and analytics, Bugly and SmartRefreshLayout defaults, and registers activity
 * lifecycle callbacks. Those callbacks forward events to one optional OnActivityLiftListener held
 * in a single field. getProxy lazily creates one HttpProxyCacheServer stored on the App instance
 * and returns the same object afterwards. The static accessors return null until onCreate has run.
 */
package net.lanritor.base_module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.core.RouteIndexes;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.danikula.videocache.HttpProxyCacheServer;
import com.luck.picture.lib.app.PictureAppMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zlw.main.recorderlib.recorder.wav.WavUtils;

import net.lanritor.base_module.utils.GlideEngine;
import net.lanritor.sql.greendao.gen.DaoMaster;
import net.lanritor.sql.greendao.gen.DaoSession;

public class App extends Application {

    private static String DEBUG_UM_KEY = "YOUR_UMENG_DEBUG_APP_KEY";
    private static String RELEASE_UM_KEY = "YOUR_UMENG_RELEASE_APP_KEY";

    /**
     * Filled in onCreate before UMConfigure.init reads it.
     */
    private String UM_KEY = "";

    public static App mInstances;
    /**
     * Only read in this class; its value when onCreate runs chooses the Umeng key and ARouter
     * debug mode, and the default false selects the release key.
     */
    public static boolean isDebug;

    private HttpProxyCacheServer proxy;

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase db;

    private OnActivityLiftListener mActivityLiftListener;

    /**
     * Holds the application context rather than an activity, so the static reference keeps no
     * screen alive.
     */
    public static Context mContext;
    private String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG,"is Debug"+isDebug);
        if (isDebug) {
            UM_KEY = DEBUG_UM_KEY;
        } else {
            UM_KEY = RELEASE_UM_KEY;
        }

        // Assigned early so getInstance and mContext are usable by the setup steps below and by
        // everything that runs after onCreate.
        mInstances = this;
        mContext = getApplicationContext();

        if (isDebug) {           // 这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }
        RouteIndexes.registerWithoutDex(); // no dex to scan off a device: load the route indexes by name
        ARouter.init(this); // 尽可能早，推荐在Application中初始化

        // Opens the database synchronously during startup, so getDaoSession and getDb are non-null
        // once onCreate returns.
        setDatabase();

        //设置Glide内存缓存大小
        Glide.init(this, new GlideBuilder().setMemorySizeCalculator(
                new MemorySizeCalculator.Builder(this)
                        .setMemoryCacheScreens(5)
        ));
        // PictureSelector's galleries draw their thumbnails through this engine
        PictureAppMaster.getInstance().setApp(new GlideEngine(this));

        //集成友盟初始化
        UMShareAPI.get(this);
        UMConfigure.init(this, UM_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Umeng logging is turned on whether or not isDebug is set.
        UMConfigure.setLogEnabled(true);
        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        /*微信 appid appsecret*/
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        /*新浪微博 appkey appsecret*/
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        /*QQ和Qzone appid appkey*/
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");

        //初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // A static field, so the text applies to every ClassicsFooter in the app.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多内容了";

        //设置SmartRefreshLayout的全局默认配置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一屏时候开启上拉加载功能

                // Colour resolved from the App's resources rather than from the context passed in.
                layout.setPrimaryColors(getResources().getColor(R.color.colorMain));//层叠风格刷新视图的主题颜色
            }
        });
        WavUtils.generateWavFileHeader(1024,16000,1,16);
        WavUtils.generateWavFileHeader(1024,16000,1,16);
        // Registered at the end of onCreate and unregistered only in onTerminate.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Each callback null-checks the listener because setting one is optional;
     * onActivitySaveInstanceState forwards nothing.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (null != mActivityLiftListener)
                mActivityLiftListener.onCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted.");
            if (null != mActivityLiftListener)
                mActivityLiftListener.onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed.");
            if (null != mActivityLiftListener)
                mActivityLiftListener.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "onActivityPaused.");
            if (null != mActivityLiftListener)
                mActivityLiftListener.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped.");
            if (null != mActivityLiftListener)
                mActivityLiftListener.onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed.");
            if (null != mActivityLiftListener)
                mActivityLiftListener.onDestroy(activity);
        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this teardown does not run on
        // real devices.
        ARouter.getInstance().destroy();
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 设置greenDao 数据库
     */
    private void setDatabase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows in admin.db do not survive an upgrade.
        DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(this, "admin.db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        // One session is created here and returned by every getDaoSession call.
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Returns null if called before onCreate has assigned mInstances.
     */
    public static App getInstance() {
        return mInstances;
    }

    /**
     * Holds a single listener: a second call replaces the first, and passing null stops
     * forwarding.
     */
    public void setOnActivityLifeListener(OnActivityLiftListener mActivityLiftListener) {
        this.mActivityLiftListener = mActivityLiftListener;
    }

    public interface OnActivityLiftListener {

        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        /**
         * Not called from the lifecycle callbacks in this class.
         */
        void onReStart(Activity activity);
    }

    /**
     * The context argument is not used; the proxy is stored on the App singleton, so the first
     * call creates it and later calls return that same server.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        App app = App.getInstance();
        HttpProxyCacheServer proxy = app.proxy;
        if (proxy == null) {
            proxy = app.newProxy();
            app.proxy = proxy;
        }
        return proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // Built with the App itself as its context, so it lives as long as the process.
        return new HttpProxyCacheServer(this);
    }

}
