/*
 * Uploads data to a server over HTTP. The object is turned into JSON, Base64-encoded and posted as
 * form fields a, s and p. uploadData stores the URL and parameters in fields, which createRequest
 * then reads, so a call's request depends on this instance's state. Any 200 reply counts as status
 * 0 and anything else as status 1 with a fixed network error message.
 */
package com.prirarix.spl.start.upload;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Base64Codec;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class UploadAdaptor extends AbstractHttpClientAdaptor<BackResult>{
	private LogUtil log = LogUtil.getLogger(UploadAdaptor.class);
	private String url = "http://upload.example/das/update";
	private List<NameValuePair> nameValuePairs = null;
	private String netError = "网络请求失败，请稍候尝试!";
	/**
	 * Sends one upload. A failed execute is retried once; if the second attempt also fails, status
	 * 1 and the network error message are returned.
	 */
	public BackResult uploadData(Object data,String type,String schoolId,String url) {		
		
		BackResult result = new BackResult();
		nameValuePairs = new ArrayList<NameValuePair>();
		String encodedStr = "";
		// When data is null, p is sent as an empty string.
		if(data!=null){
			String jsonData = JsonUtil.toJson(data);
			Base64Codec codec = new Base64Codec();
			encodedStr = codec.encode(jsonData.getBytes());
		}
		// The URL passed in replaces the default. createRequest reads this field when it builds
		// the request.
		this.url = url;
		nameValuePairs.add(new BasicNameValuePair("a", type)); 
        nameValuePairs.add(new BasicNameValuePair("s", schoolId)); 
        nameValuePairs.add(new BasicNameValuePair("p", encodedStr));
        try {
        	result = execute(null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute(null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e1);
			}
		}
		return result;
	}

	@Override
	protected HttpRequestBase createRequest(Object... params) {
		HttpRequestBase httpRequestBase = null;
		try {		
			// Posts when parameters have been set, which is always true after uploadData;
			// otherwise it sends a GET with no body.
			if(nameValuePairs!=null){//有参数时用POST提交，否则用GET
			HttpPost post = new HttpPost(url);
			httpRequestBase = post;
			// The parameters are form-encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
			}else{				
				HttpGet getRequest = new HttpGet(url);
				httpRequestBase = getRequest;
			}
		} catch (Exception e) {
			log.error(e);
		}	
		return httpRequestBase;
	}

	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {

		return new ResponseHandler<BackResult>(){

			@Override
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try{
					if (response != null){						
						// Only HTTP 200 counts as success (status 0); the response body is not
						// read.
						if (response.getStatusLine().getStatusCode() == 200) {		
							backResult.setStatusCode(0);
						}else{							
						   backResult.setStatusCode(1);
						   backResult.setError(netError);
						}						
					}else{					
						backResult.setStatusCode(1);
						backResult.setError(netError);
					}
				}catch(Exception e){
					// On an exception, only the error message and the log entry are set here.
					backResult.setError(netError);
					log.error(e);
				}			
				return backResult;
			}

		};
	}
	
}
