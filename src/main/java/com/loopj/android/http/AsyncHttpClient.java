package com.loopj.android.http;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class AsyncHttpClient {
  final Map<String, String> g;
  private int a = 10;
  private ExecutorService threadPool;
  private int timeout = 10000 /* 10 seconds */;
  private final HttpContext httpContext;
  private final DefaultHttpClient httpClient;
  private final Map<Context, List<RequestHandle>> requestMap;
  private boolean h = true;

  public AsyncHttpClient() {
    // Defaults to the standard SSL socket factory on ports 80 and 443.
    this(false, 80, 443);
  }

  public AsyncHttpClient(boolean fix, int httpPort, int httpsPort) {
    this(a(fix, httpPort, httpsPort));
  }

  public AsyncHttpClient(SchemeRegistry registry) {
    BasicHttpParams httpParams = new BasicHttpParams();
    // Field initializers have already run, so these see a = 10 and timeout = 10000 ms. The same 10
    // s applies to pool waits, connecting and reading.
    ConnManagerParams.setTimeout(httpParams, timeout);
    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(a));
    // The total pool size equals the per-route limit, so one host can use the whole pool.
    ConnManagerParams.setMaxTotalConnections(httpParams, 10);
    HttpConnectionParams.setSoTimeout(httpParams, timeout);
    HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
    HttpConnectionParams.setTcpNoDelay(httpParams, true);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, registry);
    threadPool = a();
    // Weak keys let entries vanish once a Context is garbage collected; the wrapper synchronizes
    // only single calls.
    requestMap = Collections.synchronizedMap(new WeakHashMap<Context, List<RequestHandle>>());
    g = new HashMap<String, String>();
    httpContext = new SyncBasicHttpContext(new BasicHttpContext());
    httpClient = new DefaultHttpClient(cm, httpParams);
    httpClient.addRequestInterceptor(new b(this));

    httpClient.addResponseInterceptor(new c(this));

    // Index 0 places d ahead of b in the request interceptor chain.
    httpClient.addRequestInterceptor(new d(this), 0);
    // Up to 5 retries with 1500 ms between attempts; see RetryHandler.
    httpClient.setHttpRequestRetryHandler(new RetryHandler(5, 1500));
  }

  private HttpEntity a(RequestParams params, final ac responseHandler) {
    HttpEntity entity = null;
    if (params != null) {
      try {
        // On IOException the handler gets b(0, null, null, e), and the request still goes out with
        // no body.
        entity = params.getEntity(responseHandler);
      } catch (IOException e) {
        if (responseHandler != null) {
          responseHandler.b(0, null, null, e);
        } else {
          e.printStackTrace();
        }
      }
    }
    return entity;
  }

  private HttpEntityEnclosingRequestBase a(HttpEntityEnclosingRequestBase requestBase,
      HttpEntity entity) {
    // A null entity leaves the request without a body.
    if (entity != null) {
      requestBase.setEntity(entity);
    }
    return requestBase;
  }

  private static SchemeRegistry a(boolean fix, int httpPort, int httpsPort) {
    if (fix) {
      Log.d("AsyncHttpClient", "Beware! Using the fix is insecure, as it doesn't verify SSL certificates.");
    }
    // Non-positive ports fall back to 80 and 443.
    if (httpPort <= 0) {
      Log.d("AsyncHttpClient", "Invalid HTTP port number specified, defaulting to 80");
      httpPort = 80;
    }
    if (httpsPort <= 0) {
      Log.d("AsyncHttpClient", "Invalid HTTPS port number specified, defaulting to 443");
      httpsPort = 443;
    }
    SSLSocketFactory sslSocketFactory = null;
    if (fix) {
      sslSocketFactory = v.b();
    } else{
      sslSocketFactory = SSLSocketFactory.getSocketFactory();
    }
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
    registry.register(new Scheme("https", sslSocketFactory, httpsPort));
    return registry;
  }

  public static void a(InputStream inputStream) {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
        Log.w("AsyncHttpClient", "Cannot close input stream", e);
      }
    }
  }

  public static void a(OutputStream outputStream) {
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (IOException e) {
        Log.w("AsyncHttpClient", "Cannot close output stream", e);
      }
    }
  }

  /**
   * Only HttpEntityWrapper instances are handled; the inner entity is reached through the field
   * named wrappedEntity. Any failure is logged and never thrown.
   */
  public static void a(HttpEntity entity) {
    HttpEntityWrapper wrapper = null;
    if (entity instanceof HttpEntityWrapper) {
      wrapper = (HttpEntityWrapper) entity;
    }
    try {
      if (wrapper != null) {
        Field[] fields = HttpEntityWrapper.class.getDeclaredFields();
        int j = fields.length;
        int i = 0;
        Field field = null;
        for (;;) {
          if (i >= j) {
            field = null;
            break;
          }
          field = fields[i];
          if (field.getName().equals("wrappedEntity")) {
            break;
          }
          i++;
        }
        if (field != null) {
          field.setAccessible(true);
          HttpEntity wrappedEntity = (HttpEntity) field.get(entity);
          if (wrappedEntity != null) {
            wrappedEntity.consumeContent();
            return;
          }
        }
      }
    } catch (Throwable e) {
      Log.e("AsyncHttpClient", "wrappedEntity consume", e);
    }
    return;
  }

  public static boolean a(PushbackInputStream inputStream) throws IOException {
    if (inputStream != null) {
      // Reads two bytes and pushes them back, so the caller still reads the stream from its start.
      byte[] header = new byte[2];
      int i = inputStream.read(header);
      inputStream.unread(header);
      // Bytes are combined little-endian, so 0x34 then 0x12 give 0x1234. The 0xFF00 mask drops
      // sign extension from the shifted byte. A short read returns false.
      return i == 2 && ((header[0] & 0xFF) | header[1] << 8 & 0xFF00) == 35615;
    }
    return false;
  }

  /**
   * Subclasses can override this to build a different task.
   */
  protected AsyncHttpRequest a(DefaultHttpClient httpClient, HttpContext httpContext,
      HttpUriRequest uriRequest, String contentType, ac responseHandler, Context context) {
    return new AsyncHttpRequest(httpClient, httpContext, uriRequest, responseHandler);
  }

  public RequestHandle a(Context context, String url, RequestParams params, ac responseHandler) {
    HttpEntity entity = a(params, responseHandler);
    return a(context, url, entity, null, responseHandler);
  }

  public RequestHandle a(Context context, String url, HttpEntity entity, String contentType,
      ac responseHandler) {
    // URI.create throws IllegalArgumentException for a malformed url.
    HttpEntityEnclosingRequestBase entityRequestBase = (HttpEntityEnclosingRequestBase) a(new HttpPost(
        URI.create(url).normalize()), entity);
    return sendRequest(httpClient, httpContext, entityRequestBase, contentType, responseHandler, context);
  }

  public RequestHandle a(String url, RequestParams params, ac responseHandler) {
    return a(null, url, params, responseHandler);
  }

  /**
   * Called from the constructor; the cached pool creates threads on demand with no upper limit.
   */
  protected ExecutorService a() {
    return Executors.newCachedThreadPool();
  }

  protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
      String contentType, ac responseHandler, Context context) {
    AsyncHttpRequest task = null;
    if (uriRequest == null) {
      throw new IllegalArgumentException("HttpUriRequest must not be null");
    }
    if (responseHandler == null) {
      throw new IllegalArgumentException("ResponseHandler must not be null");
    }
    if (responseHandler.a()) {
      throw new IllegalArgumentException(
          "Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
    }
    if (contentType != null) {
      uriRequest.setHeader("Content-Type", contentType);
    }
    // The handler is given the headers and URI before the task is submitted.
    responseHandler.a(uriRequest.getAllHeaders());
    responseHandler.a(uriRequest.getURI());

    task = a(client, httpContext, uriRequest, contentType, responseHandler, context);
    // The task starts before its handle is recorded, so it may finish before being listed.
    threadPool.submit(task);
    RequestHandle requestHandle = new RequestHandle(task);

    // Handles are tracked only when a Context is given.
    if (context != null) {
      List<RequestHandle> requestList = (List<RequestHandle>) requestMap.get(context);
      synchronized (this.requestMap) {
        if (requestList == null) {
          requestList = Collections.synchronizedList(new LinkedList<RequestHandle>());
          requestMap.put(context, requestList);
        }
      }
      if ((responseHandler instanceof x)) {
        ((x) responseHandler).a(uriRequest);
      }
      requestList.add(requestHandle);
      // Each new request also drops earlier handles whose c() returns true, which keeps the list
      // from growing.
      Iterator<RequestHandle> iterator = requestList.iterator();
      while (iterator.hasNext()) {
        RequestHandle handle = (RequestHandle) iterator.next();
        if (handle.c()) {
          iterator.remove();
        }
      }
    }
    return requestHandle;
  }
}
