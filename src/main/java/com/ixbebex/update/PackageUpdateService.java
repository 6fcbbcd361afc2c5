/*
 * Downloads the APK of the VersionBean received in onBind to the file from
 * AppUpdateUtil.getPackagePathFile, using the app's shared OkHttpClient. The call is enqueued, so
 * the body is read on OkHttp's thread. Every progress change, and the single success or error
 * outcome, is posted to the main handler for the registered callback. mRunning is set when a
 * download starts and cleared when its result is delivered or the service is destroyed. The
 * service has to be bound before starDownloadTask is called, and a callback set before anything is
 * posted.
 */
package com.ixbebex.update;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载更新包的服务: bound by PackageDownloadHelper with the version to download in the intent extra
 * "version_bean"; saves the APK to AppUpdateUtil.getPackagePathFile and reports progress (0-100),
 * success and failure to its callback on the main thread.
 */
public class PackageUpdateService extends Service {

    /**
     * The binder returns this service itself, so the binding side calls its methods directly.
     */
    private final MessageBinder mBinder = new MessageBinder();
    private VersionBean mVersionBean;
    private IPackageDownloadCallBack mCallBack;
    private Call mCall;
    /**
     * Volatile because it is written on the main thread and by whatever thread calls
     * starDownloadTask.
     */
    private volatile boolean mRunning;

    public class MessageBinder extends Binder {
        public PackageUpdateService getService() {
            return PackageUpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The version to download comes only from the binding intent. starDownloadTask depends on
        // it.
        mVersionBean = (VersionBean) intent.getSerializableExtra("version_bean");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            // Cancels a download still in flight when the service goes away.
            mCall.cancel();
        }
        mRunning = false;
    }

    public void setPackageDownloadCallBack(IPackageDownloadCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 下载是否正在进行
     */
    public boolean isServiceRunning() {
        return mRunning;
    }

    public void starDownloadTask() {
        mRunning = true;
        // The target file is named after the version name.
        final File file = AppUpdateUtil.getPackagePathFile(this, mVersionBean.getApkVersion());
        mCall = AppComponent.obtain(this).getOkHttpClient().newCall(new Request.Builder().url(mVersionBean.getApkUrl()).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Succeeds only for an HTTP success whose body was saved completely. An
                    // IOException while saving reports an error.
                    finish(response.isSuccessful() && save(response.body(), file));
                } catch (IOException e) {
                    finish(false);
                } finally {
                    // The response is closed on every path, including after an exception.
                    response.close();
                }
            }
        });
    }

    private boolean save(ResponseBody body, File file) throws IOException {
        final long total = body.contentLength();
        final InputStream in = body.byteStream();
        final OutputStream out = new FileOutputStream(file);
        try {
            final byte[] buffer = new byte[8192];
            long done = 0;
            // Starts at -1 so that the first chunk always posts a progress value, even 0.
            int lastProgress = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Integer percent: 4096 of 8192 bytes gives 50. If the length is unknown (total 0
                // or below) it stays 0 throughout.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Posts only when the percent changes, so at most about 101 updates go to the main
                // thread however many chunks arrive.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onDownloadProgress(progress);
                        }
                    });
                }
            }
            // With an unknown length, any body that ends normally counts as complete. Otherwise
            // every announced byte must have arrived.
            return total <= 0 || done == total;
        } finally {
            out.close();
        }
    }

    private void finish(final boolean success) {
        // The outcome and the clearing of mRunning both run on the main thread, after any progress
        // already posted.
        post(new Runnable() {
            @Override
            public void run() {
                mRunning = false;
                if (success) {
                    mCallBack.onDownloadSuccess();
                } else {
                    mCallBack.onDownloadError();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        AppExecutors.mainHandler().post(runnable);
    }
}
