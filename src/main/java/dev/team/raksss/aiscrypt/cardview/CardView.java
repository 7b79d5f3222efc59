package dev.team.raksss.aiscrypt.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The card around the result, shown while the result holds text.
 */
public class CardView extends FrameLayout {

  public CardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
