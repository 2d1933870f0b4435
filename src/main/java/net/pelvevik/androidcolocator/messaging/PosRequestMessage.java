package net.pelvevik.androidcolocator.messaging;

import com.google.gson.annotations.SerializedName;

/** Asks the location server for the device's position, answered now and then every interval ms. */
public class PosRequestMessage {

	@SerializedName("interval")
	final long interval;

	PosRequestMessage(long interval) {
		this.interval = interval;
	}

	public static class Builder {

		private long interval;

		public Builder interval(long interval) {
			this.interval = interval;
			return this;
		}

		public PosRequestMessage build() {
			return new PosRequestMessage(interval);
		}
	}
}
