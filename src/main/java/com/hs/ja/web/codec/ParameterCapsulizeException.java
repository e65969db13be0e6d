package com.hs.ja.web.codec;

/**
 * 파라메터 디코드 실패 예외
 */
public class ParameterCapsulizeException extends Exception {

    public ParameterCapsulizeException(String message) {
        super(message);
    }
}
