package com.pribefen.shout.api;

import com.pribefen.shout.model.ApplicationSettings;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * The RestClient will utilize the following REST interfaces to get data from
 * the webservice.
 */
public interface IRestInterfaces {
    /**
     * The path is resolved against the endpoint given to RestClient, and the result arrives
     * through the callback.
     */
    @GET("/application_settings.json")
    void getApplicationSettings(Callback<ApplicationSettings> cb);
}
