package com.loopj.android.http;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * AsyncHttpClient rejects a handler whose a() returns true and reports body-building failures
 * through b(0, null, null, e).
 */
public interface ac {
  public abstract void a(URI uri);

  public abstract void a(HttpResponse httpResponse);

  public abstract void a(boolean flag);

  public abstract void a(Header[] headers);

  public abstract boolean a();

  public abstract void b(int value);

  public abstract void b(int current, int total);

  public abstract void b(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

  public abstract void f();

  public abstract void g();

  public abstract void h();
}
