/*
 * Handles push broadcasts. When the action marks an opened notification and an extras JSON string
 * is present, it reads id, state and channel from that JSON and starts MainContentActivity with
 * them as string extras. Any other broadcast is only logged.
 */
package com.example.sdtz.smapull.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JGBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("==","action:"+action);

        // The extras bundle may be missing. The "cn.jpush.android.EXTRA" entry, when present,
        // holds the JSON string parsed below.
        String extras=intent.getStringExtra("cn.jpush.android.EXTRA");
        Log.d("==", "extras:"+extras);

        // Both conditions must hold. Any other action, or an opened notification with no extras,
        // ends after the two log lines.
        if (action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED") && extras != null){
            //打开自定义的Activity
            try
            {
                JSONObject json=new JSONObject(extras);
                // Defaults apply when a key is absent: state falls back to "0" and channel to
                // "286". The id default is never sent, because the launch happens only inside the
                // id branch.
                String id="0";
                String state="0";
                String channelId = "286";
                if (json.has("state")){
                    state=json.getString("state").toString();
                }
                if (json.has("channel")) {
                    channelId=json.getString("channel").toString();
                }
                // With no id key nothing is launched, even when state and channel were present.
                if (json.has("id")){
                    id = json.getString("id").toString();
                    Intent i = new Intent(context, MainContentActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    // SINGLE_TOP reuses MainContentActivity if it is already on top instead of
                    // stacking a second copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("id",id);
                    i.putExtra("state",state);
                    i.putExtra("channel",channelId);
                    //打开一个Activity
                    context.startActivity(i);
                }

            }catch (JSONException e)
            {
                // Extras that are not valid JSON end here, and no activity is started.
                Log.d("==",e.toString());
                e.printStackTrace();
            }
        }
    }
}
