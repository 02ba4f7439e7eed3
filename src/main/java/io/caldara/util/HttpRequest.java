/*
 * Runs one blocking HTTP GET or POST through Apache DefaultHttpClient and hands the outcome to a
 * ResponseHandler. Callers chain setters, set a handler, then call doGet or doPost, which builds
 * the request, runs execute() and then handleResult(). execute() creates a fresh client with the
 * timeouts and charset, lets the handler's beforeRequest adjust the request, for example through
 * addHeader, and records the status code. handleResult() calls onSuccess for status 200 and
 * onFailure for any other code, then shuts the client down, so the body must be read inside those
 * handler methods.
 */
package io.caldara.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class HttpRequest
{
	public final String methodGet="GET";
	public final String methodPost="POST";
	
	protected String url="";
	protected String requestMethod="GET";
	protected int connectTimeout=5000;
	protected int readTimeout=10000;
	/**
	 * Stays -1 until a request gets a response.
	 */
	protected int statusCode=-1;
	protected String charset="UTF-8";
	protected HttpRequestBase request=null;
	protected HttpParams params=null;
	protected HttpResponse response=null;
	protected HttpClient client=null;
	
	/**
	 * Must be set before doGet or doPost, because execute() and handleResult() call its methods
	 * directly.
	 */
	protected ResponseHandler callback=null;
	
	public HttpRequest()
	{}
	public HttpRequest(ResponseHandler callback)
	{
		setCallback(callback);
	}
	
	public HttpRequest setUrl(String url)
	{
		this.url=url;
		return this;
	}
	
	public HttpRequest setConnectTimeout(int milliseconds)
	{
		connectTimeout=milliseconds;
		return this;
	}
	
	public HttpRequest setReadTimeout(int milliseconds)
	{
		readTimeout=milliseconds;
		return this;
	}
	
	public HttpRequest setCharset(String charset)
	{
		this.charset=charset;
		return this;
	}
	
	public String getRequestMethod()
	{
		return requestMethod;
	}
	
	public boolean isGet()
	{
		return requestMethod==methodGet;
	}
	
	public boolean isPost()
	{
		return requestMethod==methodPost;
	}
	
	public HttpResponse getResponse()
	{
		return response;
	}
	
	public HttpClient getClient()
	{
		return client;
	}
	
	public HttpRequest addHeader(String name, String value)
	{
		// request exists only after doGet or doPost has built it, so headers belong in
		// beforeRequest.
		request.addHeader(name, value);
		return this;
	}
	
	public HttpGet asHttpGet()
	{
		return (HttpGet)request;
	}
	
	public HttpPost asHttpPost()
	{
		return (HttpPost)request;
	}
	
	public int getStatusCode()
	{
		return statusCode;
	}

	public String doGet(String url) throws Exception
	{
        requestMethod=methodGet;
        setUrl(url);
		request= new HttpGet(this.url);

		execute();
        return handleResult();
	}
	
	public String doPost(String url) throws Exception
	{
        requestMethod=methodPost;
        setUrl(url);
		request= new HttpPost(this.url);

		execute();
        return handleResult();
	}
	
	protected void execute() throws Exception
	{
		params= new BasicHttpParams();
		params.setParameter("charset", charset);

		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);

		client= new DefaultHttpClient(params);
		
		try
		{
			getCallback().beforeRequest(this);
			// On any failure the connection manager is shut down before rethrowing, and statusCode
			// keeps its previous value.
			response= client.execute(request);
		}
		catch (Exception e)
		{
			closeConnection();
			throw e;
		}
		statusCode=response.getStatusLine().getStatusCode();
	}
	
	public String readResponseString() throws Exception
	{
		InputStream stream=response.getEntity().getContent();
		ByteArrayOutputStream baos= new ByteArrayOutputStream();
		
		byte[] buffer=new byte[1024];
		int len=0;
		
		// Collects all bytes before decoding, so a multi-byte character split across two 1024-byte
		// reads still decodes correctly with charset.
		while((len=stream.read(buffer))!=-1)
		{
			baos.write(buffer, 0, len);
		}
		
		stream.close();
		
		return new String(baos.toByteArray(),charset);
	}
	
	protected void closeConnection()
	{
		if(client!=null
			&&client.getConnectionManager()!=null)
		{
			client.getConnectionManager().shutdown();
		}
	}
	
	protected String handleResult() throws Exception
	{
		final ResponseHandler callback= getCallback();
		final String result;
		try
		{
			// Only exactly 200 counts as success, so 201 or 204 go to onFailure. The finally shuts
			// the client down even when a handler throws.
			result=statusCode==HttpStatus.SC_OK?
				  callback.onSuccess(statusCode,this)
				 :callback.onFailure(statusCode,this);
		}
		finally
		{
			closeConnection();
		}
		
		return result;
	}
	
	public HttpRequest setCallback(ResponseHandler handler)
	{
		callback=handler;
		return this;
	}
	
	public ResponseHandler getCallback()
	{
		return callback;
	}
	
	public interface ResponseHandler
	{
		String onSuccess(int statusCode,HttpRequest request) throws Exception;
		void beforeRequest(HttpRequest request) throws Exception;
		String onFailure(int statusCode,HttpRequest request) throws Exception;
	}
}
