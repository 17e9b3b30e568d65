/*
 * Sends a request object as JSON over HTTP or HTTPS and reads back a typed response. init must run
 * first: it builds a TLS context that trusts the certificates in a bundled PKCS12 store and
 * installs a process-wide cookie manager so session cookies carry across calls. The public run
 * retries only IO failures, with growing pauses. Each attempt opens a fresh connection, posts the
 * serialized request and deserializes the reply, storing server constants from successful replies
 * in the app. Small helpers read the code and message fields of a parsed JSON tree.
 */
package com.velmeria.ww.json;

import com.badlogic.gdx.Gdx;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.Server;
import com.velmeria.ww.json.request.Request;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.log.Log;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class JSON {

	private static SSLContext sslContext = null;

	private static final int CONNECT_TRIES = 5;
	private static final long RETRY_SLEEP = 1000;

	public static final void init() throws Exception 									{	
		sslContext = JSON.prepareSSL();

		CookieManager manager = new CookieManager();
		CookieHandler.setDefault(manager);
	}

	/**
	 * The store path comes from the configured server's cert name, so a name of main gives
	 * certs/main.p12. Only trust managers are set; the key manager array is null, so no client
	 * certificate is presented.
	 */
	static final SSLContext prepareSSL() throws Exception {

		final String certFile = "certs/" + Server.get().cert + ".p12";

		final KeyStore keyStore = KeyStore.getInstance("PKCS12");
		final InputStream is = Gdx.files.internal(certFile).read();

		final String pass = "KEYSTORE_PASSWORD";

		keyStore.load(is, pass.toCharArray());

		final TrustManagerFactory trustManagerFactory =
				TrustManagerFactory.getInstance("X509");

		trustManagerFactory.init(keyStore);

		final SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init (null,
				trustManagerFactory.getTrustManagers(),
				null);

		return sslContext;
	}

	/**
	 * Makes up to CONNECT_TRIES attempts. After an IO failure it sleeps and multiplies the pause
	 * by 1.4, truncated to long: 1000, 1400, 1960, 2744 ms, so four pauses at most. An IO failure
	 * on the final attempt, and any other failure type, is rethrown at once.
	 */
	public static final <T extends Response> T run(final Request request, final Class<T> response) throws JSONException {

		long sleep = RETRY_SLEEP;

		for (int i=0; i<CONNECT_TRIES; i++) {

			try {
				return run (request, response, null);
			} catch (JSONException e) {
				switch (e.type) {
				case IO:
					if (i < CONNECT_TRIES-1) {
						try {
							Thread.sleep(sleep);
							sleep *= 1.4f;
						} catch (Exception ee) {
							Log.d(ee);
						}
						// This break leaves only the switch, so the loop goes on to the next
						// attempt.
						break;
					} //else fall through
				default:
					throw e;
				}
			}
		}

		throw new JSONException(JSONException.Type.OTHER);
	}

	private static final <T extends Response> T run(final Request request, final Class<T> response, final OutputStream log) throws JSONException {

		try {

			URL url = null;

			try {
				url = new URL(request.getUrl());
			} catch (MalformedURLException e) {
				Log.d(e);
				throw new JSONException(JSONException.Type.MALFORMED_URL);
			}

			HttpURLConnection con = null;

			try {
				// The HTTPS branch needs init to have set sslContext; otherwise the null
				// dereference surfaces as an OTHER failure through the outer catch.
				if (url.toString().startsWith("https")) {
					con = (HttpURLConnection) url.openConnection();
					((HttpsURLConnection)con).setSSLSocketFactory(sslContext.getSocketFactory());
				} else {
					con = (HttpURLConnection) url.openConnection();
				}
			} catch (IOException e) {
				Log.d(e);
				throw new JSONException(JSONException.Type.IO);
			}

			con.setDoInput(true);
			// Enabling output makes HttpURLConnection send the body as a POST.
			con.setDoOutput(true);

			ObjectMapper jacksonObjectMapper = new ObjectMapper();
			try {
				if (log != null) {
					logMapper(jacksonObjectMapper, request, log);
				}
				jacksonObjectMapper.writeValue(con.getOutputStream(), request);
			} catch (IOException e) {
				Log.d(e);
				throw new JSONException (JSONException.Type.IO);
			}

			try {
				
				// Unknown fields in the reply are ignored instead of failing the mapping.
				jacksonObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				
				T serverResponse = jacksonObjectMapper.readValue(con.getInputStream(), response);

				if (serverResponse.isSuccess()){
					GameApp.get().setServerConstants(serverResponse.serverConstants);
				}

				return serverResponse;
			} catch (JsonMappingException e) {
				Log.d(e);
				throw new JSONException(JSONException.Type.JSON);
			} catch (JsonParseException e) {
				Log.d(e);
				throw new JSONException(JSONException.Type.JSON);
			} catch (IOException e) {
				Log.d(e);
				throw new JSONException(JSONException.Type.IO);
			}

		} catch (JSONException je) {
			Log.d(je);
			throw je;
		} catch (Exception e) {
			Log.d(e);
			throw new JSONException(JSONException.Type.OTHER);
		}
	}


	static final URLConnection getConnection (final Request request) throws MalformedURLException, IOException {
		URL url = new URL(request.getUrl());

		URLConnection con = url.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);

		return con;
	}
	
	public static void logMapper (ObjectMapper jacksonObjectMapper, Request request, OutputStream os) 
			throws JsonGenerationException, JsonMappingException, IOException {
		
		jacksonObjectMapper.writeValue(os, request);
	}

	private static final class DefaultTrustManager implements X509TrustManager{

		@Override
		public void checkClientTrusted (X509Certificate [] arg0, String arg1) throws CertificateException{

		}

		@Override
		public void checkServerTrusted (X509Certificate []certificates, String authType) throws CertificateException{
			if(certificates != null && certificates.length == 1){
				X509Certificate certificate = certificates[0];
				try{
					certificate.checkValidity();
				}catch(CertificateException e){
					e.printStackTrace();
					throw e;
				}
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * A missing code field counts as 0, which success treats as success.
	 */
	public static final int getCode(final JsonNode root) {
		return root.has("code") ? root.path("code").asInt() : 0;
	}
	
	public static final boolean success(final JsonNode root) {
		return getCode(root) == 0; 
	}
	
	public static final String getMessage (final JsonNode root) {
		return (root.has("message") ? root.get("message").asText() : "");
	}

	// Prints the content of a URL.

	private static void print_content(HttpURLConnection con){
		if(con != null){
			try {
				System.out.println("****** Content of the URL ********");			
				BufferedReader br = 
						new BufferedReader(
								new InputStreamReader(con.getInputStream()));

				String input;

				while ((input = br.readLine()) != null){
					System.out.println(input);
				}
				br.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}




}
