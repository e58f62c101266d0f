/*
 * Receives the dialog's result: onConfirm for the positive button, onDeny for the negative one.
 */
package com.brineria.gameworks_payment_java.privacy;

/**
 * Told which button the user picked in the privacy policy dialog.
 */
public interface IPrivacyDialogEventListener {
    void onConfirm();

    void onDeny();
}
