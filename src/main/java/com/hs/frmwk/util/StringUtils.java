package com.hs.frmwk.util;

/**
 * <p>문자열 치환 Utility</p>
 */
public class StringUtils {

    /**
     * text 의 각 finds[k] 문자를 repls[k] 문자열로 한번에 치환한다.
     * (삽입된 문자열은 다시 치환하지 않는다)
     *
     * @param text  입력 스트링
     * @param finds 찾을 문자들
     * @param repls 바꿀 문자열들
     */
    public static String replace(String text, char[] finds, String[] repls) {
        StringBuffer buf = new StringBuffer(text.length() * 2);
        for (int i = 0; i != text.length(); i++) {
            char c = text.charAt(i);
            int k = 0;
            while (k != finds.length && finds[k] != c) {
                k++;
            }
            if (k != finds.length) {
                buf.append(repls[k]);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * text 에서 처음 나오는 token 을 repl 로 치환한다. (정규식이 아니다)
     *
     * @param text  입력 스트링
     * @param token 찾을 문자열
     * @param repl  바꿀 문자열
     */
    public static String replaceFirst(String text, String token, String repl) {
        int idx = text.indexOf(token);
        if (idx < 0) {
            return text;
        }
        return text.substring(0, idx) + repl + text.substring(idx + token.length());
    }
}
