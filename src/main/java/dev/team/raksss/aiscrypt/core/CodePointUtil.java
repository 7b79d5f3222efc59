package dev.team.raksss.aiscrypt.core;

import java.util.ArrayList;

public class CodePointUtil {

  /**
   * The Unicode code points of str in order; a surrogate pair gives one code point.
   */
  public static ArrayList<Integer> codePointsArr(String str) {
    ArrayList<Integer> codePoints = new ArrayList<Integer>();
    int i = 0;
    while (i < str.length()) {
      final int codePoint = str.codePointAt(i);
      codePoints.add(codePoint);
      i += Character.charCount(codePoint);
    }
    return codePoints;
  }
}
