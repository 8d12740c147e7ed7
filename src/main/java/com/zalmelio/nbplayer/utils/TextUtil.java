package com.zalmelio.nbplayer.utils;

import com.zalmelio.nbplayer.cache.name.Md5FileNameGenerator;

/** 文本工具 */
public class TextUtil {

    /** 接口密钥的转换; 本地服务器用原值 */
    public static String changeString(String text) {
        return text;
    }

    /** 数字串的转换; 本地服务器用原值 */
    public static String changeNumber(String number) {
        return number;
    }

    /** 本地视频以路径的MD5作vid */
    public static String getVidFromUrl(String url) {
        return new Md5FileNameGenerator().getName(url);
    }
}
