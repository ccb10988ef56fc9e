/*
 * Carries the outcome of a route search: a list of route plans, an error message, and
 * recommendation text. These are assembled through the nested Builder. build copies the builder's
 * three references into a new wrapper, which exposes them through getters only, with no setters.
 * Because references are copied, the wrapper and the builder share the same routes list, and later
 * changes to that list show in both. toString prints only the two strings, never the routes.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class SearchRouteResultWrapper {

    private ArrayList<NavigationPlanDescriptor> routes;
    private String errMessage;
    private String recommendInfo;

    public ArrayList<NavigationPlanDescriptor> getRoutes() {
        return routes;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    /**
     * The constructor is public and copies whatever the builder holds, so any field never set on
     * the builder comes out null.
     */
    public SearchRouteResultWrapper(Builder builder) {
        this.routes = builder.routes;
        this.errMessage = builder.errMessage;
        this.recommendInfo = builder.recommendInfo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SearchRouteResultWrapper{");
        sb.append("errMessage='").append(errMessage).append('\'');
        sb.append(", recommendInfo='").append(recommendInfo).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The builder's fields are public as well as settable, and each setter returns the builder so
     * calls can be chained. The same builder can call build more than once, and each result shares
     * its list reference.
     */
    public static class Builder {

        public ArrayList<NavigationPlanDescriptor> routes;
        public String errMessage;
        public String recommendInfo;

        public Builder() {
        }

        public Builder setRoutes(ArrayList<NavigationPlanDescriptor> routes) {
            this.routes = routes;
            return this;
        }

        public Builder setErrMessage(String errMessage) {
            this.errMessage = errMessage;
            return this;
        }

        public Builder setRecommendInfo(String recommendInfo) {
            this.recommendInfo = recommendInfo;
            return this;
        }

        public SearchRouteResultWrapper build() {
            return new SearchRouteResultWrapper(this);
        }
    }

}
