// Stand-in for the particle effect the app calls as com.e.a.e_2: c(view, count) sends the drawable up from the
// view and fades it out over the time to live, in the activity's content layer.
package com.e.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class e_2 {
    private final Activity activity;
    private final int drawableId;
    private final long timeToLive;

    public e_2(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.drawableId = drawableId;
        this.timeToLive = timeToLive;
    }

    // speed and angle range, rotation speed, acceleration: the motion of the real particles
    public e_2 a(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public e_2 b(float rotationSpeed) {
        return this;
    }

    public e_2 a(float acceleration, int angle) {
        return this;
    }

    public void c(View emitter, int count) {
        final ViewGroup layer = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableId);
        int[] at = new int[2], base = new int[2];
        emitter.getLocationInWindow(at);
        layer.getLocationInWindow(base);
        particle.setX(at[0] - base[0]);
        particle.setY(at[1] - base[1]);
        layer.addView(particle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        particle.animate().translationYBy(-300f).alpha(0f).setDuration(timeToLive)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeView(particle);
                    }
                });
    }
}
