/*
 * Wraps one HTTP exchange on a client obtained from HttpClientFactory. execute checks the
 * arguments, has the subclass build the request and its response handler, and runs both on that
 * client. Any failure is rethrown as HttpClientAdaptorException. A connection-pool timeout also
 * clears the client's interceptors, sets the factory's isClosed flag and fetches a client from the
 * factory again.
 */
package com.prirarix.spl.start.http.adaptor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbstractHttpClientAdaptor<T> {

	/**
	 * Fetched from the factory when each instance is created, and replaced inside execute after a
	 * pool timeout.
	 */
	protected DefaultHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
	
	
	/**
	 * 执行请求
	 * @param args
	 * @return
	 * @throws HttpClientAdaptorException
	 */
	public T execute(Object... args) throws HttpClientAdaptorException {
		
		checkParameters(args);
		
		HttpRequestBase request = createRequest(args);
		try {
			ResponseHandler<T> responseHandler = (ResponseHandler<T>) createResponseHandler();
			return (T) httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			// Only a pool timeout discards the current client; every other failure keeps it, and
			// both cases end in the wrapped rethrow below.
			if(e instanceof ConnectionPoolTimeoutException){
				if(httpClient != null){
					httpClient.clearRequestInterceptors();
					httpClient.clearResponseInterceptors();
				}
				httpClient = null;
				HttpClientFactory.isClosed = true;
				httpClient = HttpClientFactory.getInstance().getHttpClient();
			}
			throw new HttpClientAdaptorException(e);
		}
	}
	
	/**
	 * 检查参数
	 * @param args
	 */
	protected  void checkParameters(Object... args) {};
	
	/**
	 * 创建请求实例，子类实现
	 * @param args
	 * @return
	 */
	protected abstract HttpRequestBase createRequest(Object... args);
	
	/**
	 * 创建请求响应处理，子类实现
	 * @return
	 */
	protected  abstract ResponseHandler<T> createResponseHandler();
	
	/**
	 * 关闭资源
	 * @param response
	 */
	protected final void closeQuietly(HttpResponse response) {
		
	}
}
