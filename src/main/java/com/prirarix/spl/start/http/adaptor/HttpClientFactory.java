/*
 * Hands out one process-wide HttpClient whose pooled connections are shared across threads and
 * whose cookie store outlives rebuilds. getInstance lazily makes the single factory, and
 * getHttpClient builds the client on first use or after a caller sets isClosed, moving the old
 * cookie store across. createHttpClient wires the timeouts, a pool limited per route and in total,
 * plain http on port 80 and https through TlsSocketFactory, which connects a plain socket and then
 * layers TLS over it.
 */
package com.prirarix.spl.start.http.adaptor;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 共享的 HttpClient：多线程安全，保留 cookie（校验码、认证页和自助大厅的会话都依赖它）。请求按系统的代理
 * 设置（http.proxyHost/http.proxyPort 等）发出。
 */
public class HttpClientFactory {

	/**
	 * 为 true 时下一次 getHttpClient 重建客户端（连接池耗尽时由调用方设置）；重建时保留原来的 cookie
	 */
	public static boolean isClosed = false;

	/**
	 * Both are in milliseconds: 15 s to open a TCP connection and 15 s of silence allowed while
	 * reading.
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int SO_TIMEOUT = 15000;
	/**
	 * 从连接池取连接的最长等待时间，超时抛出 ConnectionPoolTimeoutException
	 */
	private static final long POOL_TIMEOUT = 10000;
	/**
	 * At most 20 open connections overall and 10 to any one host and port, so an 11th parallel
	 * request to the same server waits up to POOL_TIMEOUT for a free one.
	 */
	private static final int MAX_TOTAL = 20;
	private static final int MAX_PER_ROUTE = 10;

	private static HttpClientFactory instance;

	private DefaultHttpClient httpClient;

	private HttpClientFactory() {
	}

	public static synchronized HttpClientFactory getInstance() {
		if (instance == null) {
			instance = new HttpClientFactory();
		}
		return instance;
	}

	/**
	 * 共享的客户端；还没有或 isClosed 时新建
	 */
	public synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null || isClosed) {
			// The same CookieStore object is handed to the new client, so session cookies gathered
			// before the rebuild keep going out with later requests.
			DefaultHttpClient old = httpClient;
			httpClient = createHttpClient();
			if (old != null) {
				httpClient.setCookieStore(old.getCookieStore());
			}
			// Cleared here so the following calls reuse the new client instead of building again.
			isClosed = false;
		}
		return httpClient;
	}

	private static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpClientParams.setConnectionManagerTimeout(params, POOL_TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new TlsSocketFactory()));

		PoolingClientConnectionManager cm = new PoolingClientConnectionManager(registry);
		cm.setMaxTotal(MAX_TOTAL);
		cm.setDefaultMaxPerRoute(MAX_PER_ROUTE);

		DefaultHttpClient client = new DefaultHttpClient(cm, params);
		// 每个请求都按 JVM 的 ProxySelector 选路，所以 http.proxyHost 等系统属性随时生效
		client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
		return client;
	}

	/**
	 * HTTPS 套接字：平台默认的 SSLSocketFactory，握手后校验证书与主机名
	 */
	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

		private final HostnameVerifier verifier = new DefaultHostnameVerifier();

		/**
		 * Looked up on each handshake, so a default factory set later through HttpsURLConnection
		 * applies to new connections.
		 */
		private SSLSocketFactory sslFactory() {
			return HttpsURLConnection.getDefaultSSLSocketFactory();
		}

		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException {
			Socket sock = socket != null ? socket : new Socket();
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			try {
				// The timeout comes from the request params, 15000 ms as set in createHttpClient.
				sock.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			} catch (SocketTimeoutException e) {
				// Rethrown as ConnectTimeoutException so HttpClient reports a connect timeout
				// rather than a generic socket error.
				throw new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
			}
			sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			if (sock instanceof SSLSocket) {
				return sock;
			}
			// The name the request asked for, not the resolved address, is used for the TLS layer
			// so the certificate is checked against it; HttpInetSocketAddress carries that name.
			String host = remoteAddress instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
					: remoteAddress.getHostName();
			return createLayeredSocket(sock, host, remoteAddress.getPort(), params);
		}

		@Override
		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port,
				HttpParams params) throws IOException {
			// autoClose true: closing the TLS socket also closes the plain socket under it.
			SSLSocket ssl = (SSLSocket) sslFactory().createSocket(socket, target, port, true);
			// The handshake is forced here so the session holds the peer certificates before the
			// host name check.
			ssl.startHandshake();
			if (!verifier.verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLException("Certificate does not match host " + target);
			}
			return ssl;
		}
	}
}
