/*
 * Holds process-wide app state as a singleton: init builds it once from a Context, and after that
 * getInstance hands it out, throwing if init has not run. Construction runs these steps in order:
 * it copies ephemeris assets and opens the reader, loads the planet and sign lists, reads the
 * device id and version code, opens the read-write database, creates storage folders, and sets up
 * push and the image loader. The current user is then loaded from UserStore and refreshed against
 * the database. setUser and reloadUser replace the user later, and the class extends Observable so
 * observers can register.
 */
package com.m3.xingzuo.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import b.ak;

import com.brivirel.db.AstroDataDao;
import com.m3.xingzuo.init.AssetCopier;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.Planet;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.UserStore;
import com.m3.xingzuo.zodiac.ZodiacData;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AppSession extends Observable {

    /**
     * The session keeps this Context for the life of the process and uses it for assets, the files
     * dir and UserStore calls.
     */
    private Context context;
    private static AppSession instance;

    private AstroDataDao database;
    private int versionCode;
    private String deviceId;
    // 用户
    private User user;
    private ak ephemerisReader;
    private List<Constellation> constellations = new ArrayList<Constellation>();
    private List<Planet> planets = new ArrayList<Planet>();

    private Typeface symbolTypeface;

    private File appDir;
    private File cacheDir;


    /**
     * Each step stores into a field of this object; the user is loaded not here but by init, once
     * instance is set.
     */
    private AppSession(Context context) {
        // Assigned first because loadStaticData and every later step read this.context.
        this.context = context;
        loadStaticData();
        readDeviceInfo(context);
        openDatabase();
        initDirectories();
        initPush(context);
        initImageLoader(context);
        // Only touches the default greenrobot EventBus so its shared instance exists early; the
        // result is not kept.
        EventBus.getDefault();
    }

    /**
     * Throws IllegalArgumentException until init has stored an instance.
     */
    public static AppSession getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("Session should be initialized");
        return instance;
    }

    /**
     * Synchronized so concurrent first calls build one session; later calls do nothing, even with
     * a different Context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppSession(context);
            // Runs after instance is assigned, so during user loading getInstance already returns
            // this session instead of throwing.
            instance.loadUser(context);
        }
    }

    /**
     * Needs the database opened by the constructor; UserStore.loadUser must return a non-null
     * user, since it is dereferenced at once.
     */
    private void loadUser(Context context) {
        user = UserStore.loadUser(context);
        user.updateLocation(getDatabase());
        user.refreshChart();
    }

    private void initImageLoader(Context context) {
        // Caps images at 480x800 in memory and on disk and uses three download threads in FIFO
        // order. The memory cache is a 2 MiB (2,097,152-byte) LRU, and the disk cache holds at
        // most 50 MiB (52,428,800 bytes) or 100 files, named by hash code.
        ImageLoaderConfiguration cfg = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // ImageLoader is a global singleton, so this configuration applies to every image load in
        // the app.
        ImageLoader.getInstance().init(cfg);
    }

    private void initPush(Context context) {
        PushAgent pa = PushAgent.getInstance(context);
        // Clicks go to AppNotificationClickHandler and incoming notification messages to
        // AppMessageHandler, which stores them; both are set before enable is called.
        pa.setNotificationClickHandler(new AppNotificationClickHandler());
        pa.setMessageHandler(new AppMessageHandler());
        pa.enable();
    }

    private void readDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id needs the phone-state permission; without it the call throws
        // outside any try and aborts construction.
        deviceId = tm.getDeviceId();

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 if the package lookup fails, since the exception is only printed.
            versionCode = pi.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initDirectories() {

        // A missing fonts/symbol.ttf asset makes createFromAsset throw out of the constructor.
        symbolTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/symbol.ttf");

        // Makes an xz folder at the external storage root and a cache folder inside it; mkdir
        // creates only the last folder level.
        appDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "xz");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        cacheDir = new File(appDir, "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

    }

    private void openDatabase() {
        SQLiteDatabase db = null;
        try {
            // Opens files/app.db read-write without the create flag, so the file must already
            // exist; if opening fails, the DAO is still built, around a null database.
            db = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), "app.db").toString(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.database = new AstroDataDao(db);
    }

    /**
     * Runs first in the constructor; run() is called directly rather than on a thread, so the copy
     * finishes before the reader is created.
     */
    private void loadStaticData() {
        // 拷贝星历数据
        new AssetCopier(context).run();
        // 初始化星历文件
        ephemerisReader = new ak(getEphemerisPath());
        // 加载星盘数据
        planets = ZodiacData.getPlanets();
        // Both lists replace the empty ones set at field initialization with what ZodiacData
        // returns.
        constellations = ZodiacData.getSigns();
    }

    public User getUser() {
        return this.user;
    }

    /**
     * Persists the new user before refreshing its location, chart and lunar date; unlike loadUser,
     * this also refreshes the lunar date.
     */
    public void setUser(User user) {
        this.user = user;
        UserStore.saveUser(context, user);

        user.updateLocation(getDatabase());
        user.refreshChart();
        user.refreshLunarDate();
    }

    /**
     * 重新加载用户
     */
    public void reloadUser() {
        // Clears the stored user first, so the load that follows returns whatever UserStore gives
        // for an empty store, which must not be null.
        UserStore.clearUser(context);
        this.user = UserStore.loadUser(context);
        user.updateLocation(getDatabase());
        user.refreshChart();
        user.refreshLunarDate();
    }

    public boolean isLoggedIn() {
        // True only for a non-null user whose token is neither null nor empty.
        return null != user && !TextUtils.isEmpty(user.getToken());
    }

    public AstroDataDao getDatabase() {
        return database;
    }

    public File getAppDir() {
        return appDir;
    }


    public Typeface getSymbolTypeface() {
        return symbolTypeface;
    }

    public ak getEphemerisReader() {
        return ephemerisReader;
    }

    public List<Constellation> getConstellations() {
        return constellations;
    }

    public List<Planet> getPlanets() {
        return planets;
    }

    public String getEphemerisPath() {
        return context.getFilesDir() + File.separator + "/ephe";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

}
