/*
 * ImageView that downloads a bitmap from a URL on the shared main operation queue and shows it
 * when loading ends. setImageURL records the URL as the current identifier. The callback applies
 * the bitmap only if the identifier still matches, so a reused view drops late results for an
 * earlier URL.
 */
package ra.genius.work.queue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import ra.genius.work.queue.Operation;
import ra.genius.work.queue.OperationQueue;

public class GImageView extends ImageView {
	/**
	 * URL of the latest setImageURL call, compared against each finished result to discard stale
	 * ones.
	 */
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

	public void setImageURL(String url) {
		_identifier = url;
		final String loadURL = url;

		// The shared main queue: a queue of its own per call would leave one idle pool thread
		// alive for every image set.
		OperationQueue queue = OperationQueue.mainQueue();
		Operation<WorkResult> operation = new Operation<WorkResult>() {
			@Override
			public WorkResult execute() {
				WorkResult result = new WorkResult();
				result.identifier = loadURL;
				// An I/O failure leaves bitmap null, as does data decodeStream cannot decode; the
				// result is still returned and its null bitmap passed to setImageBitmap.
				try (InputStream in = new URL(loadURL).openStream()) {
					result.bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void callback(WorkResult object) {
				// Null when execute threw an unchecked exception, which PoolRunnable catches
				// before calling back.
				if (object != null) {
					// Setting URL A then B: if A finishes after the second call, the identifier is
					// B, so A's bitmap is dropped.
					if (_identifier.equals(object.identifier)) {
						GImageView.this.setImageBitmap(object.bitmap);
					}
				}
			}
		};

		queue.addOperation(operation);

	}
}
