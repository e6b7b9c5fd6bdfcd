package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads SDK's AdRequest, which is not served here: a request that carries
 * nothing, since the stand-in AdView loads no ad.
 */
public class AdRequest {

    public static class Builder {

        /**
         * The device id is dropped in this stub, whereas the ads SDK's builder records it so that
         * device is served test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
