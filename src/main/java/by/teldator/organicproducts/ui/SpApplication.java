/*
 * Sets up process-wide services when the application starts: a default handler that logs uncaught
 * exceptions through ExceptionUtils and then passes them on, the Universal Image Loader singleton,
 * and the Core object. getCore builds Core lazily, so after shutdownCore clears it the next call
 * creates a new one.
 */
package by.teldator.organicproducts.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.StrictMode;

import by.teldator.organicproducts.core.Core;
import by.teldator.organicproducts.utils.exceptions.ExceptionUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class SpApplication extends Application {

    public static final String TAG = SpApplication.class.getName();
    private Core core = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before the image loader and core are built, so failures during their setup are
        // logged as well. The platform's handler then ends the process as before.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            private static final String TAG = "SpUncaughtExceptionHandler";

            @SuppressLint("CommitPrefEdits")
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ExceptionUtils.error(TAG, ex);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });

        // Loader threads run at priority 3, which is NORM_PRIORITY 5 minus 2. The memory cache
        // keeps one size per image, disk cache files are named by the MD5 of their key, and the
        // disk cache is capped at 15 MiB, or 15,728,640 bytes. The newest request is served first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(15 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());

        initCore();
    }

    private void initCore() {
        core = new Core(this);
    }

    public Core getCore() {
        if (core == null) {
            initCore();
        }
        return core;
    }

    /**
     * Only drops the reference; the next getCore call builds a fresh Core.
     */
    public void shutdownCore() {
        core = null;
    }

    @SuppressWarnings("unused")
    private void enableStrictMode() {
        final StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                new StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls()
                                                     .detectNetwork() // or .detectAll() for all detectable problems
                                                     .penaltyDialog()
                                                     .penaltyLog();
        StrictMode.setThreadPolicy(threadPolicyBuilder.build());
        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder().detectActivityLeaks().detectLeakedClosableObjects()
                                                 .detectLeakedSqlLiteObjects().penaltyLog().build());
    }
}
