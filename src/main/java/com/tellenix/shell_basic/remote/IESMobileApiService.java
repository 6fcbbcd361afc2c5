package com.tellenix.shell_basic.remote;

/**
 * The mobile API.
 */
public interface IESMobileApiService {
    String BASE_URL = "http://mobile.examplecorp.example/";
}
