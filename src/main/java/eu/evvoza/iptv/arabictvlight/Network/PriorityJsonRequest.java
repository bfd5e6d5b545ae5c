package eu.evvoza.iptv.arabictvlight.Network;

import com.a.a.a.h;
import com.a.a.n;
import com.a.a.p;

import org.json.JSONObject;

public class PriorityJsonRequest extends h
{
    private n.a_2 priority;

    public PriorityJsonRequest(int method, String url, JSONObject jsonRequest, p.b<JSONObject> listener, p.a_2 errorListener)
    {
        super(method, url, jsonRequest, listener, errorListener);
    }
    /**
     * Optional; until it is called, or after null is passed, s() reports NORMAL.
     */
    public void setPriority(n.a_2 priority) {
        this.priority = priority;
    }
    @Override
    public n.a_2 s() {
        return priority != null ? priority : n.a_2.NORMAL;
    }
}
