package com.brineria.gameworks_payment_java;

/**
 * The callback that a channel's login hands on to its payment controller.
 */
public interface ILoginCallback {
}
