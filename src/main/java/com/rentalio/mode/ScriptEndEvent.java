/*
 * Empty event; ChatService posts it on EventBus when a script reaches "end".
 */
package com.rentalio.mode;

public class ScriptEndEvent {
}
