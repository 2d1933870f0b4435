package net.pelvevik.androidcolocator.messaging;

/** A text message the location server sent to this device, kept until the app reads the cache. */
public class TextMessageWrapper {

	/** The message text. */
	public final String text;

	/** When the server sent it, on the server's clock. */
	public final long timestamp;

	public TextMessageWrapper(String text, long timestamp) {
		this.text = text;
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return text + " @" + timestamp;
	}
}
