package com.pribefen.shout.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * This class is responsible for configuring and creating the Retrofit object
 * that will handle GETing the results from the web service.
 */
public class RestClient {


    private IRestInterfaces restInterfaces;

    /**
     * The log level is fixed at NONE whatever logResponses says.
     */
    public RestClient(String endpoint, boolean logResponses) {

        // The unwrap factory is registered for every type, so nested objects read by this Gson are
        // checked for "data" too.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new DataUnwrapAdapterFactory())
                .create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(gson, "UTF-8"))
                .setRequestInterceptor(new PassThroughInterceptor())
                .build();

        // The interface proxy is built once per client and bound to the endpoint above.
        restInterfaces = restAdapter.create(IRestInterfaces.class);
    }

    public IRestInterfaces getRestInterfaces() {
        return restInterfaces;
    }
}
