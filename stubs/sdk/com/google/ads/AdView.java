// Stand-in for the ad SDK's banner view. It is a real view of the banner's size that shows no ad
// and makes no network call: every request is answered "no fill" to its listener.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements a {
    private b listener;

    public AdView(Activity activity, f size, String adUnitId) {
        super(activity);
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(c request) {
        if (listener != null) {
            listener.a(this, d.NO_FILL);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getSuggestedMinimumHeight());
    }
}
