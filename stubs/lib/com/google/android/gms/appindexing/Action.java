// Stands in for com.google.android.gms.appindexing.Action, the user action AppIndexApi would report (see AppIndexApi:
// nothing is reported, so nothing is kept).
package com.google.android.gms.appindexing;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action() {
    }

    public static final class Builder {
        public Builder(String actionType) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
