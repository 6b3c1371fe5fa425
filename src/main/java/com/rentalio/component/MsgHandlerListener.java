/*
 * Callbacks that report a message count as text, a room exit, and a login request.
 */
package com.rentalio.component;

public interface MsgHandlerListener {

    void msgCount(String count);

    void exitRoom();

    void loginWx();
}
