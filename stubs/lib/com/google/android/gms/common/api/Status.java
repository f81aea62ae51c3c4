// Stands in for com.google.android.gms.common.api.Status: the outcome of a stand-in Google call, 0 being success.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
