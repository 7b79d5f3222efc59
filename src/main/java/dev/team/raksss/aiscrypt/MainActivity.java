/*
 * A single-screen Android activity converts text to and from AES, signed byte lists, Base32,
 * Base64, binary and hex. A spinner picks one of twelve modes, and ModeSelectedListener resets the
 * fields and attaches the matching click listener to the button. Each click listener runs its
 * conversion, hides the keyboard and calls hideCv, which shows the result card and sets hasResult
 * when tv holds text. onCreateOptionsMenu reads hasResult whenever invalidateOptionsMenu rebuilds
 * the menu, so clear and copy appear only alongside a result. The clear dialog's "Don't show
 * again" choice is kept in shared preferences, and once it is set, later clears skip the dialog.
 */
package dev.team.raksss.aiscrypt;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import dev.team.raksss.aiscrypt.cardview.CardView;
import dev.team.raksss.aiscrypt.core.AESCrypt;
import dev.team.raksss.aiscrypt.core.CodePointUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Base64;

/**
 * The activity is its own long-click listener, and every mode registers it on tv, so a long press
 * on the result copies it.
 */
public class MainActivity extends Activity implements OnLongClickListener {

  private int max = 0;
  /**
   * converted goes up once per item converted in the binary and hex paths; max is set to the item
   * count just before those loops.
   */
  private int converted = 0;

  private Spinner spinner;
  private EditText editText;
  private EditText editPassword;
  private Button button;
  private TextView tv;
  /**
   * The card wrapping the result, made visible by hideCv only while tv holds text.
   */
  private CardView cv;

  /**
   * The index of each entry is the position that ModeSelectedListener compares, so reordering
   * entries means reordering its branches too. Positions 0 to 5 convert from plain text and 6 to
   * 11 convert back in the same order.
   */
  private String[] list = {"Text - AES", "Text - Bytes", "Text - Base32",
      "Text - Base64", "Text - Binary", "Text - Hex",
      "AES - Text", "Bytes - Text", "Base32 - Text", "Base64 - Text",
      "Binary - Text", "Hex - Text"};
  private ArrayAdapter<String> adapter;

  /**
   * These hold the inputs last read by a conversion or a mode change. Each conversion rereads
   * editText before use, and the copy menu item checks editStr.
   */
  private String editStr;
  private String psswdStr;
  /**
   * Set true only by hideCv when tv has text, and read by onCreateOptionsMenu to show or hide
   * clear and copy together.
   */
  private boolean hasResult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ADRTLogCatReader.onContext(this, "com.aide.ui");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    getActionBar().setTitle("AIS Crypt");
    // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    spinner = findViewById(R.id.spin);
    editText = findViewById(R.id.editText);
    editPassword = findViewById(R.id.editPassword);
    button = findViewById(R.id.button);
    tv = findViewById(R.id.tvResult);
    cv = findViewById(R.id.cv);

    // Loads one banner ad into adsView each time the activity is created.
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    AdView adView = findViewById(R.id.adsView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    // spinner_textview lays out the closed spinner and the spinner layout lays out the drop-down
    // rows.
    adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, list);
    adapter.setDropDownViewResource(R.layout.spinner);
    spinner.setAdapter(adapter);
    // The spinner's first selection callback, at position 0 by default, is what attaches
    // TextToAesListener to the button.
    spinner.setOnItemSelectedListener(new ModeSelectedListener());
  }

  /**
   * Returning true consumes the long press, so no further long-click handling runs after the copy.
   */
  public boolean onLongClick(View v) {
    copy();
    return true;
  }

  /**
   * Every selection clears both inputs and the result, hides the card and sets hasResult to false so
   * that clear and copy leave the menu. It then swaps the button's click listener. The button has
   * no listener until this runs; the spinner reports its first selection once it is laid out.
   */
  class ModeSelectedListener implements OnItemSelectedListener {
    public void onItemSelected(AdapterView<?> adapterView, View view,
        int position, long id) {

      // The inputs are captured before every branch below clears the fields, so editStr keeps the
      // old text until the next conversion reads it again.
      editStr = editText.getText().toString();
      psswdStr = editPassword.getText().toString();

      // Every branch changes the listener, the hints and the visibility of the password field.
      // Only positions 0 and 6, the two AES modes, make the password field visible.
      if (position == 0) {
        cv.setVisibility(View.GONE);
        button.setOnClickListener(TextToAesListener);
        tv.setOnLongClickListener(MainActivity.this);
        editText.setText("");
        editPassword.setText("");
        tv.setText("");
        hasResult = false;
        invalidateOptionsMenu();
        editText.setHint("Text to encrypt");
        editPassword.setHint("Enter password");
        editText.setVisibility(View.VISIBLE);
        editPassword.setVisibility(View.VISIBLE);
      } else
        if (position == 1) {
          cv.setVisibility(View.GONE);
          button.setOnClickListener(TextToBytesListener);
          tv.setOnLongClickListener(MainActivity.this);
          editText.setText("");
          editPassword.setText("");
          tv.setText("");
          hasResult = false;
          invalidateOptionsMenu();
          editText.setHint("Text to convert");
          editPassword.setHint("Enter password");
          editText.setVisibility(View.VISIBLE);
          editPassword.setVisibility(View.GONE);
        } else
          if (position == 2) {
            cv.setVisibility(View.GONE);
            button.setOnClickListener(TextToBase32Listener);
            tv.setOnLongClickListener(MainActivity.this);
            editText.setText("");
            editPassword.setText("");
            tv.setText("");
            hasResult = false;
            invalidateOptionsMenu();
            editText.setHint("Text to encrypt");
            editPassword.setVisibility(View.GONE);
          } else
            if (position == 3) {
              cv.setVisibility(View.GONE);
              button.setOnClickListener(TextToBase64Listener);
              tv.setOnLongClickListener(MainActivity.this);
              editText.setText("");
              tv.setText("");
              hasResult = false;
              invalidateOptionsMenu();
              editPassword.setText("");
              editText.setHint("Text to encrypt");
              editPassword.setVisibility(View.GONE);
            } else
              if (position == 4) {
                cv.setVisibility(View.GONE);
                button.setOnClickListener(TextToBinaryListener);
                tv.setOnLongClickListener(MainActivity.this);
                editText.setText("");
                tv.setText("");
                hasResult = false;
                invalidateOptionsMenu();
                editPassword.setText("");
                editText.setHint("Text to encrypt");
                editPassword.setVisibility(View.GONE);
              } else
                if (position == 5) {
                  cv.setVisibility(View.GONE);
                  button.setOnClickListener(TextToHexListener);
                  tv.setOnLongClickListener(MainActivity.this);
                  editText.setText("");
                  tv.setText("");
                  hasResult = false;
                  invalidateOptionsMenu();
                  editPassword.setText("");
                  editText.setHint("Text to convert");
                  editPassword.setVisibility(View.GONE);
                } else
                  if (position == 6) {
                    cv.setVisibility(View.GONE);
                    button.setOnClickListener(AesToTextListener);
                    tv.setOnLongClickListener(MainActivity.this);
                    editText.setText("");
                    tv.setText("");
                    hasResult = false;
                    invalidateOptionsMenu();
                    editPassword.setText("");
                    editText.setHint("Encrypted text");
                    editPassword.setVisibility(View.VISIBLE);
                } else
                  if (position == 7) {
                    cv.setVisibility(View.GONE);
                    button.setOnClickListener(BytesToTextListener);
                    tv.setOnLongClickListener(MainActivity.this);
                    editText.setText("");
                    tv.setText("");
                    hasResult = false;
                    invalidateOptionsMenu();
                    editPassword.setText("");
                    editText.setHint("ex: 65, 73, 83");
                    editPassword.setVisibility(View.GONE);
                } else
                  if (position == 8) {
                    cv.setVisibility(View.GONE);
                    button.setOnClickListener(Base32ToTextListener);
                    tv.setOnLongClickListener(MainActivity.this);
                    editText.setText("");
                    tv.setText("");
                    hasResult = false;
                    invalidateOptionsMenu();
                    editPassword.setText("");
                    editText.setHint("Encrypted text");
                    editPassword.setVisibility(View.GONE);
                  } else
                    if (position == 9) {
                      cv.setVisibility(View.GONE);
                      button.setOnClickListener(Base64ToTextListener);
                      tv.setOnLongClickListener(MainActivity.this);
                      editText.setText("");
                      tv.setText("");
                      hasResult = false;
                      invalidateOptionsMenu();
                      editPassword.setText("");
                      editText.setHint("Encrypted text");
                      editPassword.setVisibility(View.GONE);
                    } else
                      if (position == 10) {
                        cv.setVisibility(View.GONE);
                        button.setOnClickListener(BinaryToTextListener);
                        tv.setOnLongClickListener(MainActivity.this);
                        editText.setText("");
                        tv.setText("");
                        hasResult = false;
                        invalidateOptionsMenu();
                        editPassword.setText("");
                        editText.setHint("Binary to convert");
                        editPassword.setVisibility(View.GONE);
                      } else
                        if (position == 11) {
                          cv.setVisibility(View.GONE);
                          button.setOnClickListener(HexToTextListener);
                          tv.setOnLongClickListener(MainActivity.this);
                          editText.setText("");
                          tv.setText("");
                          hasResult = false;
                          invalidateOptionsMenu();
                          editPassword.setText("");
                          editText.setHint("ex: 41 49 53");
                          editPassword.setVisibility(View.GONE);
                        }

    }

    /**
     * With nothing selected, the button keeps whichever listener it had before.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }

  }

  /**
   * Every button listener keeps the same order: convert, hide the keyboard, then call hideCv.
   * hideCv must run last because it decides from the text the conversion left in tv. Only
   * R.id.button is handled, so on any other view the listener does nothing.
   */
  private OnClickListener TextToAesListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          stringToAES();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Empty text is checked before the password, so if both are empty only the text toast shows. The
   * password goes first and the text second, the same argument order that AEStoString passes to
   * decrypt.
   */
  private void stringToAES() {
    editStr = editText.getText().toString();
    psswdStr = editPassword.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else
      if (psswdStr.equals("")) {
        Toast.makeText(getApplicationContext(), "Please input password", Toast.LENGTH_SHORT).show();
        tv.setText("");
      } else {
        // menu is only set once onCreateOptionsMenu has run. The rebuild that
        // invalidateOptionsMenu starts reads hasResult, which hideCv sets right after this method
        // returns.
        menu.findItem(R.id.clear_text).setVisible(true);
        invalidateOptionsMenu();
        try {
          // tv gets the string that AESCrypt returns, and AEStoString accepts that string back in
          // the AES to Text mode.
          tv.setText(AESCrypt.encrypt(psswdStr, editStr));
        } catch (GeneralSecurityException e) {
        }
      }
  }

  private OnClickListener TextToBytesListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          stringToBytes();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  private void stringToBytes() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      // Arrays.toString gives "[65, 73, 83]", and stripping the brackets leaves the ", " separated
      // form that bytesToString splits on. Java bytes are signed, so a byte of 128 or more prints
      // as a negative number, and bytesToString reads it back the same way.
      tv.setText(Arrays.toString(editStr.getBytes()).replace("[", "").replace("]", ""));
    }
  }

  private OnClickListener TextToBase32Listener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          StringToBase32();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Encodes the text's default-charset bytes with the shared base32 field. Base32toString decodes
   * them and reads them back with the same default charset.
   */
  private void StringToBase32() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      tv.setText(base32.encodeAsString(editStr.getBytes()));
    }
  }

  private OnClickListener TextToBase64Listener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          StringTobase64();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Base64 output is plain ASCII, so turning the encoded bytes into a String with UTF-8 keeps them
   * unchanged. For example, "AIS" (0x41 0x49 0x53) splits into 6-bit groups 16, 20, 37 and 19 and
   * gives "QUlT".
   */
  private void StringTobase64() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      tv.setText(new String(new Base64().encode(editStr.getBytes()), Charset.forName("UTF-8")));
    }
  }

  private OnClickListener TextToHexListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          stringToHex();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Each Unicode code point becomes lower-case hex with no padding, separated by single spaces.
   * For example, "AIS" gives "41 49 53", the form that HexToString and the hint for mode 11
   * expect.
   */
  private void stringToHex() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      StringBuilder sb = new StringBuilder();
      ArrayList<Integer> codePoints = CodePointUtil.codePointsArr(editStr);

      // Records the number of code points as max before the loop runs.
      setMax(codePoints.size());

      for (int i = 0; i < codePoints.size(); i++) {

        sb.append(Integer.toHexString(codePoints.get(i)));

        if (i != codePoints.size() - 1)
          sb.append(" ");

        // tv is rewritten on every pass, so once the loop ends it holds the whole joined string.
        tv.setText(sb);
      }
    }
  }

  private OnClickListener TextToBinaryListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          StringToBinary();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Each code point is written as binary padded to a whole number of 8-digit groups. For example,
   * 'A' (65) is "1000001", which pads to "01000001", and U+20AC (8364) is 14 digits, which pad to
   * 16: "0010000010101100".
   */
  private void StringToBinary() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      final ArrayList<Integer> codePoints = CodePointUtil.codePointsArr(editStr);
      setMax(codePoints.size());
      final StringBuilder sb = new StringBuilder();
      for (int i = 0; i < codePoints.size(); i++) {
        try {
          // toBinaryString has no leading zeros, so appendZero adds them. BinaryToString's
          // parseInt accepts the padded form.
          sb.append(appendZero(Integer.toBinaryString(codePoints.get(i))));

          if (i != codePoints.size() - 1)
            sb.append(' ');

          tv.setText(sb);
          // Counts one converted item after each code point is appended and shown.
          incConverted();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // Left-pads the binary string with zeros up to the next multiple of 8 digits.
  private String appendZero(String str) {
    // i starts at 8 and grows in steps of 8 until it reaches the length. So 7 digits pad to 8,
    // exactly 8 digits stay as they are, and 9 digits pad to 16.
    int length = str.length();
    int i = Byte.SIZE;
    for (; i < length; i += Byte.SIZE);
    StringBuilder sb = new StringBuilder(str);
    while (sb.length() < i)
      sb.insert(0, "0");
    return sb.toString();
  }

  private OnClickListener AesToTextListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          AEStoString();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Any exception from AESCrypt.decrypt shows "ERROR: Not supported" and empties tv. hideCv then
   * finds tv empty and hides the card.
   */
  private void AEStoString() {
    editStr = editText.getText().toString();
    psswdStr = editPassword.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input encrypted text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else
      if (psswdStr.equals("")) {
        Toast.makeText(getApplicationContext(), "Please input password", Toast.LENGTH_SHORT).show();
        tv.setText("");
    } else {
      try {
        tv.setText(AESCrypt.decrypt(psswdStr, editStr));
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), "ERROR: Not supported", Toast.LENGTH_SHORT).show();
        tv.setText("");
      }
    }
  }

  private OnClickListener BytesToTextListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          bytesToString();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Splits on exactly ", ", so "65,73" stays one piece and fails to parse. For example, "65, 73,
   * 83" gives the bytes for "AIS". tv is rebuilt from all bytes written so far after each good
   * element. A bad element shows a toast and empties tv, but the loop keeps going, and the next
   * good element shows everything parsed before it.
   */
  private void bytesToString() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      final String[] splitter = editStr.split(", ");
      // Picks the Object[] overload of setMax, so max becomes the number of pieces.
      setMax(splitter.length);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int i = 0; i < splitter.length; i++) {
        try {
          // Each number is one signed byte, as stringToBytes writes it, and the bytes so far are
          // read with the platform default charset that it encoded with. A value outside -128 to
          // 127 makes parseByte throw, so it reaches the catch.
          bytes.write(Byte.parseByte(splitter[i]));
          tv.setText(new String(bytes.toByteArray()));
        } catch (Exception e) {
          Toast.makeText(getApplicationContext(), "ERROR: Not supported", Toast.LENGTH_SHORT).show();
          tv.setText("");
        }
      }
    }
  }

  private OnClickListener Base32ToTextListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          Base32toString();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Decodes with the same base32 instance that StringToBase32 uses and reads the bytes with the
   * platform default charset. Any exception becomes a toast and an empty tv.
   */
  private void Base32toString() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      try {
        tv.setText(new String(base32.decode(editStr.getBytes())));
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), "ERROR: Not supported", Toast.LENGTH_SHORT).show();
        tv.setText("");
      }
    }
  }

  private OnClickListener Base64ToTextListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          Base64toString();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Decodes with a new Base64 and reads the bytes as UTF-8. Any exception empties tv, so hideCv
   * then hides the card.
   */
  private void Base64toString() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      try {
        tv.setText(new String(new Base64().decode(editStr.getBytes()), Charset.forName("UTF-8")));
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), "ERROR: Not supported", Toast.LENGTH_SHORT).show();
        tv.setText("");
      }
    }
  }

  private OnClickListener HexToTextListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          HexToString();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Each space-separated piece is read as a base-16 code point. Character.toChars gives one char,
   * or a surrogate pair above 0xFFFF, so "41 49 53" gives "AIS". A piece that isn't hex, or a
   * value outside the Unicode range, throws and is caught. A bad piece empties tv, and the next
   * good piece shows again everything parsed so far.
   */
  private void HexToString() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      StringBuilder sb = new StringBuilder();
      String[] splitter = editStr.split(" ");
      setMax(splitter);

      for (int i = 0; i < splitter.length; i++) {
        try {
          sb.append(Character.toChars(Integer.parseInt(splitter[i], 16)));
          incConverted();
          tv.setText(sb);
        } catch (Exception e) {
          Toast.makeText(getApplicationContext(), "ERROR: not supported", Toast.LENGTH_SHORT).show();
          tv.setText("");
        }
      }
    }
  }

  private OnClickListener BinaryToTextListener = new OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button:
          BinaryToString();
          hideKeyboard();
          hideCv();
          break;
      }
    }
  };

  /**
   * Works like HexToString but reads base 2, so "01000001 01001001" gives "AI". The leading zeros
   * that appendZero adds parse without trouble. Splitting on single spaces means a double space
   * yields an empty piece that fails to parse.
   */
  private void BinaryToString() {
    editStr = editText.getText().toString();

    if (editStr.equals("")) {
      Toast.makeText(getApplicationContext(), "Please input text", Toast.LENGTH_SHORT).show();
      tv.setText("");
    } else {
      final StringBuilder sb = new StringBuilder();
      final String[] split = editStr.split(" ");
      setMax(split);
      for (int i = 0; i < split.length; i++) {
        try {
          sb.append(Character.toChars(Integer.parseInt(split[i], 2)));
          incConverted();
          tv.setText(sb);
        } catch (Exception e) {
          Toast.makeText(getApplicationContext(), "ERROR: not supported", Toast.LENGTH_SHORT).show();
          tv.setText("");
        }
      }
    }
  }

  /**
   * Called after every conversion, after the YES of the clear dialog, and after the clear menu
   * item, so the card and menu always follow tv's current text.
   */
  private void hideCv() {
    // The card and the clear and copy menu items are shown only while tv holds text. Each branch
    // rebuilds the menu so that it picks up the new hasResult value.
    if (tv.getText().toString().equals("")) {
      cv.setVisibility(View.GONE);
      hasResult = false;
      invalidateOptionsMenu();
    } else {
      cv.setVisibility(View.VISIBLE);
      hasResult = true;
      invalidateOptionsMenu();
    }
  }

  /**
   * The char[] and Object[] overloads pass their array length here, and the String[] from split
   * selects the Object[] overload.
   */
  public void setMax(int m) {
    this.max = m;
  }

  protected void setMax(char[] src) {
    setMax(src.length);
  }

  protected void setMax(Object[] obj) {
    setMax(obj.length);
  }

  public int getConverted() {
    return converted;
  }

  public void setConverted(int count) {
    this.converted = count;
  }

  /**
   * Adds one per item processed. setConverted can set the count directly.
   */
  public void incConverted() {
    this.converted++;
  }

  /**
   * Hides the keyboard for the window of the currently focused view. Flag 0 hides it however it
   * was opened.
   */
  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
  }

  /**
   * A single codec instance, created with the activity, that both Base32 modes share.
   */
  private Base32 base32 = new Base32();

  /**
   * If "Don't show again" was stored earlier, the fields and result are cleared at once with no
   * dialog. Otherwise the dialog opens, and clearing happens only in ClearConfirmListener. Because
   * it isn't cancelable, the user must press one of its three buttons. The neutral button only
   * saves the preference, so that clear leaves the fields as they are, and later clears skip the
   * dialog.
   */
  private void dialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setIcon(R.drawable.ic_launcher);
    builder.setTitle("AIS Crypt");
    builder.setMessage("Are you sure you want to clear all fields?");
    builder.setCancelable(false);

    builder.setPositiveButton("YES", new ClearConfirmListener());

    builder.setNegativeButton("NO", new DismissListener());

    builder.setNeutralButton("Don't show again", new DontShowAgainListener());

    if (getDialogStatus()) {
      hasResult = false;
      invalidateOptionsMenu();
      tv.setText("");
      editText.setText("");
      editPassword.setText("");
    } else {
      builder.show();
    }
  }

  /**
   * hideCv runs after tv is emptied, so it hides the card and rebuilds the menu without clear and
   * copy.
   */
  private class ClearConfirmListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int whichButton) {
      hasResult = false;
      invalidateOptionsMenu();
      tv.setText("");
      editText.setText("");
      editPassword.setText("");
      hideCv();
    }
  }

  private class DismissListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }

  /**
   * Stores true under the "item" key, which getDialogStatus reads on the next clear.
   */
  private class DontShowAgainListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
      storeDialogStatus(true);
    }
  }

  /**
   * Puts tv's current text on the clipboard as plain text. This runs from both the long press on
   * tv and the copy menu item.
   */
  private void copy() {
    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    cm.setText(tv.getText().toString());
    Toast.makeText(getApplicationContext(), "Successfully copied", Toast.LENGTH_SHORT).show();
  }

  /**
   * Holds the menu from the latest onCreateOptionsMenu, so stringToAES can reach its items
   * directly.
   */
  private Menu menu;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu, menu);

    // hasResult drives both clear and copy together. Callers change hasResult and then call
    // invalidateOptionsMenu to rebuild the menu.
    if (hasResult) {
      menu.findItem(R.id.clear_text).setVisible(true);
      menu.findItem(R.id.copy_text).setVisible(true);
    } else {
      menu.findItem(R.id.clear_text).setVisible(false);
      menu.findItem(R.id.copy_text).setVisible(false);
    }

    // Kept only after the items' visibility is set, so the stored menu matches hasResult.
    this.menu = menu;
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.clear_text:
        // hideCv runs right after dialog returns. While the dialog is open, tv still has text, so
        // the card stays until YES clears it.
        dialog();
        hideCv();
        break;
      case R.id.copy_text:
        if (editStr.equals("") && editPassword.equals(""))
          Toast.makeText(getApplicationContext(), "No text to copy", Toast.LENGTH_SHORT).show();
        else
          copy();
        break;
      case R.id.about_menu:
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("About");
        // Inflated with no parent because the dialog supplies the container through setView.
        View con = getLayoutInflater().inflate(R.layout.about, null);
        alert.setView(con);
        alert.setPositiveButton(android.R.string.ok, null);
        alert.show();
        break;
    }
    // Returns the superclass result, and this is the same for every item, handled or not.
    return super.onOptionsItemSelected(item);
  }

  /**
   * apply saves in the background, to the "CheckItem" preferences file under the "item" key.
   */
  private void storeDialogStatus(boolean isChecked) {
    SharedPreferences mSharedPreferences = getSharedPreferences("CheckItem", MODE_PRIVATE);
    Editor mEditor = mSharedPreferences.edit();
    mEditor.putBoolean("item", isChecked);
    mEditor.apply();
  }

  /**
   * Defaults to false, so the confirmation dialog keeps appearing until the neutral button stores
   * true.
   */
  private boolean getDialogStatus() {
    SharedPreferences mSharedPreferences = getSharedPreferences("CheckItem", MODE_PRIVATE);
    return mSharedPreferences.getBoolean("item", false);
  }

}
