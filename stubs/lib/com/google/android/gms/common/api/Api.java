// Stands in for com.google.android.gms.common.api.Api: names a service a GoogleApiClient is built with, O being the
// type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
}
