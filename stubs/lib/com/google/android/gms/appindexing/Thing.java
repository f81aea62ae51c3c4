// Stands in for com.google.android.gms.appindexing.Thing, the page an Action is about (see AppIndexApi: nothing is
// reported, so nothing is kept).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {
    }

    public static final class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
