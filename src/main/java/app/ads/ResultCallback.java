/*
 * A subclass receives a result of any type through onResult.
 */
package app.ads;

public abstract class ResultCallback {
    public abstract void onResult(Object result);
}
