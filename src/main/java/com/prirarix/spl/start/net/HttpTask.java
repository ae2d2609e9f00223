/*
 * Performs one GET on a background thread with 6-second connect and read timeouts, and turns the
 * reply into a Result for an IHttpTaskCallBack. Any form pairs are appended to the URL as a query
 * string. An Auth-Result or Logout-Result header ends processing early with only authResult
 * filled. Otherwise the body is read and the status mapped so that any 2xx becomes "1". The
 * callback runs on the main thread only when the task was not cancelled.
 */
package com.prirarix.spl.start.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpTask extends AsyncTask<String, Object, Result> {

	private static final String TAG = HttpTask.class.getSimpleName();
	
	private IHttpTaskCallBack iHttpTaskCallBack;
	private boolean isPost = false; // 默认为get方式
	private HttpClient client;
	private List<NameValuePair> nameValuePairs = null;
	private int statuCode = -1;
	
	public HttpTask(IHttpTaskCallBack iHttpTaskCallBack) {
		this.iHttpTaskCallBack = iHttpTaskCallBack;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// setNameValuePairs must be called before execute, because this step and doInBackground
		// both read the pairs.
		isPost = (nameValuePairs!=null)?true:false;
		
	}

	@Override
	protected Result doInBackground(String... params) {
		
		Result result = new Result(); // 返回结果
		String url = params[0];

		BasicHttpParams httpParams = new BasicHttpParams(); 
		HttpConnectionParams.setConnectionTimeout(httpParams,6000); 
		HttpConnectionParams.setSoTimeout(httpParams,6000); 
		// Each task builds a new client, so these timeouts apply only to this request.
		client = new DefaultHttpClient(httpParams); 
		
		HttpResponse resp;
		
		// Pairs are appended without encoding. For example, base URL U with user=a and pwd=b
		// becomes U?user=a&pwd=b.
		if (nameValuePairs!=null) {// get方式，参数拼接到url
			StringBuffer sb = new StringBuffer(url);
			sb.append("?");
			for (int i = 0; i < nameValuePairs.size(); i++) {
				NameValuePair temp = nameValuePairs.get(i);
				sb.append(temp.getName()).append("=").append(temp.getValue());
				if (i < nameValuePairs.size() - 1) {
					sb.append("&");
				}
			}
			url = sb.toString();
		} 
		
		resp = doGet(url);
		
		int statusCode = -1;
		
		// A null response means doGet caught an error, and status 9999 marks that. The exception
		// is the same fixed address DataEnginer uses for auth, where a failure is reported as
		// status 1.
		if(resp == null){
			
			System.out.println("resp=="+resp);
			result.setStatusCode("9999");
			
			// The comparison uses the URL after any query was added, so it matches only a request
			// sent without pairs.
			if("http://115.239.210.27".equals(url)){
				result.setStatusCode("1");
			}
			
		}else{
			 statusCode = resp.getStatusLine().getStatusCode();
			System.out.println("statusCode=="+statusCode);
			
			try {
				
				// The first Auth-Result header is URL-decoded as UTF-8 and split on |. For
				// example, success|ok gives authResult success and description ok; with no | the
				// description is empty. The status stays at its default "0" in this early return,
				// so DataEnginer decides from authResult.
				if(resp.getHeaders("Auth-Result")!=null && resp.getHeaders("Auth-Result").length>0){
					//返回数据中将result和desc用[|]分隔
					String authResultStr = URLDecoder.decode(resp.getHeaders("Auth-Result")[0].getValue(),"utf-8");
					System.out.println("authResultStr==="+authResultStr);
					String resultArray[] = authResultStr.split("\\|");
					
					if(resultArray!=null&&resultArray.length>0){
						System.out.println("array ok");
						result.setAuthResult(resultArray[0]);
						result.setAuthResultDesc(resultArray.length>1?resultArray[1]:"");
						System.out.println("0="+resultArray[0]+" and 1="+result.getAuthResultDesc());
						System.out.println("authresult=2="+result.getAuthResult()+"desc=1="+result.getAuthResultDesc());
						return result;
					}else {
						System.out.println("array is null");
					}
					
					
				}
				
				// Only the first Logout-Result header is used, and its raw value becomes
				// authResult; the status again stays "0".
				if(resp.getHeaders("Logout-Result")!=null && resp.getHeaders("Logout-Result").length>0){//[Logout-Result=0]

					String logoutResultStr = resp.getHeaders("Logout-Result")[0].getValue();
					System.out.println("logoutResultStr==="+logoutResultStr);
					result.setAuthResult(logoutResultStr);
					return result;
				}
				
				// If reading the entity throws, the empty catches below leave status "0" and an
				// empty body, because both are set only after the loop.
				BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = "";
				// Reading stops early if the task is cancelled, which leaves a partial body.
				while (!isCancelled()&&(line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				// Any 2xx maps to "1", the value of Result.SC_OK. Other codes pass through as
				// text, so 404 gives "404".
				if (statusCode >= 200 && statusCode < 300) {
					result.setStatusCode("1"); // 请求成功，返回数据
				} else {
					result.setStatusCode(String.valueOf(statusCode));
				}
				result.setResponeBody(strBuffer.toString());
				
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}

		return result;
	}
	/**
	 * http get请求
	 * 
	 * @param url
	 * @return
	 */
	private HttpResponse doGet(String url) {
		// Sends the GET with a desktop browser User-Agent. It returns null on any protocol,
		// argument, timeout or I/O error, which doInBackground treats as no response.
		HttpResponse response = null;
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.95 Safari/537.36");
			response = client.execute(request);
			
		} catch (ClientProtocolException e) {
			// 连接出错，重定向
			System.out.println("1==");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// 连接出错
			System.out.println("2==");
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			System.out.println("3==");
			statuCode = 9999;
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("4==");
			e.printStackTrace();
		}

		return response;
	}

	private HttpResponse doPost(String url) {
		HttpResponse response = null;
		try {
			HttpPost request = new HttpPost(url);
			
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			printParams(nameValuePairs);
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			// 连接出错
		} catch (IOException e) {
			// 参数编码出错
		} catch (IllegalArgumentException e) {
			// 数据返回出错
		}

		return response;
	}

	private void printParams(List<NameValuePair> nameValuePairs){
		for(int i=0;i<nameValuePairs.size();i++){  
	        NameValuePair pair =  (NameValuePair)nameValuePairs.get(i);  
	    }
	}
	
	@Override
	protected void onPostExecute(Result result) {
		// Once the task is cancelled, for example by DataEnginer.cancelRequest, no result reaches
		// the callback.
		if(iHttpTaskCallBack != null&&!isCancelled()){
			iHttpTaskCallBack.requestReturned(result);
		}
	}
	
	public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
}
