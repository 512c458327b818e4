package com.google.android.ump;

/** Stand-in of the User Messaging Platform's ConsentRequestParameters: an empty request. */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
