// Stand-in for the analytics tracker: page views are kept in memory and dispatch sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class h {
    private static final h instance = new h();

    private final List<String> pending = new ArrayList<String>();
    private String account;

    public static h a() {
        return instance;
    }

    public void a(String accountId, Context context) {
        account = accountId;
    }

    public void a(String pagePath) {
        if (account != null) {
            pending.add(pagePath);
        }
    }

    public void b() {
        pending.clear();
    }

    public void d() {
        account = null;
    }
}
