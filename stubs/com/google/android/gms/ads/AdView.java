// Stand-in for Google's Play services ads SDK: the banner is an empty view, and loadAd loads
// nothing, as no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
  }
}
