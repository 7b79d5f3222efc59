// Stand-in for Google's Play services ads SDK, which is not served here. The ad service is not
// rebuilt: initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

  public static void initialize(Context context, String applicationId) {
  }
}
