package com.hs.ja.web.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * HTTP 파라메터 값의 디코드와 패턴 필터링
 */
public class ParameterCapsulizer {

    /**
     * %XX 와 '+' 를 바이트 하나당 한 글자(ISO-8859-1)로 디코드한다.
     * 캐릭터셋 변환은 호출하는 쪽에서 한다.
     *
     * @param s      디코드할 값
     * @param filter 파라메터 필터 사용 여부
     */
    public static String urlDecode(String s, boolean filter) throws ParameterCapsulizeException {
        try {
            return URLDecoder.decode(s, "ISO-8859-1");
        } catch (IllegalArgumentException e) {
            throw new ParameterCapsulizeException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new ParameterCapsulizeException(e.getMessage());
        }
    }

    /**
     * 패턴이 없으면 값을 그대로, 있으면 패턴(정규식)에 맞을 때만 값을 반환한다.
     *
     * @param s       값
     * @param pattern 허용 패턴
     * @return 맞지 않으면 ""
     */
    public static String allowString(String s, String pattern) {
        if (null == pattern || "".equals(pattern) || s.matches(pattern)) {
            return s;
        }
        return "";
    }
}
