/*
 * Unchecked exception that carries a verification failure message, so callers need not declare it.
 */
package com.quanozo.wyrq.exception;

public class VerifyException extends RuntimeException {

    public VerifyException(String detailMessage) {
        super(detailMessage);
    }

}
