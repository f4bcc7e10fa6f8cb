/*
 * Receives an asynchronous outcome: a result on success, or the Throwable on failure.
 */
package app.async;

public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(Throwable throwable);
}
