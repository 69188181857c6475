/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.jalrino.interfaces;

public class PaymentSessionListener {

}
