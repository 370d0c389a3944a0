/*
 * Keeps downloaded bitmaps in a process-wide LruCache keyed by URL and fetches missing ones with
 * AsyncRequestBitmap. getImage answers from the cache right away when it can. Otherwise the
 * request's listener stores a non-null bitmap and then calls the caller's listener, so only
 * successful downloads are cached.
 */
package com.bellavik.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import java.util.List;
import java.util.Map;

public class ImageCache {
	/**
	 * The budget is in kilobytes, a quarter of the VM heap limit: a 256 MB maxMemory gives
	 * 268435456 / 1024 / 4 = 65536 KB.
	 */
	private static int _cacheSize = (int)( Runtime.getRuntime().maxMemory() / 1024 ) / 4;
	private static LruCache< String, Bitmap > _imageCache = new LruCache< String, Bitmap >( ImageCache._cacheSize ) {
		// Entries are weighed in the same kilobyte unit as the budget; a 1000×1000 ARGB_8888
		// bitmap counts 4000000 / 1024 = 3906.
		@Override
		protected int sizeOf( String key, Bitmap bitmap ) { return( bitmap.getByteCount() / 1024 ); }
	};
	
	public interface OnResponseListener {
		void onResponse( @Nullable Bitmap bitmap, @Nullable String error );
	}
	
	public static int getCacheSize() {
	  return( _cacheSize );
  }
	
	public static void getImage( @NonNull String url, @Nullable Context  context ) {
		getImage( url, context, null, null );
	}
	
	public static void getImage( @NonNull String url, @Nullable Context context, @Nullable ContentLoadingProgressBar progressBar ) {
		getImage( url, context, progressBar, null );
	}
	
	public static void getImage( @NonNull String url, @Nullable Context context, @Nullable OnResponseListener listener ) {
		getImage( url, context, null, listener );
	}
	
	public static void getImage( @NonNull String url, @Nullable Context context, @Nullable ContentLoadingProgressBar progressBar, @Nullable OnResponseListener listener ) {
		// An empty URL is reported to the listener without a request; with no listener the call
		// does nothing.
		if( url.isEmpty() ) {
			if( listener != null ) listener.onResponse( null, "URL is empty" );
		} else {
			Bitmap cached = _imageCache.get( url );
			// Concurrent calls for an uncached URL each start their own download, and the later
			// put replaces the earlier bitmap.
			if( cached == null ) {
				new AsyncRequestBitmap( "GET", url, context, new AsyncRequestBitmap.OnResponseListener() {
					@Override
					public void onResponse( int code, @Nullable Map< String, List< String > > headers, @Nullable Bitmap bitmap, @Nullable String error ) {
						if( bitmap != null ) _imageCache.put( url, bitmap );
						if( listener != null ) listener.onResponse( bitmap, error );
					}
				} ).setContentLoadingProgressBar( progressBar ).execute();
			} else if( listener != null ) listener.onResponse( _imageCache.get( url ), null );
		}
  }
	 
	@Deprecated
	public static void clear() {
	
  }
	
}
