package com.pribefen.shout.api;

import retrofit.RequestInterceptor;

/**
 * RequestInterceptor implementation that does nothing.
 */
public class PassThroughInterceptor implements RequestInterceptor {

    /**
     * Adds no headers or parameters, so requests go out as Retrofit builds them.
     */
    @Override
    public void intercept(RequestFacade requestFacade) {
        // Do nothing.
    }

}
