package com.caltetor.util;

/**
 * 常用的工具方法。只有类方法
 */

public class CommonUtil {

  /**
   * 去掉字符串前后的空白
   * 
   * @param str String 要处理的字符串
   * @return String 去掉前后空白的字符串，参数是null时返回空串
   */
  public static String trim(String str) {
    if (str == null) {
      return "";
    }
    return str.trim();
  }

  /**
   * 把字符串转成整数，前后的空白被忽略
   * 
   * @param str String 要转换的字符串
   * @param defaultValue int 缺省值
   * @return int 转换后的整数，参数是null或者不是整数时返回缺省值
   */
  public static int parseInt(String str, int defaultValue) {
    try {
      // Trimming first lets " 42 " parse as 42; null, non-numeric or overflowing input returns
      // defaultValue.
      return Integer.parseInt(trim(str));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
