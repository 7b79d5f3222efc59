/*
 * Each test gets a fresh activity from start(), and every helper that acts on the screen idles the
 * main looper afterwards, so posted work lands before anything is asserted. Most tests go through
 * convert, which picks a mode, fills both fields, focuses the text, taps the button and returns
 * the result text. Outcomes are read from the result view, the latest toast, the card's
 * visibility, the options menu items, the clipboard, shared preferences and the latest alert
 * dialog. Modes are addressed by spinner position.
 */
package dev.team.raksss.aiscrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the app driven as a user drives it: pick a mode, type, tap the button, read the
 * result, the toast, the menu and the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * The two error toasts differ only in case. The AES and bytes modes show the capitalised form,
   * and the binary and hex modes show the lower-case one, so each test asserts the exact string.
   */
  private static final String NOT_SUPPORTED = "ERROR: Not supported";
  private static final String NOT_SUPPORTED_LOWER = "ERROR: not supported";

  private MainActivity activity;
  private Spinner spinner;
  private EditText text;
  private EditText password;
  private TextView result;

  /**
   * The view lookups rely on setup() having inflated the layout, so they must come after the
   * activity is built.
   */
  @Before
  public void start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    spinner = activity.findViewById(R.id.spin);
    text = activity.findViewById(R.id.editText);
    password = activity.findViewById(R.id.editPassword);
    result = activity.findViewById(R.id.tvResult);
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Selecting a mode clears the fields and switches hints, as
   * pickingAModeClearsAllAndShowsItsFields shows. Idling lets anything the selection posts run
   * before the next step.
   */
  private void pick(int mode) {
    spinner.setSelection(mode);
    idle();
  }

  /**
   * Order matters: picking a mode clears the text, so the mode is set first and the fields after.
   * The result is empty when the activity rejects the input.
   */
  private String convert(int mode, String input, String pw) {
    pick(mode);
    text.setText(input);
    password.setText(pw);
    // The click then runs with a focused view, as it would after typing on a device.
    shadowOf(activity).setCurrentFocus(text);
    activity.findViewById(R.id.button).performClick();
    idle();
    return result.getText().toString();
  }

  /**
   * For modes that hide the password field, an empty password is passed.
   */
  private String convert(int mode, String input) {
    return convert(mode, input, "");
  }

  private boolean cardShown() {
    return activity.findViewById(R.id.cv).getVisibility() == View.VISIBLE;
  }

  private boolean menuShows(int id) {
    return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
  }

  /**
   * A rejected input leaves the result empty and shows a toast. The latest toast persists across
   * steps, so loops reset it first.
   */
  private void assertError(String toast) {
    assertEquals("", result.getText().toString());
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
  }

  private void clickMenu(int id) {
    shadowOf(activity).clickMenuItem(id);
    idle();
  }

  /**
   * which is AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL, pressed on the most
   * recently shown dialog.
   */
  private void clickDialog(int which) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    idle();
  }

  /**
   * getPrimaryClip returns null if nothing was copied, so this throws instead of returning a
   * value.
   */
  private String clipboard() {
    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    return cm.getPrimaryClip().getItemAt(0).getText().toString();
  }

  @Test
  public void startShowsTitleModesHintsAndAboutOnly() {
    assertEquals("AIS Crypt", activity.getActionBar().getTitle());
    // Positions 0 to 5 convert from text and 6 to 11 convert back in the same order, so mode m+6
    // undoes mode m.
    assertEquals(12, spinner.getCount());
    assertEquals("Text - AES", spinner.getSelectedItem());
    assertEquals("Hex - Text", spinner.getItemAtPosition(11));
    assertEquals("Text to encrypt", text.getHint().toString());
    assertEquals("Enter password", password.getHint().toString());
    assertFalse(cardShown());
    assertTrue(menuShows(R.id.about_menu));
    assertFalse(menuShows(R.id.clear_text));
    assertFalse(menuShows(R.id.copy_text));
  }

  @Test
  public void pickingAModeClearsAllAndShowsItsFields() {
    convert(3, "AIS");
    assertTrue(cardShown());

    // Mode 6 is AES to text: its hint changes and the password field shows, while mode 1 hides it.
    pick(6);
    assertEquals("", text.getText().toString());
    assertEquals("", result.getText().toString());
    assertFalse(cardShown());
    assertFalse(menuShows(R.id.copy_text));
    assertEquals("Encrypted text", text.getHint().toString());
    assertEquals(View.VISIBLE, password.getVisibility());

    pick(1);
    assertEquals("Text to convert", text.getHint().toString());
    assertEquals(View.GONE, password.getVisibility());
  }

  @Test
  public void textToAesGivesBase64AndShowsCardAndMenu() {
    String cipher = convert(0, "hello", "pw");
    // The exact cipher text is not asserted; aesToTextReversesTextToAes checks it by decrypting
    // instead.
    assertTrue(cipher.matches("[A-Za-z0-9+/]+=*"));
    assertTrue(cardShown());
    assertTrue(menuShows(R.id.clear_text));
    assertTrue(menuShows(R.id.copy_text));
  }

  @Test
  public void aesToTextReversesTextToAes() {
    String cipher = convert(0, "hello", "pw");
    assertEquals("hello", convert(6, cipher, "pw"));
  }

  @Test
  public void aesToTextFailsOnWrongPasswordOrPlainText() {
    String cipher = convert(0, "hello", "pw");
    // A password one letter off must be refused, and plain "hello" is not valid cipher text. Both
    // give the same toast and no card.
    convert(6, cipher, "px");
    assertError(NOT_SUPPORTED);
    assertFalse(cardShown());

    convert(6, "hello", "pw");
    assertError(NOT_SUPPORTED);
  }

  @Test
  public void aesModesAskForTextThenPassword() {
    // Each missing field has its own toast, and mode 6 calls its text "encrypted text".
    convert(0, "", "pw");
    assertError("Please input text");
    convert(0, "hello", "");
    assertError("Please input password");
    convert(6, "", "pw");
    assertError("Please input encrypted text");
    convert(6, "QUlT", "");
    assertError("Please input password");
  }

  @Test
  public void emptyTextIsRefusedInEveryOtherMode() {
    // Every mode except 0 and 6, whose messages are checked in aesModesAskForTextThenPassword.
    for (int mode : new int[] {1, 2, 3, 4, 5, 7, 8, 9, 10, 11}) {
      // Without this reset, the same message left over from the previous mode would pass the
      // assertion.
      ShadowToast.reset();
      convert(mode, "");
      assertError("Please input text");
      assertFalse(cardShown());
    }
  }

  @Test
  public void textToBytes() {
    assertEquals("65, 73, 83", convert(1, "AIS"));
  }

  @Test
  public void bytesToText() {
    assertEquals("AIS", convert(7, "65, 73, 83"));
    // The output is the signed Java bytes of UTF-8: é gives two bytes (-61, -87) and € gives
    // three, and mode 7 joins them back.
    assertEquals("-61, -87, -30, -126, -84", convert(1, "\u00e9\u20ac"));
    assertEquals("\u00e9\u20ac", convert(7, "-61, -87, -30, -126, -84"));
  }

  @Test
  public void bytesToTextNeedsCommaAndSpace() {
    // The separator must be exactly ", " so "65,73" is refused.
    convert(7, "65,73");
    assertError(NOT_SUPPORTED);
  }

  @Test
  public void textToBase32() {
    assertEquals("IFEVG===", convert(2, "AIS"));
  }

  @Test
  public void base32ToText() {
    assertEquals("AIS", convert(8, "IFEVG==="));
  }

  @Test
  public void textToBase64() {
    assertEquals("QUlT", convert(3, "AIS"));
  }

  @Test
  public void base64ToText() {
    assertEquals("AIS", convert(9, "QUlT"));
  }

  @Test
  public void textToBinary() {
    assertEquals("01000001 01001001 01010011", convert(4, "AIS"));
  }

  @Test
  public void textToBinaryPadsWideCodePointsToWholeBytes() {
    // Each code point becomes whole bytes with no spaces inside. U+0100 needs 9 bits, so it gets
    // 16 digits. The surrogate pair is one code point, U+1F600, which needs 17 bits and so gets 24
    // digits.
    assertEquals("0000000100000000", convert(4, "\u0100"));
    assertEquals("000000011111011000000000", convert(4, "\uD83D\uDE00"));
  }

  @Test
  public void binaryToText() {
    assertEquals("AIS", convert(10, "01000001 01001001 01010011"));
  }

  @Test
  public void binaryToTextRefusesOtherDigits() {
    convert(10, "012");
    assertError(NOT_SUPPORTED_LOWER);
  }

  @Test
  public void textToHexWritesWholeCodePoints() {
    assertEquals("41 49 53", convert(5, "AIS"));
    // Hex is written per code point in lower case, without padding to whole bytes, so the
    // surrogate pair becomes 1f600.
    assertEquals("41 1f600", convert(5, "A\uD83D\uDE00"));
  }

  @Test
  public void hexToText() {
    assertEquals("AIS", convert(11, "41 49 53"));
  }

  @Test
  public void hexToTextRefusesNonHex() {
    convert(11, "zz");
    assertError(NOT_SUPPORTED_LOWER);
  }

  @Test
  public void longPressCopiesResult() {
    convert(3, "AIS");
    // A long press on the result copies it, just as the copy menu item does.
    result.performLongClick();
    assertEquals("QUlT", clipboard());
    assertEquals("Successfully copied", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void menuCopyCopiesResult() {
    convert(2, "AIS");
    clickMenu(R.id.copy_text);
    assertEquals("IFEVG===", clipboard());
    assertEquals("Successfully copied", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void clearAsksThenYesClearsAll() {
    convert(0, "hello", "pw");
    clickMenu(R.id.clear_text);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Are you sure you want to clear all fields?",
        shadowOf(dialog).getMessage().toString());
    // Showing the dialog alone changes nothing until a button is pressed.
    assertTrue(cardShown());

    clickDialog(AlertDialog.BUTTON_POSITIVE);
    assertEquals("", text.getText().toString());
    assertEquals("", password.getText().toString());
    assertEquals("", result.getText().toString());
    assertFalse(cardShown());
    assertFalse(menuShows(R.id.clear_text));
    assertFalse(menuShows(R.id.copy_text));
  }

  @Test
  public void clearNoKeepsAll() {
    String cipher = convert(0, "hello", "pw");
    clickMenu(R.id.clear_text);
    clickDialog(AlertDialog.BUTTON_NEGATIVE);
    assertEquals("hello", text.getText().toString());
    assertEquals("pw", password.getText().toString());
    assertEquals(cipher, result.getText().toString());
    assertTrue(cardShown());
  }

  @Test
  public void clearDontShowAgainKeepsAllNowAndClearsLaterWithoutAsking() {
    convert(3, "AIS");
    clickMenu(R.id.clear_text);
    // Neutral keeps everything for now but stores true under "item" in the "CheckItem"
    // preferences, so later clears skip the dialog.
    clickDialog(AlertDialog.BUTTON_NEUTRAL);
    assertEquals("QUlT", result.getText().toString());
    assertTrue(activity.getSharedPreferences("CheckItem", Context.MODE_PRIVATE)
        .getBoolean("item", false));

    // Forgets the earlier dialog, so the null below proves that no new dialog was shown.
    ShadowAlertDialog.reset();
    clickMenu(R.id.clear_text);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("", text.getText().toString());
    assertEquals("", result.getText().toString());
    assertFalse(cardShown());
    assertFalse(menuShows(R.id.copy_text));
  }

  @Test
  public void aboutShowsAboutLayout() {
    clickMenu(R.id.about_menu);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("About", shadowOf(dialog).getTitle().toString());
    // The about layout's first child holds the app name.
    ViewGroup about = (ViewGroup) shadowOf(dialog).getView();
    assertEquals("AIS Crypt", ((TextView) about.getChildAt(0)).getText().toString());
    assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
  }
}
