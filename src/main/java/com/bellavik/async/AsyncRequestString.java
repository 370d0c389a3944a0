/*
 * Runs one HTTP request on a background thread and returns the response body as a String,
 * reporting status, headers, body and error to a listener on the UI thread. The body set through
 * setData is either an Object[][] sent as multipart/form-data or any other object sent as its
 * UTF-8 toString(). Setters must run before execute(), because doInBackground reads those fields.
 * responseCode, headerFields and error are filled there and passed on together by onPostExecute,
 * which also hides the optional progress bar shown in onPreExecute.
 */
package com.bellavik.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AsyncRequestString extends AsyncTask< Void, Integer, String > {
	private String logTag = "AsyncRequest";
	// Request
	private String url;
	private String method;
	private String[][] headers;
	private Object data;
	/**
	 * This status is passed to the listener when no response arrives, as with an empty URL, no
	 * network or an exception before getResponseCode.
	 */
	private int responseCode = 417;
	private String error;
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
	
	public AsyncRequestString( @NonNull String method, @NonNull String url, @Nullable Context context, @Nullable OnResponseListener listener ) {
		this.listener = listener;
		// The context is held weakly so the task does not pin it; once it is collected, isOnline
		// fails and the request ends with "No connection".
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
	protected String doInBackground( Void... param ) {
		if( url.isEmpty() ) {
			error = "URL is empty";
			return( null );
    }
		if( !isOnline() ) {
			error = "No connection";
			return( null );
    }
		String response = null;
		HttpURLConnection conc = null;
		try {
			URL url = new URL( this.url );
			conc = (HttpURLConnection) url.openConnection();
			conc.setConnectTimeout( connectTimeout );
			conc.setReadTimeout( readTimeout );
			conc.setRequestMethod( method );
			if (headers != null) {
				for( String[] h : headers ) {
					if( h != null && h.length >= 2 )
						conc.setRequestProperty(h[0], h[1]);
					else Log.w(logTag, "WARNING: Unable to add header " + h);
				}
			}
			if( data != null ) {
				conc.setDoOutput(true);
				// Each row is {name, value[, filename[, contentType]]}. A File value sends the
				// file's bytes under the file's own name, and a byte[] sends its bytes with the
				// given filename (or "file.dat") and an optional Content-Type. Any other value is
				// sent as the UTF-8 text of toString().
				if( data instanceof Object[][] ) {
					// Form data
					String boundary = "----" + System.currentTimeMillis();
					conc.setRequestProperty( "Content-Type", "multipart/form-data;boundary=" + boundary );
					DataOutputStream stream = new DataOutputStream( conc.getOutputStream() );
					for( Object[] parameter : (Object[][]) data ) {
						// Rows shorter than two are logged and left out, and the rest of the form
						// is still sent.
						if( parameter.length < 2 ) Log.e( logTag, "Cannot process entry: Not enough parameters" );
						else {
							// Boundary and header lines go through writeBytes, which keeps one
							// byte per char, so names and filenames should stay within ASCII.
							stream.writeBytes( "--" + boundary + "\r\n" );
							if( parameter[1] instanceof File ) {
								// FILE
								File file = (File) parameter[1];
								FileInputStream fileStream = new FileInputStream( file );
								// The buffer is sized from file.length() cast to int, so the whole
								// file is held in memory at once.
								byte[] b = new byte[ (int) file.length() ];
								int c = 0;
								try {
									//noinspection StatementWithEmptyBody
									for( int offset = 0; offset < b.length && ( c = fileStream.read( b, offset, b.length - offset ) ) != -1; offset += c );
									stream.writeBytes( "Content-Disposition: form-data; name=\"" + parameter[0] + "\"; filename=\"" + file.getName() + "\"\r\n" );
									stream.writeBytes( "\r\n" );
									stream.write( b );
									stream.writeBytes( "\r\n" );
								} finally { fileStream.close(); }
							} else if( parameter[1] instanceof byte[] ) {
								// BYTEARRAY
								if( parameter.length > 2 )
									stream.writeBytes( "Content-Disposition: form-data; name=\"" + parameter[0] + "\"; filename=\"" + parameter[2] + "\"\r\n" );
								else stream.writeBytes( "Content-Disposition: form-data; name=\"" + parameter[0] + "\"; filename=\"file.dat\"\r\n" );
								if( parameter.length > 3 )
									stream.writeBytes( "Content-Type: " + parameter[3] + "\r\n" );
								stream.writeBytes( "\r\n" );
								stream.write( (byte[]) parameter[1] );
								stream.writeBytes( "\r\n" );
							} else {
								// TEXT
								stream.writeBytes( "Content-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n" );
								stream.writeBytes( "\r\n" );
								stream.write( parameter[1].toString().getBytes("UTF-8") );
								stream.writeBytes( "\r\n" );
							}
						}
					}
					// The closing delimiter adds "--" after the boundary to end the body; without
					// it the last part stays unterminated.
					stream.writeBytes( "--" + boundary + "--\r\n" );
					stream.close();
				} else {
					// "Normal"
					DataOutputStream dataOutputStream = new DataOutputStream( conc.getOutputStream() );
					// Non-form bodies get no Content-Type from this method; one must come through
					// setHeaders if the server needs it.
					BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( dataOutputStream, "UTF-8" ) );
					writer.write( data.toString() );
					writer.close();
					dataOutputStream.close();
				}
			}
			responseCode = conc.getResponseCode();
			// For error statuses getInputStream throws, and the inner catch only prints it, so the
			// listener gets a null body with the status message as error.
			if( responseCode >= 400 ) error = conc.getResponseMessage();
			headerFields = conc.getHeaderFields();
			try {
				InputStream stream = conc.getInputStream();
				// Returning here skips the reading below, but finally still disconnects.
				if( stream == null ) {
					Log.w( logTag, "WARNING: Input Stream is empty" );
					return( null );
        }
				// readLine drops line terminators, so a body "a\nb" arrives as "ab"; bytes are
				// decoded with the default charset.
				BufferedReader reader = new BufferedReader( new InputStreamReader( stream ) );
				StringBuilder builder = new StringBuilder("");
				String line;
				while( ( line = reader.readLine() ) != null) builder.append( line );
				response = builder.toString();
				stream.close();
			} catch( Exception exception ) { exception.printStackTrace(); }
		} catch( Exception exception ) {
			exception.printStackTrace();
			error = exception.toString();
		} finally { if( conc != null ) conc.disconnect(); }
		return( response );
  }
	
	@Override
	protected void onPostExecute( String response ) {
		ContentLoadingProgressBar progressBar = weakProgressBar == null ? null : weakProgressBar.get();
		if( progressBar != null) progressBar.hide();
		// A null body with no earlier error becomes "Response is null", so the listener always
		// gets error text whenever the body is null.
		if( response == null ) {
			if( error == null ) error = "Response is null";
			Log.e( logTag, "ERROR: " + error );
		}
		if( listener != null ) listener.onResponse( responseCode, headerFields, response, error );
	}
	
	public AsyncRequestString setConnectTimeout( int milliseconds ) {
		this.connectTimeout = milliseconds;
		return( this );
	}
	
	public AsyncRequestString setContentLoadingProgressBar( ContentLoadingProgressBar progressBar ) {
		weakProgressBar = new WeakReference<>(progressBar);
		return( this );
	}
	
	public AsyncRequestString setData( Object data ) {
		this.data = data;
		return( this );
	}
	
	public AsyncRequestString setHeaders( String[][] headers ) {
		this.headers = headers;
		return( this );
	}
	
	public AsyncRequestString setReadTimeout( int milliseconds ) {
		this.readTimeout = milliseconds;
		return( this );
	}
	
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
		void onResponse( int code, @Nullable Map< String, List< String > > headers, @Nullable String response, @Nullable String error );
	}
	
}
