// Stand-in for the IDE's log bridge, which forwards the app's log to the IDE app on the device.
// That host program is not rebuilt here: onContext does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

  public static void onContext(Context context, String ideApp) {
  }
}
