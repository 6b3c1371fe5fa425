/*
 * Receives a request's value on success, or a failure signal with no details.
 */
package com.rentalio.component.http;

public interface ResultCallback <T> {

    void onSuccess(T response);

    void onError();
}
