// Stand-in for JPush (cn.jpush.android.api.JPushInterface): there is no push service here; tags are accepted
// and go nowhere. Opened notifications reach the app as its own broadcast (JGBroadcastReceiver).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void setTags(Context context, int sequence, Set<String> tags) {
    }
}
