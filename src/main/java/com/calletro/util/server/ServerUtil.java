/*
 * Provides static helpers for choosing a backend server and making HTTP calls. The server type is
 * read from the "server_type" app property by getServerTypeConfiguration, and both getServerName
 * and getHostBaseUrl switch on that number. The get, post, put, patch, delete, image and XML
 * helpers all forward to the one client returned by getHttpClient. openConnection and doQuery
 * bypass that client and read a plain URLConnection instead.
 */
package com.calletro.util.server;

import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;

import com.android.volley.toolbox.HttpClientStack;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.StringUtil.UrlParseResult;
import com.calletro.util.exception.APException.APConnectionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.w3c.dom.Document;

@SuppressWarnings("deprecation")
public class ServerUtil {

    public static final int PRODUCTION_SERVER = 1;
    public static final int DEMO_SERVER = 2;
    public static final int QA_SERVER = 3;
    public static final int DEV_SERVER = 4;
    
    public static final String PRODUCTION_KEY = "Production";
    public static final String DEMO_KEY = "Demo";
    public static final String QA_KEY = "QA";
    public static final String DEV_KEY = "Development";
    public static final String DEV_UNKNOWN = "UNKNOWN";

    public static enum EncodingFormat {
        Default,
        UTF8,
        ISO88591
    }

    /**
     * Maps the configured server type to its display key. For example, "3" gives "QA" and an unset
     * property gives "Production". An unmatched number such as 7, or a non-numeric value whose
     * NumberFormatException is caught here, gives DEV_UNKNOWN.
     */
    public static String getServerName() {
    	String serverName;
    	try {
	        switch(getServerTypeConfiguration()) {
	        case PRODUCTION_SERVER:
	        	serverName = PRODUCTION_KEY;
	        	break;
	        case DEMO_SERVER:
	        	serverName = DEMO_KEY;
	        	break;
	        case QA_SERVER:
	        	serverName = QA_KEY;
	        	break;
	        case DEV_SERVER:
	        	serverName = DEV_KEY;
	        	break;
	        default:
	        	serverName = DEV_UNKNOWN;
	        }
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    		serverName = DEV_UNKNOWN;
    	}
    	return serverName;
    }
    
    /**
     * Every caller shares this static client instance, so settings held by APHttpClient apply to
     * all requests made through this class.
     */
    public static APHttpClient getHttpClient() {
        return APHttpClient.httpClient;
    }

    /**
     * Both shorter overloads fill in defaults: EncodingFormat.Default and no extra headers.
     */
    public static String doGet(String urlString) throws APConnectionException {
        return doGet(urlString, EncodingFormat.Default);
    }

    public static String doGet(String urlString, EncodingFormat format) throws APConnectionException {
        return doGet(urlString, format, null);
    }

    public static String doGet(String urlString, EncodingFormat format, List<Header> headers) throws APConnectionException {
        return getHttpClient().doGet(urlString, format, headers);
    }

    /**
     * Runs the query string through StringUtil.parseUrlParams and gives the resulting url and
     * params to doPutOrPost as separate arguments, so the request is built on the url alone.
     */
    @Deprecated
    public static String doPost(String urlString) throws APConnectionException {
        APHttpClient client = getHttpClient();
        UrlParseResult parseResult = StringUtil.parseUrlParams(urlString);
        HttpPost postMethod = new HttpPost(parseResult.url);
        return client.doPutOrPost(parseResult.url, postMethod, parseResult.params);
    }

    public static String doPost(String urlString, Map<String, String> contentValues) throws APConnectionException {
        APHttpClient client = getHttpClient();
        HttpPost postMethod = new HttpPost(urlString);
        return client.doPutOrPost(urlString, postMethod, contentValues);
    }
    
    public static String doPost(String urlString, List<Header> headers, HttpEntity entity) throws APConnectionException {
        APHttpClient client = getHttpClient();
        HttpPost postMethod = new HttpPost(urlString);
        return client.doPutOrPost(urlString, headers, entity, postMethod);
    }
    
    /**
     * Same parsing as the deprecated doPost, but the request is an HttpPut.
     */
    @Deprecated
    public static String doPut(String urlString) throws APConnectionException {
        APHttpClient client = getHttpClient();
        UrlParseResult parseResult = StringUtil.parseUrlParams(urlString);
        HttpPut postMethod = new HttpPut(parseResult.url);
        return client.doPutOrPost(parseResult.url, postMethod, parseResult.params);
    }

    public static String doPut(String urlString, Map<String, String> contentValues) throws APConnectionException {
        APHttpClient client = getHttpClient();
        HttpPut postMethod = new HttpPut(urlString);
        return client.doPutOrPost(urlString, postMethod, contentValues);
    }
    
    public static String doPut(String urlString, List<Header> headers, HttpEntity entity) throws APConnectionException {
        APHttpClient client = getHttpClient();
        HttpPut putMethod = new HttpPut(urlString);
        return client.doPutOrPost(urlString, headers, entity, putMethod);
    }
    
	/**
	 * The PATCH request type comes from Volley's HttpClientStack.
	 */
	public static String doPatch(String url, Map<String, String> params)
			throws APConnectionException {
        APHttpClient client = getHttpClient();
        HttpClientStack.HttpPatch patchMethod = new HttpClientStack.HttpPatch(url);
		return client.doPatch(url, patchMethod, params);
	}
    
	public static String doPatch(String url, List<Header> headers, HttpEntity entity)
			throws APConnectionException {
        APHttpClient client = getHttpClient();
        HttpClientStack.HttpPatch patchMethod = new HttpClientStack.HttpPatch(url);
		return client.doPatch(url, headers, entity, patchMethod);
	}
	
    /**
     * Parses the URL the same way as the deprecated doPost, then hands the url and params to the
     * two-argument overload.
     */
    @Deprecated
    public static boolean doDelete(String urlString) throws APConnectionException {
        UrlParseResult parseResult = StringUtil.parseUrlParams(urlString);
        return doDelete(parseResult.url, parseResult.params);
    }

    public static boolean doDelete(String url, Map<String, String> params) throws APConnectionException {
        APHttpClient client = getHttpClient();
        return client.doDelete(url, params);
    }

    @Deprecated
    public static Drawable loadImage(String urlString, boolean isLocalPreferred) throws APConnectionException {
        return getHttpClient().loadImage(urlString, isLocalPreferred);
    }

    /**
     * The overloads without the flag pass true for isLocalPreferred.
     */
    @Deprecated
    public static Drawable loadImage(String urlString) throws APConnectionException {
        return getHttpClient().loadImage(urlString, true);
    }

    @Deprecated
    public static Drawable loadImage(String urlString, Options options, boolean isLocalPreferred) throws APConnectionException {
        return getHttpClient().loadImage(urlString, options, isLocalPreferred);
    }

    @Deprecated
    public static Drawable loadImage(String urlString, Options options) throws APConnectionException {
        return getHttpClient().loadImage(urlString, options, true);
    }

    @Deprecated
    public static Drawable loadScaledImage(String urlString, int width, int height) throws APConnectionException {
        return getHttpClient().loadScaledImage(urlString, width, height);
    }

    @Deprecated
    public static Drawable loadScaledImage(String urlString, int maxSize) throws APConnectionException {
        return getHttpClient().loadScaledImage(urlString, maxSize);
    }

    public static Document loadXml(String urlString) throws APConnectionException {
        return getHttpClient().loadXml(urlString);
    }

    public static URLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        return url.openConnection();
    }

    /**
     * Opens the connection with default settings, so no headers, timeouts or method are set here.
     */
    public static String doQuery(String urlString) throws IOException {
        URLConnection urlConnection = openConnection(urlString);
        return doQuery(urlConnection);
    }

    /**
     * readLine strips line terminators and the lines are joined with nothing in between, so a body
     * "a\nb" comes back as "ab". The reader uses an 8000-character buffer and the platform default
     * charset.
     */
    public static String doQuery(URLConnection urlConnection) throws IOException {
        InputStream in = urlConnection.getInputStream();
        StringBuilder sb = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(in), 8000);
        try {
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            rd.close();
        }
        return sb.toString();
    }
    
    /**
     * Uses the non-mobile host, which matters only for the production server.
     */
    public static String getHostBaseUrl() {
    	return getHostBaseUrl(false);
    }
    
    public static String getHostBaseUrl(boolean isMobile) {
    	// A non-empty "custom_calletro_server" preference overrides the configured server type.
    	String baseUrl = PreferenceUtil.getInstance().getStringPref("custom_calletro_server", null);
    	if (StringUtil.isEmpty(baseUrl)) {
	        // A type with no case here leaves the preference value as it was. A non-numeric
	        // "server_type" lets the NumberFormatException from getServerTypeConfiguration
	        // propagate, because it is not caught here.
	        switch (getServerTypeConfiguration()) {
	            case ServerUtil.DEMO_SERVER:
	            	baseUrl = "http://admin.demo.platform.example/";
	            	break;
	            case ServerUtil.DEV_SERVER:
	            	baseUrl = "http://admin.dev.platform.example/";
	            	break;
	            case ServerUtil.PRODUCTION_SERVER:
	            	// Production is the only server type with a separate mobile host.
	            	baseUrl = isMobile ? "http://mobile.platform.example/" : "http://admin.platform.example/";
	            	break;
	            case ServerUtil.QA_SERVER:
	            	baseUrl = "http://admin.qa.platform.example/";
	            	break;
	        }
    	}
    		
        return baseUrl;
    }
    
    /**
     * A missing property means production. Any other value goes through Integer.parseInt, so "2"
     * gives DEMO_SERVER and "x" throws NumberFormatException.
     */
    public static int getServerTypeConfiguration() {
        String serverTypeString = AppData.getProperty("server_type");
        if (serverTypeString == null) {
            return ServerUtil.PRODUCTION_SERVER; //Default is Production
        } else {
            return Integer.parseInt(serverTypeString);
        }
    }
}
