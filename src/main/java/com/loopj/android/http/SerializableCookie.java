package com.loopj.android.http;

import java.io.Serializable;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Both fields are transient, so serialization stores neither; getCookie prefers clientCookie when
 * it is set.
 */
public class SerializableCookie implements Serializable {
  private transient BasicClientCookie clientCookie;
  private final transient Cookie cookie;

  public SerializableCookie(Cookie cookie) {
    this.cookie = cookie;
  }

  public Cookie getCookie() {
    Cookie ret = this.cookie;
    if (this.clientCookie != null)
      ret = this.clientCookie;
    return ret;
  }
}
