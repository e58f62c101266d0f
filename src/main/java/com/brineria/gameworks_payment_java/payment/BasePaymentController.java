/*
 * Abstract base that a channel returns from getPaymentController; subclasses implement Login to
 * receive the channel's callback.
 */
package com.brineria.gameworks_payment_java.payment;

import com.brineria.gameworks_payment_java.ILoginCallback;

/**
 * Base for a channel's payment controller, which the channel hands its login to.
 */
public abstract class BasePaymentController {

    public abstract void Login(ILoginCallback pLoginCallback);
}
