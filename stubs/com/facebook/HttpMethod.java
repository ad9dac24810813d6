/*
 * Stand-in for the Facebook SDK's HTTP methods of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK also has DELETE.
     */
    GET, POST
}
