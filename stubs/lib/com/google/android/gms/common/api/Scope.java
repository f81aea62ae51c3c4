// Stands in for com.google.android.gms.common.api.Scope: an OAuth scope of a sign-in request.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
