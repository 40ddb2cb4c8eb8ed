package ra.genius.work.queue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ra.genius.work.queue.Operation;
import ra.genius.work.queue.OperationQueue;

public class GImageView extends ImageView {
	private static final int TIMEOUT = 15000;
	private Object _identifier;

	public GImageView(Context context) {
		super(context);
	}

	public GImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public GImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private class WorkResult {
		public String identifier;
		public Bitmap bitmap;
	}

	/**
	 * Loads the image at url off the main thread (through the main queue) and shows it. Only a
	 * result whose identifier matches the latest URL is applied, so stale loads are ignored; a
	 * load that fails clears the image.
	 */
	public void setImageURL(String url) {
		_identifier = url;
		final String loadURL = url;

		Operation<WorkResult> operation = new Operation<WorkResult>() {
			@Override
			public WorkResult execute() {
				WorkResult result = new WorkResult();
				result.identifier = loadURL;
				result.bitmap = load(loadURL);
				return result;
			}

			@Override
			public void callback(WorkResult object) {
				// execute may throw, and then the callback gets null.
				if (object != null && _identifier != null && _identifier.equals(object.identifier)) {
					GImageView.this.setImageBitmap(object.bitmap);
				}
			}
		};

		OperationQueue.mainQueue().addOperation(operation);
	}

	/**
	 * Fetches and decodes the image; null when the URL cannot be read, answers other than 200 or
	 * holds no image.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
