/*
 * Empty marker class; carries no data, only its type.
 */
package com.rentalio.mode;

public class LoginEvent {
}
