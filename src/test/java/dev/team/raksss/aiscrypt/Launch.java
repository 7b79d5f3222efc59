/*
 * Launches MainActivity in Robolectric and prints what a user would first see: the action bar
 * title, every spinner mode with the selected one starred, and the hint of each input field that
 * is visible. It asserts nothing, so it only reports.
 */
package dev.team.raksss.aiscrypt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity in Robolectric, its host here, and prints what the screen shows. Run it with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the queued main-looper tasks, so work posted during setup has taken effect before the
    // views are read.
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("Title: " + activity.getActionBar().getTitle());
    Spinner spinner = activity.findViewById(R.id.spin);
    for (int i = 0; i < spinner.getCount(); i++) {
      System.out.println((i == spinner.getSelectedItemPosition() ? "* " : "  ") + spinner.getItemAtPosition(i));
    }
    for (int id : new int[] {R.id.editText, R.id.editPassword}) {
      EditText field = activity.findViewById(id);
      if (field.getVisibility() == View.VISIBLE) {
        System.out.println("Field: " + field.getHint());
      }
    }
  }
}
