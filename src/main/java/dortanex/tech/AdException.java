/*
 * Plain value object, not a Throwable, describing an ad error: an integer code, a message, a map
 * of extra info and the stack captured when it is built. The nested Code and Description classes
 * hold the known codes and their texts, and getDescription maps one to the other, falling back to
 * the internal-error text. The caused field is the only mutable state and is filled in after
 * construction through setCaused. toJSONString serializes the error and falls back to toString if
 * building the JSON throws.
 */
package dortanex.tech;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdException {
    private final int code;
    private final String message;
    private final HashMap<String, Object> externalInfo;
    /**
     * Taken from the current thread at construction, so it records where the AdException was
     * created, including the constructor's own frame.
     */
    private final StackTraceElement[] stackTrace;
    /**
     * The only non-final field; it stays null until setCaused is called, so toString prints null
     * for it until then.
     */
    private String caused;

    public static final class Code {
        public static final int INTERNAL_ERROR = 1;
        public static final int SERVER_ERROR = 2;
        public static final int TIMEOUT_ERROR = 3;
        public static final int NO_CONTENT_ERROR = 4;
        /**
         * No constant uses the value 5, so an error built with code 5 gets the internal-error
         * description.
         */
        public static final int INCORRECT_AD_UNIT_ERROR = 6;
        public static final int AUTH_ERROR = 7;
        public static final int DEPRECATED_ERROR = 8;
        public static final int NOT_IMPLEMENTED_ERROR = 9;
    }

    public static final class Description {
        public static final String INTERNAL_ERROR = "An error has occurred in the operation of the SDK.";
        public static final String SERVER_ERROR = "An error occurred while connecting to the server.";
        public static final String TIMEOUT_ERROR = "A timeout error has occurred. Check internet connection.";
        public static final String NO_CONTENT_ERROR = "No content. Ad was not filled.";
        public static final String INCORRECT_AD_UNIT_ERROR = "Incorrect ad unit error has occurred.";
        public static final String AUTH_ERROR = "An error while auth has occurred.";
        public static final String DEPRECATED_ERROR = "Deprecated module error has occurred. Please update dependencies in build.gradle.";
        public static final String NOT_IMPLEMENTED_ERROR = "Method is not implemented.";
    }

    /**
     * The message defaults to an empty string and the extra info to a new empty map, so neither
     * getter returns null for objects built this way.
     */
    public AdException(int code) {
        this.code = code;
        this.message = "";
        this.externalInfo = new HashMap<>();
        this.stackTrace = Thread.currentThread().getStackTrace();
    }

    /**
     * Keeps the given map itself rather than a copy, so later changes by the caller show through
     * getExternalInfo, and a null map is returned as null.
     */
    public AdException(int code, HashMap<String, Object> externalInfo) {
        this.code = code;
        this.message = "";
        this.externalInfo = externalInfo;
        this.stackTrace = Thread.currentThread().getStackTrace();
    }

    public AdException(int code, String message) {
        this.code = code;
        this.message = message;
        this.externalInfo = new HashMap<>();
        this.stackTrace = Thread.currentThread().getStackTrace();
    }

    /**
     * Unlike the other three constructors, this one also prints the stack trace of a fresh
     * Exception to standard error each time it runs.
     */
    public AdException(int code, String message, HashMap<String, Object> externalInfo) {
        this.code = code;
        this.message = message;
        this.externalInfo = externalInfo;
        this.stackTrace = Thread.currentThread().getStackTrace();

        new Exception().printStackTrace();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCaused() {
        return caused;
    }

    public void setCaused(String caused) {
        this.caused = caused;
    }

    public HashMap<String, Object> getExternalInfo() {
        return externalInfo;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * Any code outside the switch, for example 0 or 5, returns the same text as code 1.
     */
    public String getDescription() {
        switch (code) {
            case Code.INTERNAL_ERROR:
                return Description.INTERNAL_ERROR;
            case Code.SERVER_ERROR:
                return Description.SERVER_ERROR;
            case Code.TIMEOUT_ERROR:
                return Description.TIMEOUT_ERROR;
            case Code.NO_CONTENT_ERROR:
                return Description.NO_CONTENT_ERROR;
            case Code.INCORRECT_AD_UNIT_ERROR:
                return Description.INCORRECT_AD_UNIT_ERROR;
            case Code.AUTH_ERROR:
                return Description.AUTH_ERROR;
            case Code.DEPRECATED_ERROR:
                return Description.DEPRECATED_ERROR;
            case Code.NOT_IMPLEMENTED_ERROR:
                return Description.NOT_IMPLEMENTED_ERROR;
        }
        return Description.INTERNAL_ERROR;
    }

    @Override
    public String toString() {
        // Arrays.toString writes out every captured frame, so this string can be long.
        return "AdException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", externalInfo=" + externalInfo +
                ", stackTrace=" + Arrays.toString(stackTrace) +
                ", caused='" + caused + '\'' +
                '}';
    }

    /**
     * Puts the code, description, message, stack trace and caused into one JSON object;
     * externalInfo is left out, and a null caused leaves that key absent.
     */
    public String toJSONString() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", getCode());
            json.put("description", getDescription());
            json.put("message", getMessage());
            json.put("stackTrace", getStackTrace());
            json.put("caused", getCaused());
            return json.toString();
        } catch (JSONException ex) {
            return this.toString();
        }
    }
}
