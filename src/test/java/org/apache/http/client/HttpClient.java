package org.apache.http.client;

/**
 * Host stand-in for the platform's legacy Apache HTTP interface. Volley.newRequestQueue(Context)
 * (FavoriteUpdater) names it in a branch for old Android versions; a device defers that check, the
 * JVM's verifier must load the type. Nothing calls it.
 */
public interface HttpClient {
}
