// Stand-in for the Google Mobile Ads SDK's ad listener: a() runs when a shown ad closes, b() when
// an ad has loaded.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void b() {
    }
}
