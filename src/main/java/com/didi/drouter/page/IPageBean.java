/*
 * Describes a routed page as a non-null uri, a query string and an optional arguments Bundle.
 * DefPageBean holds the three values in final fields. EmptyPageBean is a DefPageBean with an empty
 * uri that the page routers use as the "no page" marker.
 */
package com.didi.drouter.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IPageBean {

    @NonNull
    String getUri();

    String getQuery();

    @Nullable
    Bundle getArguments();

    class DefPageBean implements IPageBean {

        public final @NonNull String uri;
        public final String query;
        public final Bundle arguments;

        /**
         * Query defaults to the empty string and arguments to null.
         */
        public DefPageBean(@NonNull String uri) {
            this(uri, "");
        }

        /**
         * Arguments default to null.
         */
        public DefPageBean(@NonNull String uri, String query) {
            this(uri, query, null);
        }

        /**
         * Query defaults to the empty string.
         */
        public DefPageBean(@NonNull String uri, Bundle arguments) {
            this(uri, "", arguments);
        }

        public DefPageBean(@NonNull String uri, String query, Bundle arguments) {
            this.uri = uri;
            this.query = query;
            this.arguments = arguments;
        }

        @Override
        public String getQuery() {
            return query;
        }

        @Override
        public @NonNull String getUri() {
            return uri;
        }

        @Nullable
        @Override
        public Bundle getArguments() {
            return arguments;
        }

    }

    /**
     * Callers recognise "no page" by checking instanceof EmptyPageBean, not by comparing the uri.
     */
    class EmptyPageBean extends DefPageBean {

        public EmptyPageBean() {
            super("");
        }

    }

}
