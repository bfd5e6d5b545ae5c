/*
 * Downloads an update package when the shared api flag, set by SystemService's update check, says
 * one is available, and reports the outcome to the caller's ResultReceiver. The Retrofit call runs
 * synchronously on the IntentService worker thread and streams the body into update.apk in the
 * app's external files directory. The result bundle carries the update flag and the file path. It
 * is sent when the stream ends, when the download fails, or at once when no update is flagged.
 */
package eu.evvoza.iptv.arabictvlight.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.Toast;

import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.interfaces.RetrofitInterface;
import eu.evvoza.iptv.arabictvlight.models.Download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateService extends IntentService {
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();
    private ResultReceiver resultReceiver;
    private boolean background;
    private boolean updateAvailable = false;
    /**
     * Stays null until saveApk runs, so a result sent without a download reports the path as the
     * string "null".
     */
    private File outputFile;
    private int totalMb;

    public UpdateService() {
        super("UpdateService");
    }

    private void downloadUpdate() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(api.getApiUrl())
                .build();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);

        // Non-2xx responses are turned into an IOException so that HTTP errors and I/O failures
        // share one handler. That handler shows the message, clears the update flag and still
        // sends a result.
        Call<ResponseBody> request = retrofitInterface.downloadFile();
        try {
            Response<ResponseBody> response = request.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            saveApk(response.body());
        } catch (IOException e) {
            e.printStackTrace();
            // Toast needs a thread with a Looper, so the message is posted to the main looper
            // instead of being shown from the worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            updateAvailable = false;
            sendResult();
        }
    }

    private void logProgress(Download download) {
        System.out.println("UpdateService -> downloading..." + String.format("Downloaded (%d/%d) MB",download.getCurrentFileSize(), download.getTotalFileSize()));
    }

    /**
     * Copies the body in 4 KB chunks. For example, with a 15,728,640-byte body, totalMb is 15, and
     * after 5,242,880 bytes current is 5 and progress is 25. Progress is logged at most about once
     * per second: timeCount advances by one per log, so the next log needs elapsed time above the
     * next whole-second mark.
     */
    private void saveApk(ResponseBody body) throws IOException {
        int count;
        byte data[] = new byte[4096];
        long fileSize = body.contentLength();
        InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
        outputFile = new File(getExternalFilesDir(null), "update.apk");
        OutputStream output = new FileOutputStream(outputFile);
        long total = 0;
        long startTime = System.currentTimeMillis();
        int timeCount = 1;
        while ((count = bis.read(data)) != -1) {

            total += count;
            totalMb = (int) (fileSize / (Math.pow(1024, 2)));
            double current = Math.round(total / (Math.pow(1024, 2)));

            // Multiplying before dividing keeps whole-number precision; total*100 stays within
            // long range for any realistic file size.
            int progress = (int) ((total * 100) / fileSize);

            long currentTime = System.currentTimeMillis() - startTime;

            Download download = new Download();
            download.setTotalFileSize(totalMb);

            if (currentTime > 1000 * timeCount) {
                download.setCurrentFileSize((int) current);
                download.setProgress(progress);
                logProgress(download);
                timeCount++;
            }

            output.write(data, 0, count);
        }
        finishDownload();
        output.flush();
        output.close();
        bis.close();

    }

    private void finishDownload() {
        sendResult();
    }

    private void sendResult() {
        System.out.println("UpdateService -> ... " + outputFile);
        Bundle bundle = new Bundle();
        String resultValue = "UpdateService Result OK -> Background:" + background;
        bundle.putString("resultValue", resultValue);
        bundle.putBoolean("background", background);
        bundle.putBoolean("update", updateAvailable);
        bundle.putString("path", String.valueOf(outputFile));
        resultReceiver.send(Activity.RESULT_OK, bundle);
    }

    /**
     * Branches on the update flag, so SystemService's update response must already have arrived
     * for a download to happen.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        System.out.println("UpdateService -> onHandleIntent");

        this.resultReceiver = workIntent.getParcelableExtra("receiver");
        this.background = workIntent.getBooleanExtra("background", true);

        if(api.isUpdateAvailable()){
            updateAvailable = true;
            downloadUpdate();
        }else{
            updateAvailable = false;
            sendResult();
        }


    }


}
