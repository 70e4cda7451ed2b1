package it.taldelix.ilmagazine.library.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads the folios' cover images from the server, the most urgent request first, and keeps them in
 * a memory cache of an eighth of the heap.
 */
@Singleton
public class FolioPreviewProvider {
	public interface Callback {
		/** Runs on the UI thread. */
		void onPreviewLoaded(Folio folio, Bitmap preview);
	}

	@Inject SettingsService _settingsService;
	@Inject BackgroundExecutor _executor;
	@Inject ThreadUtils _threadUtils;

	private final PriorityBlockingQueue<Request> _queue = new PriorityBlockingQueue<Request>();
	// Sized in kilobytes, so that an eighth of a large heap still fits an int.
	private final LruCache<String, Bitmap> _cache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String folioId, Bitmap preview) {
			return preview.getByteCount() / 1024;
		}
	};

	@Inject
	public FolioPreviewProvider() {
	}

	/**
	 * A cached preview goes to the callback at once; otherwise the request is queued and the
	 * callback gets the preview once it is loaded. Without a callback the preview is only cached.
	 * A preview that fails to load reaches no callback.
	 */
	public void loadPreview(Folio folio, PreviewLoadPriority priority, Callback callback) {
		Bitmap cached = _cache.get(folio.getId());
		if (cached != null) {
			if (callback != null) {
				callback.onPreviewLoaded(folio, cached);
			}
			return;
		}
		_queue.add(new Request(folio, priority, callback));
		// Each run takes the most urgent request queued at that moment, not the one added here.
		_executor.execute(_loadNext);
	}

	private final Runnable _loadNext = new Runnable() {
		@Override
		public void run() {
			final Request request = _queue.poll();
			if (request == null) {
				return;
			}
			Bitmap preview = _cache.get(request.folio.getId());
			if (preview == null) {
				preview = download(request.folio);
				if (preview == null) {
					return;
				}
				_cache.put(request.folio.getId(), preview);
			}
			if (request.callback != null) {
				final Bitmap loaded = preview;
				_threadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						request.callback.onPreviewLoaded(request.folio, loaded);
					}
				});
			}
		}
	};

	private Bitmap download(Folio folio) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(_settingsService.getServerUrl() + "/folios/" + Uri.encode(folio.getId()) + "/cover");
			connection = (HttpURLConnection)url.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DpsLog.w(DpsLogCategory.LIBRARY, "No cover for folio %s: HTTP %d", folio.getId(), connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				Bitmap preview = BitmapFactory.decodeStream(in);
				if (preview == null) {
					DpsLog.w(DpsLogCategory.LIBRARY, "The cover of folio %s is not an image", folio.getId());
				}
				return preview;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			DpsLog.w(DpsLogCategory.LIBRARY, e, "Cannot load the cover of folio %s", folio.getId());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static class Request implements Comparable<Request> {
		final Folio folio;
		final PreviewLoadPriority priority;
		final Callback callback;

		Request(Folio folio, PreviewLoadPriority priority, Callback callback) {
			this.folio = folio;
			this.priority = priority;
			this.callback = callback;
		}

		@Override
		public int compareTo(Request other) {
			return priority.compareTo(other.priority);
		}
	}
}
