package com.google.android.gms.ads;

import java.util.Date;

/**
 * Stand-in for the ad SDK's AdRequest: it carries nothing, since no ad is fetched.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
