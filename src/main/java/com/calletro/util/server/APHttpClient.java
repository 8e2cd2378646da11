/*
 * Wraps a shared Apache HTTP client that runs GET, POST, PUT, PATCH and DELETE requests and
 * returns each response body as a string, and loads bitmaps and XML through HttpURLConnection.
 * Class loading builds the shared client through createHttpClient, which installs APResponseCache
 * as the process-wide ResponseCache and turns URLConnection caching off by default. The string
 * requests all end in handleRequest, which decodes the body with the handler from
 * getResponseHandler and wraps any failure in APConnectionException. loadBitmap opts into the file
 * cache per connection and, when decoding fails, deletes that URL's cache file through
 * APResponseCache.getChachedFile and retries once.
 */
package com.calletro.util.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.util.APLogger;
import com.calletro.util.commonsio.IOUtils;
import com.calletro.util.exception.APException.APConnectionException;
import com.calletro.util.server.ServerUtil.EncodingFormat;
import com.calletro.util.ui.APBitmapFactoryOptionsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class APHttpClient extends DefaultHttpClient {
	private static final String TAG = "APHttpClient";
	
	/**
	 * Built once when the class initialises, so the default ResponseCache and the cache-off
	 * default are in place before any instance method runs.
	 */
	protected static final APHttpClient httpClient = createHttpClient();
	/**
	 * Decode options shared by every call to loadBitmap(url, useCache), so their settings apply to
	 * all of those callers.
	 */
	private static final Options options = APBitmapFactoryOptionsUtil.getBaseConfiguration();
	
	private static APHttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		// Both timeouts are in milliseconds: 18000 ms is 18 seconds to connect and 18 seconds of
		// silence on an open socket.
		final int timeoutConnection = 18000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		final int timeoutSocket = 18000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		final SchemeRegistry schemaRegistry = new SchemeRegistry();
		schemaRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		schemaRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		// The cache is installed process-wide, so any HttpURLConnection in the app that enables
		// caching reads and writes these files, not only this class's connections.
		ResponseCache.setDefault(new APResponseCache());
		// With the default off, only connections that call setUseCaches(true), as
		// handleRequestAsInputStream does when useCache is true, touch APResponseCache.
		setDefaultUsingCache(false);

		// The thread-safe manager lets the one shared client serve requests from several threads
		// at once.
		final ClientConnectionManager mgr = new ThreadSafeClientConnManager(params,schemaRegistry);
		return new APHttpClient(mgr, params);
	}

	public APHttpClient() {
		super();
	}
	File cacheDir;
	
	/**
	 * URLs that have already had a failed decode, a cache purge and a retry; entries are never
	 * removed, so each URL gets at most one retry for the life of this client instance.
	 */
	ArrayList<String> urlRetries = new ArrayList<String>();
	
	public APHttpClient(File cacheDir) {
		super();
		this.cacheDir = cacheDir;
	}
	public APHttpClient(final ClientConnectionManager conman, final HttpParams params) {
		super(conman, params);
	}

	/**
	 * get a string from the server over GET
	 */
	public String doGet(final String url, EncodingFormat encoding, List<Header> headers) throws APConnectionException 	{
		// setHeader replaces any earlier header of the same name, so if the list repeats a name
		// only its last value is sent.
		HttpGet get = new HttpGet(url);
		if (headers != null) {
			for (Header header : headers) {
				get.setHeader(header);
			}
		}

		// Asks for gzip; readResponse undoes it through getUngzippedContent, so the two calls
		// belong together.
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(get);

		// UTF8 and ISO88591 select a charset; any other value leaves decoding to the IOUtils
		// default.
		return handleRequest(get, encoding);
	}

	/**
	 * get a string from the server over POST with no params
	 * @return string response
	 */
	public String doPost(final String url) throws APConnectionException {
		// With null params the POST goes out with no body and no extra headers.
		return doPost(url, null);
	}

	/**
	 * get a string from the server over POST
	 * @return string response
	 */
	public String doPost(final String url, final Map<String, String> params) throws APConnectionException {
		List<BasicNameValuePair> nvps = null, values;
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		List<Header> headers = null;
		
		if (params != null) {
			values = new ArrayList<BasicNameValuePair>();
			
			// Each key becomes one form pair in map iteration order; for example {"a":"1","b":"x
			// y"} is encoded as a=1&b=x+y in UTF-8.
			for (String key : params.keySet())
				values.add(new BasicNameValuePair(key, params.get(key)));
			nvps = values;
			
			// The form Content-Type is set only when there is a form body to describe.
			Header header = new BasicHeader("Content-Type", "application/x-www-form-urlencoded");
			headers = new ArrayList<Header>();
			headers.add(header);
			
			try {
				urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				throw new APConnectionException(e);
			}
		}
		
		return doPost(url, headers, urlEncodedFormEntity);

	}
	
	/**
	 * get a string from the server over POST with multiple values and headers
	 * @return string response
	 */
	public String doPost(final String url, List<Header> headers, HttpEntity httpEntity) throws APConnectionException {
		HttpPost post = new HttpPost(url);

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(post);

		
		if (headers != null) {
			for (Header header : headers) {
				post.setHeader(header);
			}
		}
		
		// A null entity leaves the POST without a body.
		if (httpEntity != null) {
			post.setEntity(httpEntity);
		}
	
		// POST responses always decode with the Default encoding, that is, the IOUtils default
		// charset.
		return handleRequest(post, EncodingFormat.Default);
	}

	/**
	 * get a string from the server over PUT
	 * @return string response
	 */
	public String doPut(final String url, final Map<String, String> params) throws APConnectionException {
		HttpPut put = new HttpPut(url);

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(put);

		// The PUT request already carries its URI and gzip header; doPutOrPost only adds the form
		// body and runs it.
		return doPutOrPost(url, put, params);
	}

	/**
	 * Works for any entity-enclosing request, because the caller's request object decides the HTTP
	 * verb and the URI.
	 */
	public String doPutOrPost(final String url, HttpEntityEnclosingRequestBase request, List<Header> header, final Map<String, String> params) throws APConnectionException {
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		
		// With null params no entity is set, so the request is sent with whatever body it already
		// carries.
		if (params != null) {
			List<BasicNameValuePair> nvps = null, values = new ArrayList<BasicNameValuePair>();
			
			for (String key : params.keySet())
				values.add(new BasicNameValuePair(key, params.get(key)));
			
			nvps = values;

			if (header == null){
				Header header2 = new BasicHeader("Content-Type", "application/x-www-form-urlencoded");
				new ArrayList<Header>().add(header2);
			}
			
			try {
				urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				throw new APConnectionException(e);
			}
		}
		
		// Passes the caller's header list and the form entity to the overload that attaches both
		// and executes the request.
		return doPutOrPost(url, header, urlEncodedFormEntity, request);
	}
	
	public String doPutOrPost(final String url, HttpEntityEnclosingRequestBase request, final Map<String, String> params) throws APConnectionException {
		return doPutOrPost(url, request, null, params);
	}
	
	/**
	 * The caller's request object supplies the verb and the URI; params become a UTF-8 form body
	 * as in doPutOrPost.
	 */
	public String doPatch(final String url, HttpEntityEnclosingRequestBase request, Map<String, String> params) throws APConnectionException {
		return doPatch(url, request, null, params);
	}
	
	private String doPatch(final String url, HttpEntityEnclosingRequestBase request, List<Header> header, final Map<String, String> params) throws APConnectionException {
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		
		if (params != null) {
			List<BasicNameValuePair> nvps = null, values = new ArrayList<BasicNameValuePair>();
			
			for (String key : params.keySet())
				values.add(new BasicNameValuePair(key, params.get(key)));
			
			nvps = values;

			if (header == null){
				Header header2 = new BasicHeader("Content-Type", "application/x-www-form-urlencoded");
				new ArrayList<Header>().add(header2);
			}
			
			try {
				urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				throw new APConnectionException(e);
			}
		}
		
		return doPatch(url, header, urlEncodedFormEntity, request);
	}
	
	/**
	 * Headers are applied before the entity, and both are optional; the result is the body decoded
	 * with the Default encoding.
	 */
	String doPatch(final String url, List<Header> header, HttpEntity httpEntity, HttpEntityEnclosingRequestBase request) throws APConnectionException {
		if (header != null){
			for (Header header2 : header)
				request.setHeader(header2);
		}
		if (httpEntity != null){
			request.setEntity(httpEntity);
		}
		
		return handleRequest(request, EncodingFormat.Default);
	}
	
	public String doPutOrPost(final String url, List<Header> header, HttpEntity httpEntity, HttpEntityEnclosingRequestBase request) throws APConnectionException {
		if (header != null){
			for (Header header2 : header)
				request.setHeader(header2);
		}
		if (httpEntity != null){
			request.setEntity(httpEntity);
		}
		
		return handleRequest(request, EncodingFormat.Default);
	}
	
	/**
	 * Returns true only when the body reads "true", ignoring case; a missing body parses as false,
	 * and a status of 300 or more surfaces as APConnectionException.
	 */
	public boolean doDelete(final String url, final Map<String, String> params) throws APConnectionException  {
		DeleteRequest request = new DeleteRequest(url);

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);

		if (params != null) {
			List<BasicNameValuePair> nvps = null, values = new ArrayList<BasicNameValuePair>();
			
			for (String key : params.keySet())
				values.add(new BasicNameValuePair(key, params.get(key)));
			
			nvps = values;
			
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			try {
				request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				throw new APConnectionException(e);
			}
		}
		
		// A response with no entity gives null, and Boolean.parseBoolean(null) is false.
		return Boolean.parseBoolean(handleRequest(request, EncodingFormat.Default));
	}

	/**
	 * A DELETE request that, unlike HttpDelete, may carry an entity, so doDelete can send form
	 * parameters in the body; a malformed url makes URI.create throw IllegalArgumentException
	 * here, before handleRequest can wrap anything.
	 */
	private class DeleteRequest extends HttpEntityEnclosingRequestBase {
		public final static String METHOD_NAME = "DELETE";
		public DeleteRequest(String url) {
			super();
			setURI(URI.create(url));
		}

		@Override
		public String getMethod() {
			return METHOD_NAME;
		}
	}

	/**
	 * Handles method calls made on the HttpClient, which allows for
	 * some shared / repeated functionality.
	 */
	private String handleRequest(HttpUriRequest post, EncodingFormat encoding) throws APConnectionException {
		try {
			// Timing only feeds the debug log; a 1250 ms request logs as 1.25 Seconds.
			long start = new Date().getTime();
			// Executing with a ResponseHandler lets the client consume the entity and release the
			// pooled connection; timeouts, I/O errors and HttpResponseException all end in the
			// catch below.
			String out = execute(post, getResponseHandler(encoding));
			long end = new Date().getTime();
			Log.d(TAG, "Load time for request: " + post.getURI() + "\n" + ((end-start)/1000.0) + " Seconds");
			return out;
		} catch (Exception e) {
			throw new APConnectionException(e);
		}
	}

	private ResponseHandler<String> getResponseHandler(EncodingFormat encoding) {
		// A null charset makes readResponse fall back to IOUtils.toString without a charset.
		String charSet = null;
		if (EncodingFormat.UTF8.equals(encoding)) {
			charSet = HTTP.UTF_8;
		} else 	if (EncodingFormat.ISO88591.equals(encoding)) {
			charSet = HTTP.ISO_8859_1;
		}
		
		if (charSet == null) {
			charSet = null;
		}
		
		final String charset = charSet;
		
		return new ResponseHandler<String>() {

			@Override
			public String handleResponse(final HttpResponse response)  throws ClientProtocolException, IOException {
				return readResponse(response);
			}
			
			public String readResponse(final HttpResponse response) throws ClientProtocolException, IOException {
				final StatusLine statusLine = response.getStatusLine();
				// Any status of 300 or more that reaches the handler raises HttpResponseException
				// with the code and reason phrase.
				if (statusLine.getStatusCode() >= 300)
			    {
					throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
			    }
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Returns a gunzipping stream only when the entity is gzip-encoded; other
					// entities are read as they are.
					InputStream instream = AndroidHttpClient.getUngzippedContent(entity);
					String resp;
					if (charset != null) {
						resp = IOUtils.toString(instream, charset);
					} else {
						resp = IOUtils.toString(instream);
					}
					instream.close();
					return resp;
				}
				else
				{
					// Responses without an entity, such as a 204, yield null, which every caller
					// of the do methods must allow.
					return null;
				}
			}
		};
	}

	@Deprecated
	public Drawable loadImage(String url, boolean useCache) throws APConnectionException {
		Bitmap bitmap = loadBitmap(url, useCache);
		// A failed decode gives a null drawable rather than an exception.
		return (bitmap == null) ? null : new BitmapDrawable(bitmap);
	}
	
	@Deprecated
	public Drawable loadImage(String url, Options options, boolean useCache) throws APConnectionException {
		Bitmap bitmap = loadBitmap(url, useCache, options);
		return (bitmap == null) ? null : new BitmapDrawable(bitmap);
	}
	
	@Deprecated
	public Drawable loadScaledImage(String url, int targetWidthPx, int targetHeightPx) throws APConnectionException {
		// First pass: bounds-only options fill outWidth and outHeight, and decodeByteArray returns
		// no bitmap; the retry guard skips this case because inJustDecodeBounds is set.
		BitmapFactory.Options options = APBitmapFactoryOptionsUtil.getInJustBounds();
		this.loadBitmap(url, true, options);
		Options scalelImageOptions = APBitmapFactoryOptionsUtil.getScalelImageOptions(options.outWidth, options.outHeight, targetWidthPx, targetHeightPx);
		// Second pass fetches the same URL with useCache true, so the body stored by the first
		// pass can be read back from the file cache.
		Bitmap bitmap = loadBitmap(url, true, scalelImageOptions);
		return (bitmap == null) ? null : new BitmapDrawable(CustomApplication.getAppContext().getResources(), bitmap);
	}
	
	@Deprecated
	public Drawable loadScaledImage(String url, int sampleSize) throws APConnectionException {
		BitmapFactory.Options options = APBitmapFactoryOptionsUtil.getSampleSizeOptions(sampleSize);
		Bitmap bitmap = loadBitmap(url, true, options);
		return (bitmap == null) ? null : new BitmapDrawable(CustomApplication.getAppContext().getResources(), bitmap);
	}
	
	@Deprecated
	public Bitmap loadBitmap(String url, boolean useCache) throws APConnectionException {
		// Uses the shared static options, so callers must not change them.
		return loadBitmap(url, useCache, options);
	}

	@Deprecated
	public Bitmap loadBitmap(String url, boolean useCache, BitmapFactory.Options options) throws APConnectionException {
		HttpURLConnection conn = null;
		try {
			// openConnection does not contact the server; the request happens inside
			// getInputStream in handleRequestAsInputStream.
			conn = (HttpURLConnection)new URL(url).openConnection();
			SkippingInputStream is = new SkippingInputStream(handleRequestAsInputStream(conn, useCache));
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] tmp = null;
			// Reuses the caller's inTempStorage as the copy buffer when one is set, otherwise
			// 16*1024 = 16384 bytes.
			if (options != null)
				tmp = options.inTempStorage;
			if (tmp == null)
				tmp = new byte[16*1024];
			int bytes;
			while ((bytes = is.read(tmp)) > 0) {
				data.write(tmp, 0, bytes);
			}
			byte[] buffer = data.toByteArray();
         	is.close();
			// decodeByteArray returns null for bytes that are not a decodable image and when only
			// bounds are requested.
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
			// Decoding failed: drop the cached copy and retry once
			if (bitmap == null && !urlRetries.contains(url) && (options == null || !options.inJustDecodeBounds)) {
				// Builds the file name the same way APResponseCache.put does, so deleting it makes
				// the retry fetch from the network again.
				File file = new File(CustomApplication.getAppContext().getCacheDir(), APResponseCache.getChachedFile(url));
				if (file.exists()) {
					file.delete();
				}
				urlRetries.add(url);
				// The retry always enables caching, whatever useCache the caller passed, and
				// urlRetries stops a second recursion.
				return loadBitmap(url, true, options);
			}
			// When inScaled is false, density 0 (Bitmap.DENSITY_NONE) keeps the bitmap from being
			// rescaled when drawn.
			if(bitmap != null && options != null && !options.inScaled)
				bitmap.setDensity(0);
			return bitmap;
		} catch (Exception e) {
			throw new APConnectionException(e);
		} finally {
			try {
				// Runs after the return or the throw; a failure here is wrapped too and replaces
				// the result.
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Throwable t) {
				Log.d(TAG, "Failed to close connection.");
				throw new APConnectionException(t);
			}
		}
	}
	
	/**
	 * Wraps the response stream so that skip(n) advances the full n bytes unless the stream ends
	 * first.
	 */
	static class SkippingInputStream extends FilterInputStream {

	    public SkippingInputStream(InputStream in) {
	        super(in);
	    }
	    
	    // Skips fully, reading a single byte whenever the wrapped stream skips nothing
	    @Override
	    public long skip(long n) throws IOException {

	        // Example with n = 10: the wrapped skip returns 4, then 0, so one byte is read and m
	        // becomes 5; the loop then asks for the remaining 5.
	        long m = 0L;
	        while (m < n) {
	            long _m = in.skip(n-m);
	            if (_m == 0L) {
	                if (read() < 0)
	                    break;
	                _m = 1L;
	            }
	            m += _m;
	        }
	        return m;
	    }

	}
	
	/**
	 * URL.openStream leaves caching at the default that createHttpClient turned off, so XML always
	 * comes from the network.
	 */
	public Document loadXml(String url) throws APConnectionException {
		try {
			URL UrlObject = new URL(url);
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			InputStream stream = UrlObject.openStream();
			try {
				Document document = docBuilder.parse(new InputSource(stream));
				// normalize merges adjacent text nodes so callers read each element's text as a
				// single node.
				document.getDocumentElement().normalize();
				return document;
			} finally {
				stream.close();
			}
		} catch (Exception exception) {
			Log.d(TAG, "Failed to load xml: " + exception.getMessage());
			throw new APConnectionException(exception);
		}
	}
	
	/**
	 * setUseCaches must be called before the connection opens, which getInputStream does; a status
	 * such as 404 makes getInputStream throw, and that is wrapped.
	 */
	private InputStream handleRequestAsInputStream(HttpURLConnection connection, boolean useCache) throws APConnectionException {
		try {
			long start = new Date().getTime();
			connection.setUseCaches(useCache);
			InputStream inputStream = connection.getInputStream();
			long end = new Date().getTime();
			// The time covers the connection and the response headers, not reading the body.
			Log.d(TAG, "Load time for request (URLConnection): " + connection.getURL().toString() + "\n" + ((end-start)/1000.0) + " Seconds");
			return inputStream;
		} catch (Exception e) {
			throw new APConnectionException(e);
		}
	}
	
	/**
	 * getResponseCode performs the request; failures are printed, not thrown.
	 */
	public static void testHttpUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			System.out.println("Follows redirect " + connection.getInstanceFollowRedirects());
			System.out.println(connection.getResponseCode() + " :: " + connection.getResponseMessage());
		} catch (IOException e) {
			System.out.println("testUrl error " + e.getMessage());
		}
	}
	
	/**
	 * Resolves a single hop: with following disabled, a 3xx response's Location header is
	 * returned, a response without one gives null, and an IOException also gives null.
	 */
	public static String followRedirect(String urlString) {
		HttpURLConnection connection = null;
		try {
			long start = new Date().getTime();
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.connect();
			int responseCode = connection.getResponseCode();
			APLogger.debug("Follow Redirect", "Response code:: " + responseCode);
			String location = connection.getHeaderField("Location");
			APLogger.debug("Follow Redirect", "Location:: " + location);
			
			// Redirected urls are not supplied if responseCode == 201 or 202.
			if (responseCode == HttpURLConnection.HTTP_CREATED  || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
				APLogger.debug("Follow Redirect", "Location " + location + " forced to null");
				location = null;
			}
			
			long end = new Date().getTime();
			APLogger.debug("Follow Redirect", "Load time for followRedirect : " + connection.getURL().toString() + "\n" + ((end-start)/1000.0) + " Seconds");
			return location;
		} catch (IOException e) {
			System.out.println("testUrl error " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * setDefaultUseCaches is an instance method that changes a static default, so a throwaway
	 * connection with a null URL is created only to call it; its stub methods are never used.
	 */
	public static void setDefaultUsingCache(boolean flag) {
		new HttpURLConnection(null) {
			@Override
			public void connect() throws IOException {
			}
			
			@Override
			public void disconnect() {
			}
			
			@Override
			public boolean usingProxy() {
				return false;
			}
		}.setDefaultUseCaches(flag);
	}
	
	/**
	 * Stores each cacheable response body as a file in the app cache directory and serves any file
	 * that exists, with no expiry check.
	 */
	static public class APResponseCache extends ResponseCache {
	
		File cacheDir = CustomApplication.getAppContext().getCacheDir();

		public APResponseCache() {
			super();
		}

		public CacheResponse get(URI uri, String rqstMethod, Map<String, List<String>> rqstHeaders) throws IOException {
			Log.d(TAG, "CacheResponse::: " + uri);
			// The file name comes from the URI's path and query through escape, the same mapping
			// put and getChachedFile use.
			final File file = new File(cacheDir, escape(getFileIdentifier(uri)));
			return (file.exists()) ? new FileCacheResponse(rqstHeaders, file) : null;
		}

		public CacheRequest put(URI uri, URLConnection conn) {
			Log.d(TAG, "CacheRequest::: " + uri);
			try {
				// Keys the file by the connection's URL; if converting it fails, the uri argument
				// is kept.
				uri = conn.getURL().toURI();
			} catch (Exception e) {
				e.printStackTrace();
			}

			CacheRequest cr = null;
			final String onlyCacheIfNoCacheControl = "no-cache";
			final String cacheControlFieldName = "Cache-Control";
			// The match is a case-sensitive substring: "private, no-cache" is not stored, while
			// "max-age=60" or a missing header is stored.
			if (conn.getHeaderField(cacheControlFieldName) == null || conn.getHeaderField(cacheControlFieldName).indexOf(onlyCacheIfNoCacheControl) < 0) {
				final File file = new File(cacheDir, escape(getFileIdentifier(uri)));
				cr = new FileCacheRequest(file, conn.getHeaderFields());
			}
			return cr;
		}

		/**
		 * Example: path "/img/a.png" with query "w=10" gives "/img/a.pngw=10", which becomes
		 * "-img-a-pngw-10".
		 */
		private static String escape(String fileName) {
			fileName = fileName.replace("/", "-");
			fileName = fileName.replace(".", "-");
			fileName = fileName.replace("=", "-");
			return fileName;
		}

		private static String getFileIdentifier(URI uri) {
			// A URI without a query appends the text "null", so "/img/a.png" becomes
			// "/img/a.pngnull".
			return uri.getPath() + uri.getQuery();
		}
		
		/**
		 * Gives loadBitmap the same file name that get and put use for this URL.
		 */
		static public String getChachedFile(String url){
			URI uri = URI.create(url);
			return APResponseCache.escape(APResponseCache.getFileIdentifier(uri));
		}
	}

	static class FileCacheResponse extends CacheResponse {

		Map<String, List<String>> headers;
		File file;

		public FileCacheResponse(Map<String, List<String>> headers, File file) {
			super();
			this.headers = headers;
			this.file = file;
		}

		@Override
		public InputStream getBody() throws IOException {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (IOException e) {
				throw e;
			}
			return fis;
		}

		@Override
		public Map<String, List<String>> getHeaders() throws IOException {
			return headers;
		}

	}

	/**
	 * getBody truncates the file and writes the body into it; abort deletes the partial file so
	 * get will not serve it.
	 */
	static class FileCacheRequest extends CacheRequest {

		File file;

		public FileCacheRequest(File file, Map<String, List<String>> headers) {
			this.file = file;
		}

		@Override
		public void abort() {
			file.delete();
		}

		@Override
		public OutputStream getBody() throws IOException {
			return new FileOutputStream(file);
		}

	}
}
