// Stand-in for the UMeng social SDK's SocializeException: why a social operation failed.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
