/*
 * Carries no data; any meaning it has lies in its type alone.
 */
package com.brilaria.xwyd.event;

public class LoginEvent {

}
