/*
 * Probes a URL with a GET and reports in a BackResult whether the reply's first script sets the
 * page location to an address containing eportal. conn stores the URL in a field and clears the
 * form pairs, so createRequest builds a GET, then runs execute with one retry. The response
 * handler reads the body as GBK, and parseUrlParmas inspects the first script element.
 */
package com.prirarix.spl.start.net;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ConnAdaptor extends AbstractHttpClientAdaptor<BackResult> {
	
	private LogUtil log = LogUtil.getLogger(ConnAdaptor.class);
	private String url = "";
	private List<NameValuePair> nameValuePairs = null;
	/**
	 * Error text stored in BackResult when both attempts fail, the status is not 200, or reading
	 * the reply throws.
	 */
	private String netError = "网络请求失败，请稍候尝试!";
	public BackResult conn(String url){
		BackResult result = new BackResult();
		this.url = url;
		// Clearing the pairs makes createRequest choose the GET branch.
		nameValuePairs = null;
		try {
			result = this.execute();
		} catch (HttpClientAdaptorException e) {
			// One retry with the same URL. Only when this second attempt also fails does the
			// result get status 1 and the network error text.
			try {
				result = this.execute();
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e1);
			}
		}
		return result;
	}
	@Override
	protected HttpRequestBase createRequest(Object... objs) {
		HttpRequestBase result = null;
		try {
			// Non-null pairs produce a UTF-8 form-encoded POST, otherwise a GET. If building the
			// request throws, the error is logged and null is returned.
			if(nameValuePairs!=null){
				HttpPost request = new HttpPost(this.url);
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
				result = request;
			}else{
				HttpGet getRequest = new HttpGet(url);
				result = getRequest;
			}
			
		} catch (Exception e) {
			log.error(e);
		}
		return result;
	}
	
	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {
		return new ResponseHandler<BackResult>() {
			public BackResult handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try {
					if (response != null) {
						// Only status 200 reads the body. Any other status gives status 1 plus the
						// error text, and a null response gives status 1 with no error text.
						if(response.getStatusLine().getStatusCode() == 200){
							// The body is decoded as GBK whatever charset the response declares.
							String charset = "gbk";
							
							BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charset));
							StringBuffer strBuffer = new StringBuffer("");
			                // Lines are joined without separators, so the script text is examined
			                // with its line breaks removed.
			                while (true) {
			                	String line = reader.readLine();
			                	if (line == null) {
			                		break;
			                	}else{
			                		strBuffer.append(line);
			                	}
			                }
			                String result = strBuffer.toString();
			               
			                // Status 1 means the eportal redirect was found and 0 means it was
			                // not. For example, a first script whose target contains eportal gives
			                // 1, and a page with no script gives 0.
			                boolean isAuth = parseUrlParmas(result);
			                if(isAuth){
			                	backResult.setStatusCode(1);
			                }else{
			                	backResult.setStatusCode(0);
			                }
						}else{
							backResult.setStatusCode(1);
							backResult.setError(netError);
						}
						
					}else{
						backResult.setStatusCode(1);
						
					}
					
				} catch (Exception e) {
					backResult.setError(netError);
					log.error(e);
				}
				return backResult;
			}
		};
	}

	/**
	 * Takes the first script element's data, removes the self.location.href=' prefix and every
	 * single quote, and reports whether the rest contains eportal. It returns false when there is
	 * no script element.
	 */
	private boolean parseUrlParmas(String resp){
		boolean result = false;
		Document doc = Jsoup.parse(resp);
		Elements e = doc.getElementsByTag("script");
		if(e.size() > 0){
			String det = e.get(0).data().replace("self.location.href='", "").replace("'", "");
			
			if(det != null && det.indexOf("eportal")>-1){
				result = true;
			}
		}
		return result;
	}
	
}
