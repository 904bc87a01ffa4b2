package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request, which can't be had here: it is built and handed to AdView,
 * and asks for nothing.
 */
public class AdRequest {

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
