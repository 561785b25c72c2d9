package com.loopj.android.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {
  /**
   * a holds exceptions that are retried and b those that are not; isInstance matching also covers
   * subclasses.
   */
  private static final HashSet<Class<?>> a = new HashSet<Class<?>>();
  private static final HashSet<Class<?>> b = new HashSet<Class<?>>();
  private final int maxRetries;
  private final int d;

  static {
    a.add(NoHttpResponseException.class);
    a.add(UnknownHostException.class);
    a.add(SocketException.class);
    b.add(InterruptedIOException.class);
    b.add(SSLException.class);
  }

  public RetryHandler(int maxRetries, int retryDelay) {
    this.maxRetries = maxRetries;
    this.d = retryDelay;
  }

  /**
   * Returns false for an empty set.
   */
  protected boolean a(HashSet<Class<?>> hashSet, Throwable throwable) {
    Iterator<Class<?>> iterator = hashSet.iterator();
    boolean isInstance = false;
    while (iterator.hasNext()) {
      isInstance = ((Class<?>) iterator.next()).isInstance(throwable);
      if (isInstance) {
        break;
      }
    }
    return isInstance;
  }

  @Override
  public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
    Boolean httpRequestSent = (Boolean) context.getAttribute("http.request_sent");
    boolean sent;
    if ((httpRequestSent != null) && (httpRequestSent.booleanValue())) {
      sent = true;
    } else {
      sent = false;
    }
    boolean retry;
    // With maxRetries 5, executions 1 to 5 may retry, so at most 6 attempts are made.
    if (executionCount > this.maxRetries) {
      retry = false;
    } else {
      // Set a is checked first; exceptions in neither set are retried.
      if (!a(a, exception)) {
        if (!a(b, exception)) {
          retry = true;
        } else {
          retry = false;
        }
      }else {
        retry = true;
      }
    }
    // With no request in the context there is nothing to resend.
    if((retry) && ((HttpUriRequest)context.getAttribute("http.request") == null)) {
      return false;
    }
    if(retry) {
      // Blocks the calling worker thread for the whole delay.
      SystemClock.sleep(this.d);
    } else {
      exception.printStackTrace();
    }
    return retry;
  }
}
