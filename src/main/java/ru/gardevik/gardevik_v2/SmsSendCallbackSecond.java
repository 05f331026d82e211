/*
 * Callback that keeps two flags and two ints given at construction and, when the operation
 * completes, passes them in the same order, with the boolean status, to the owner's
 * handleSmsSendSecond.
 */
package ru.gardevik.gardevik_v2;

/**
 * Обёртка второго колбэка из sms_send() класса device_main.
 */
public final class SmsSendCallbackSecond implements device_main.Callback {
    public final device_main owner;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final int valueOne;
    public final int valueTwo;

    public SmsSendCallbackSecond(final device_main owner, final boolean flagOne,
                          final boolean flagTwo, final int valueOne, final int valueTwo) {
        this.owner = owner;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    @Override
    public final void onComplete(final boolean status) {
        // Same values as the first wrapper, but it forwards to handleSmsSendSecond instead.
        owner.handleSmsSendSecond(flagOne, flagTwo, valueOne, valueTwo, status);
    }
}
