/*
 * Volley JSON object request whose queue priority can be set after construction. RequestQueue
 * orders waiting requests by getPriority, so raising it here lets this request leave the queue
 * ahead of lower-priority ones.
 */
package eu.evvoza.iptv.arabictvlight.Network;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class PriorityJsonRequest extends JsonObjectRequest
{
    private Request.Priority priority;

    public PriorityJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(method, url, jsonRequest, listener, errorListener);
    }
    /**
     * Optional; until it is called, or after null is passed, getPriority() reports NORMAL.
     */
    public void setPriority(Request.Priority priority) {
        this.priority = priority;
    }
    @Override
    public Request.Priority getPriority() {
        return priority != null ? priority : Request.Priority.NORMAL;
    }
}
