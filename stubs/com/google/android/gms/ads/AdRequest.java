// Stand-in for Google's Play services ads SDK: a request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
