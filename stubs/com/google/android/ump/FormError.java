package com.google.android.ump;

/** Stand-in of the User Messaging Platform's FormError: why a consent form failed (the stand-in's forms never fail). */
public class FormError {
    private FormError() {
    }
}
