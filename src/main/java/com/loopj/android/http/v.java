package com.loopj.android.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from the TLS context in field a rather than from the superclass; the superclass
 * keeps only the trust store and the hostname verifier.
 */
public class v extends SSLSocketFactory {
	SSLContext a = SSLContext.getInstance("TLS");

	public v(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null managers and random source make the context use the platform defaults for keys,
		// trust and randomness.
		a.init(null, null, null);
	}

	// Creates an empty key store of the default type
	public static KeyStore a()
	{
		KeyStore keyStore = null;

		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
		} catch ( Throwable t ) {
			t.printStackTrace();
		}

		return keyStore;
	}

	// Falls back to the default socket factory if this one cannot be created
	public static SSLSocketFactory b()
	{
		SSLSocketFactory factory = null;
		try {
			factory = new v( a() );
			// Any failure while building this factory, including a null key store from a(), falls
			// back to the library's default factory.
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch ( Throwable t ) {
			t.printStackTrace();
			factory = SSLSocketFactory.getSocketFactory();
		}

		return factory;
	}

	@Override
	public Socket createSocket() throws IOException {
		return a.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Socket s = a.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Hostname is checked after the handshake socket is built; a mismatch throws here, so the
		// socket is never returned.
		getHostnameVerifier().verify(host, (SSLSocket) s);
		return s;
	}

}
