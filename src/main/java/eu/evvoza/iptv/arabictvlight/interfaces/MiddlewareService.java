/*
 * Retrofit declarations for two GET requests to the host-root /epg_flat.php, each returning a
 * ModelEPGchannel list.
 */
package eu.evvoza.iptv.arabictvlight.interfaces;

import eu.evvoza.iptv.arabictvlight.models.ModelEPGchannel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/*
PHP MIDDLEWARE SERVICE
 */
public interface MiddlewareService {
    @GET("/epg_flat.php")
    public Call<List<ModelEPGchannel>> getEPGwithCredentials(@Query("username") String username, @Query("password") String password);

    /**
     * Same endpoint; the device is identified by mac_address query parameter instead of
     * credentials.
     */
    @GET("/epg_flat.php")
    public Call<List<ModelEPGchannel>> getEPGwithMacAddress(@Query("mac_address") String macAddress);

}
