// A stand-in for the Mobile Ads SDK: no ad service is rebuilt here, and no ad is ever loaded.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
