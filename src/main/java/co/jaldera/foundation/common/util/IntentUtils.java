package co.jaldera.foundation.common.util;

import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

	/** A send intent carrying the subject, the text and the image stream. */
	public static Intent createShareIntent(String subject, String text, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		return intent;
	}
}
