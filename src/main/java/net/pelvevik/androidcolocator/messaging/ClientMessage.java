package net.pelvevik.androidcolocator.messaging;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * One message from the device to the location server, sent as a JSON text frame. Only the parts that
 * were set are written: a position request, a data item (a marker: name and timestamp), the
 * device's parameters (aliases) or the observers' readings (rows of kind, id and values, timestamp).
 */
public class ClientMessage {

	@SerializedName("request")
	final PosRequestMessage request;

	@SerializedName("data")
	final String[] data;

	@SerializedName("parameters")
	final Map<String, String> parameters;

	@SerializedName("readings")
	final List<String[]> readings;

	ClientMessage(Builder builder) {
		request = builder.request;
		data = builder.data;
		parameters = builder.parameters;
		readings = builder.readings;
	}

	public static class Builder {

		private PosRequestMessage request;
		private String[] data;
		private Map<String, String> parameters;
		private List<String[]> readings;

		public Builder requestMessage(PosRequestMessage request) {
			this.request = request;
			return this;
		}

		public Builder data(String[] data) {
			this.data = data;
			return this;
		}

		public Builder parameters(Map<String, String> parameters) {
			this.parameters = parameters;
			return this;
		}

		public Builder readings(List<String[]> readings) {
			this.readings = readings;
			return this;
		}

		public ClientMessage build() {
			return new ClientMessage(this);
		}
	}
}
