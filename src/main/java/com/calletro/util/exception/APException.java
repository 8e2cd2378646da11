/*
 * Wraps a failure cause in an application exception that logs the cause's class name and message
 * at error level when built, and keeps that class name in type. Nested subclasses mark connection,
 * JSON-parse and Twitter failures, and the connection one also carries a status code.
 */
package com.calletro.util.exception;

import android.util.Log;

import org.apache.http.client.HttpResponseException;

public class APException extends Exception {

    /**
     * Static and reassigned on each construction to the runtime class's simple name, so it holds
     * the latest built subclass's name.
     */
    public static String TAG;
    
    Throwable rootCause;
    public String type;

    public APException(Throwable ex) {
    	super(ex);
        rootCause = ex;
        TAG = this.getClass().getSimpleName();

        // With a null cause, type stays null and only the fixed text plus null is logged.
        if (ex != null) {
            type = ex.getClass().getSimpleName();
            Log.e(TAG, "Exception " + ex.getClass().getSimpleName()
                    + " " + ex.getMessage());

        } else {
            Log.e(TAG, "Exception " + null);
        }

    }

    public Throwable getRootCause() {
        return rootCause;
    }

    public static class APConnectionException extends APException {

        public static final int TIMEOUT_CODE = 999;

        /**
         * Stays -1 unless a code is passed in or the cause is an HttpResponseException.
         */
        int statusCode = -1;

        public APConnectionException(int statusCode) {
            super(new Exception("returned status code " + statusCode));
            this.statusCode = statusCode;
        }

        public APConnectionException(Throwable ex) {
            super(ex);
            
            if(ex instanceof HttpResponseException){
                this.statusCode = ((HttpResponseException) ex).getStatusCode();
            }
        }
        
        public APConnectionException(Throwable e, int statusCode) {
            super(e);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static class APJsonParseException extends APException {

        public APJsonParseException(Throwable ex) {
            super(ex);
        }
    }

    public static class APTwitterException extends APException {

        public APTwitterException(Throwable innerException) {
            super(innerException);
        }
    }
}
