/*
 * Runs one HTTP request on a background thread, decodes the response body into a Bitmap, and hands
 * the status code, response headers, bitmap and error text to a listener on the UI thread. The
 * chained setters supply timeouts, headers, a string body and an optional progress bar. They must
 * all be called before execute(), because doInBackground reads those fields once it starts.
 * onPreExecute shows the bar, doInBackground fills responseCode, headerFields and error as side
 * results, and onPostExecute hides the bar and reports them together.
 */
package com.bellavik.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AsyncRequestBitmap extends AsyncTask< Void, Integer, Bitmap > {
	private String logTag = "AsyncRequest";
	// Request
	private String url;
	private String method;
	private String[][] headers;
	private String data;
	/**
	 * This value reaches the listener unchanged when the request never gets a status back, for
	 * example on an empty URL, no network or a failure before getResponseCode.
	 */
	private int responseCode = 417;
	private String error;
	/**
	 * HttpURLConnection treats 0 as no limit, so a request made without setConnectTimeout or
	 * setReadTimeout never times out on its own.
	 */
	private int connectTimeout = 0;
	private int readTimeout = 0;
	// Response
	private Map<String, List<String>> headerFields;
	// Listener
	private OnResponseListener listener;
	// ProgressBar
	private WeakReference<ContentLoadingProgressBar> weakProgressBar;
	// Context
	private WeakReference<Context> weakContext;
	
	public AsyncRequestBitmap( @NonNull String method, @NonNull String url, @Nullable Context context, @Nullable OnResponseListener listener ) {
		this.listener = listener;
		// The context is held weakly so a pending task does not keep it alive; if it is collected
		// before doInBackground runs, isOnline returns false and the request ends with "No
		// connection".
		weakContext = new WeakReference<>(context);
		this.method = method;
		this.url = url;
		this.data = null;
		this.error = null;
		this.headers = null;
	}
	
	@Override
	protected void onPreExecute() {
		ContentLoadingProgressBar progressBar = weakProgressBar == null ? null : weakProgressBar.get();
		if( progressBar != null ) {
			progressBar.setIndeterminate(true);
			progressBar.show();
		}
	}
	
	@Override
	protected void onProgressUpdate( Integer... progress ) {
		super.onProgressUpdate( progress );
		ContentLoadingProgressBar progressBar = weakProgressBar == null ? null : weakProgressBar.get();
		if( progressBar != null )
			progressBar.setProgress( progress[0] );
	}
	
	@Override
	protected Bitmap doInBackground( Void... param ) {
		if( url.isEmpty() ) {
			error = "URL is empty";
			return( null );
    }
		if( !isOnline() ) {
			error = "No connection";
			return( null );
    }
		Bitmap response = null;
		HttpURLConnection conc = null;
		try {
			URL url = new URL( this.url );
			conc = (HttpURLConnection) url.openConnection();
			conc.setConnectTimeout( connectTimeout );
			conc.setReadTimeout( readTimeout );
			conc.setRequestMethod(method);
			if (headers != null) {
				for( String[] h : headers ) {
					if( h != null && h.length >= 2 )
						conc.setRequestProperty(h[0], h[1]);
					else Log.w(logTag, "WARNING: Unable to add header " + h);
				}
			}
			// A non-null body turns on output; writeBytes sends one byte per char, so only
			// characters below 256 arrive unchanged.
			if (data != null) {
				conc.setDoOutput(true);
				DataOutputStream stream = new DataOutputStream( conc.getOutputStream() );
				stream.writeBytes(data);
				stream.flush();
				stream.close();
			}
			responseCode = conc.getResponseCode();
			// Error statuses still go on to read headers; for them getInputStream throws, the
			// inner catch swallows it, and the listener gets a null bitmap with the status message
			// as error.
			if( responseCode >= 400 ) error = conc.getResponseMessage();
			headerFields = conc.getHeaderFields();
			try {
				InputStream stream = conc.getInputStream();
				// decodeStream yields null when the bytes are not a decodable image, which
				// onPostExecute then reports as "Response is null".
				response = BitmapFactory.decodeStream( stream );
				stream.close();
			} catch( Exception exception) { exception.printStackTrace(); }
		} catch( Exception exception ) {
			exception.printStackTrace();
			error = exception.toString();
		} finally { if( conc != null ) conc.disconnect(); }
		return( response );
  }
	
	@Override
	protected void onPostExecute( Bitmap response ) {
		ContentLoadingProgressBar progressBar = weakProgressBar == null ? null : weakProgressBar.get();
		if( progressBar != null) progressBar.hide();
		if( response == null ) {
			if( error == null ) error = "Response is null";
			Log.e( logTag, "ERROR: " + error );
		}
		if( listener != null ) listener.onResponse( responseCode, headerFields, response, error );
	}
	
	public AsyncRequestBitmap setConnectTimeout( int milliseconds ) {
		this.connectTimeout = milliseconds;
		return( this );
	}
	
	public AsyncRequestBitmap setContentLoadingProgressBar( ContentLoadingProgressBar progressBar ) {
		weakProgressBar = new WeakReference<>(progressBar);
		return( this );
	}
	
	public AsyncRequestBitmap setData( String data ) {
		this.data = data;
		return( this );
	}
	
	public AsyncRequestBitmap setHeaders( String[][] headers ) {
		this.headers = headers;
		return( this );
	}
	
	public AsyncRequestBitmap setReadTimeout( int milliseconds ) {
		this.readTimeout = milliseconds;
		return( this );
	}
	
	/**
	 * Returns false when the context was collected or no active network is connected or
	 * connecting, so doInBackground can stop before opening a connection.
	 */
	private boolean isOnline() {
		Context context = weakContext.get();
		if( context == null ) return( false );
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		return(
						connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
										&& connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()
		);
	}
	
	public interface OnResponseListener {
		void onResponse( int code, @Nullable Map< String, List< String > > headers, @Nullable Bitmap response, @Nullable String error );
	}
	
}
