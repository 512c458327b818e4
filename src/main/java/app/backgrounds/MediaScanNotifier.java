/*
 * Asks the media scanner to scan one file. The constructor connects, the connected callback
 * requests the scan, and the completion callback disconnects, so one instance performs one scan.
 */
package app.backgrounds;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
	private String filePath;
	private MediaScannerConnection connection;

	public MediaScanNotifier(Context context, String filePath) {
		this.filePath = filePath;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(filePath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
