package eu.evvoza.iptv.arabictvlight.Network;

import android.content.Context;

import com.b.a.e_2;
import com.b.a.f_2;

/**
 * Only the f_2 overload of a changes anything; the e_2 overload is empty.
 */
public class GlideConfiguration implements com.b.a.f.a_2
{
    @Override
    public void a(Context context, e_2 glide) {
    }

    @Override
    public void a(Context context, f_2 builder) {
        builder.a(com.b.a.d.a_2.PREFER_ARGB_8888);
    }
}
