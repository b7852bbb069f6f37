/*
 * Forwards both overloads of a to static methods of O.f_2, passing every argument through
 * unchanged.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import java.util.Set;

public class i_2 {
    public void a(WebView webView, String s) {
        O.f_2.j(webView, s);
    }

    public void a(WebView webView, String s, Set<String> set, O.f_2.a_2 listener) {
        O.f_2.b(webView, s, set, listener);
    }
}
