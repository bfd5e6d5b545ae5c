/*
 * Retrofit call fetching update/update.apk against the base URL, streamed rather than buffered.
 */
package eu.evvoza.iptv.arabictvlight.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

/*
INTERFACE FOR APK DOWNLOADER
 */
public interface RetrofitInterface {

    @GET("update/update.apk")
    @Streaming
    Call<ResponseBody> downloadFile();
}
