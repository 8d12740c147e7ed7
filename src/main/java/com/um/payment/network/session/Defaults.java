/*
 * Declares an empty final class with no fields or methods.
 */
package com.um.payment.network.session;

public final class Defaults {
}
