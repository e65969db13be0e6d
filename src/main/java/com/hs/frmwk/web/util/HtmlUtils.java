package com.hs.frmwk.web.util;

import com.hs.frmwk.util.StringUtils;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * <p>HTML 타입 오류와 스크립트 버그 방지 취약성을 제거하기 위한 출력 Utility</p>
 */
public class HtmlUtils {
    public static final char[] HTML_TEXT_REPLACE_FINDS = {'&', '<', '>'};
    public static final String[] HTML_TEXT_REPLACE_REPLS = {"&amp;", "&lt;", "&gt;"};
    public static final char[] HTML_INPUT_REPLACE_FINDS = {'&', '<', '>', '\"'};
    public static final String[] HTML_INPUT_REPLACE_REPLS = {"&amp;", "&lt;", "&gt;", "&quot;"};
    public static final char[] HTML_PARAM_REPLACE_FINDS = {'<', '>', '\"', '\''};
    public static final String[] HTML_PARAM_REPLACE_REPLS = {"&lt;", "&gt;", "&quot;", "\\'"};

    public static final String TRADITIONAL_FORMAT_TOKEN = "%s";


    /**
     * 스트링 출력시 기본적인 HTML 필터링 함수<br>
     * &,<,> 를 변경한다.
     *
     * @param out   출력 Writer
     * @param value 출력 값
     */
    public static void printText(Writer out, Object value) {
        try {
            PrintWriter pw = new PrintWriter(out);

            if (null == value) {
                pw.print("");
            } else {
                String text = value.toString();
                if ("".equals(text)) {
                    pw.print("");
                } else {
                    pw.print(StringUtils.replace(text, HTML_TEXT_REPLACE_FINDS, HTML_TEXT_REPLACE_REPLS));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 스트링 출력시 기본적인 HTML 필터링 함수<br>
     * &,<,> 를 변경한다.<br>
     * 포멧 메시지의 파라미터를 전달한다.
     * {@link MessageFormat} 으로 포멧팅한 결과 전체를 HTML 필터링한다.
     *
     * @param out  출력 Writer
     * @param fmt  {@link MessageFormat} 포멧 스트링
     * @param args 포멧팅 파라미터
     */
    public static void printText(Writer out, String fmt, Object[] args) {
        try {
            PrintWriter pw = new PrintWriter(out);

            if (null == args) {
                pw.print("");
            } else {
                // 포멧팅 결과 전체(fmt 포함)를 필터링한다.
                String result = MessageFormat.format(fmt, args);
                result = StringUtils.replace(result, HTML_TEXT_REPLACE_FINDS, HTML_TEXT_REPLACE_REPLS);
                if ("".equals(result)) {
                    pw.print("");
                } else {
                    pw.print(result);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 스트링 출력시 기본적인 HTML 필터링 함수<br>
     * &,<,> 를 변경한다.<br>
     * 포멧 메시지의 파라미터를 전달한다.
     * fmt 의 %s 토큰을 파라미터로 차례대로 치환한 결과 전체를 HTML 필터링한다.
     *
     * @param out  출력 Writer
     * @param fmt  %s 토큰을 포함한 포멧 스트링
     * @param args 포멧팅 파라미터
     */
    public static void printfText(Writer out, String fmt, Object[] args) {
        try {
            PrintWriter pw = new PrintWriter(out);

            if (null == args) {
                pw.print("");
            } else {
                // 포멧팅 결과 전체(fmt 포함)를 필터링한다.
                String result = fmt;

                int argc = args.length;
                for (int i = 0; i != argc; i++) {
                    result = StringUtils.replaceFirst(result, TRADITIONAL_FORMAT_TOKEN, String.valueOf(args[i]));
                }

                result = StringUtils.replace(result, HTML_TEXT_REPLACE_FINDS, HTML_TEXT_REPLACE_REPLS);
                if ("".equals(result)) {
                    pw.print("");
                } else {
                    pw.print(result);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * INPUT Value 변수 특수 문자 처리를 위한 함수
     *
     * @param out        출력 Writer
     * @param name       필드명
     * @param type       타입(text/password/button...etc)
     * @param value      값
     * @param size       text/password 표시 길이
     * @param width      button width
     * @param height     button height
     * @param style      button style
     * @param css        button class
     * @param selected   selected
     * @param disabled   disabled
     * @param onclick    onclick 함수
     * @param onblur     onblur 함수
     * @param onfocus    onfocus 함수
     * @param onchange   onchange 함수
     * @param ondblclick ondblclick 함수
     */
    public static void printInput(Writer out, String name, String type, String value, String size, String width,
            String height, String style, String css, String selected, String disabled, String onclick, String onblur,
            String onfocus, String onchange, String ondblclick) {
        try {
            PrintWriter pw = new PrintWriter(out);

            pw.print("<input type=\"" + type + "\" value=\"");
            if (null != value && !"".equals(value)) {
                pw.print(StringUtils.replace(value, HTML_INPUT_REPLACE_FINDS, HTML_INPUT_REPLACE_REPLS));
            }
            pw.print("\"");

            if (!"".equals(name)) {
                pw.print(" name=\"" + name + "\"");
            }

            if (!"".equals(size)) {
                pw.print(" size=\"" + size + "\"");
            }

            if (!"".equals(width)) {
                pw.print(" width=\"" + width + "\"");
            }

            if (!"".equals(height)) {
                pw.print(" height=\"" + height + "\"");
            }

            if (!"".equals(style)) {
                pw.print(" style=\"" + style + "\"");
            }

            if (!"".equals(css)) {
                pw.print(" class=\"" + css + "\"");
            }

            if (!"".equals(selected)) {
                pw.print(" selected=\"" + selected + "\"");
            }

            if (!"false".equalsIgnoreCase(disabled)) {
                pw.print(" disabled=\"" + disabled + "\"");
            }

            if (!"".equals(onclick)) {
                pw.print(" onclick=\"" + onclick + "\"");
            }

            if (!"".equals(onblur)) {
                pw.print(" onblur=\"" + onblur + "\"");
            }

            if (!"".equals(onfocus)) {
                pw.print(" onfocus=\"" + onfocus + "\"");
            }

            if (!"".equals(onchange)) {
                pw.print(" onchange=\"" + onchange + "\"");
            }

            if (!"".equals(ondblclick)) {
                pw.print(" ondblclick=\"" + ondblclick + "\"");
            }

            pw.print(">");

        } catch (Exception e) {
        }
    }

    public static String getHtmlText(String input) {
        if (null != input && !"".equals(input)) {
            return StringUtils.replace(input, HTML_TEXT_REPLACE_FINDS, HTML_TEXT_REPLACE_REPLS);
        }

        return "";
    }

    /**
     * 일정 길이(period)마다 문자열을 삽입하는 함수 (각 조각은 &, <, >, " 를 필터링한다)
     * 예) period=3 insertString="<br>"
     * [입력]
     * abcdefghi
     * [출력]
     * abc<br>def<br>ghi
     *
     * @param input        입력 스트링
     * @param period       삽입 주기(문자 수)
     * @param insertString 추가되는 스트링
     */
    public static String getHtmlText(String input, int period, String insertString) {
        if (period <= 0) {
            return getHtmlText(input);
        }

        if (null != input) {
            int srcLen = input.length();

            // 치환 문자와 삽입 문자열을 고려한 여유 크기
            StringBuffer newString = new StringBuffer(srcLen * 2);
            int idx;
            // period 단위로 잘라 삽입 문자열을 붙인다
            for (idx = 0; (idx + period) < srcLen; idx += period) {
                String str = input.substring(idx, idx + period);
                newString.append(StringUtils.replace(str, HTML_INPUT_REPLACE_FINDS, HTML_INPUT_REPLACE_REPLS));
                newString.append(insertString);
            }

            // 남은 문자열
            if (idx < srcLen) {
                String str = input.substring(idx);
                newString.append(StringUtils.replace(str, HTML_INPUT_REPLACE_FINDS, HTML_INPUT_REPLACE_REPLS));
            }

            return newString.toString();
        }

        return "";
    }

    /**
     * INPUT 태그 Value 기본 처리<br>
     * 필터링 시킬 문자 : &, < > "
     *
     * @param input 입력 스트링
     */
    public static String getInputText(String input) {
        if (null != input && !"".equals(input)) {
            return StringUtils.replace(input, HTML_INPUT_REPLACE_FINDS, HTML_INPUT_REPLACE_REPLS);
        }

        return "";
    }

    /**
     * 파라미터 전달을 위한 HTML 필터링 (필터링 문자: < > " ')
     *
     * @param input 입력 스트링
     */
    public static String getParamText(String input) {
        if (null != input && !"".equals(input)) {
            return StringUtils.replace(input, HTML_PARAM_REPLACE_FINDS, HTML_PARAM_REPLACE_REPLS);
        }

        return "";
    }
}
