package com.caltetor.prj.periodic_task;

import com.caltetor.util.CommonUtil;

import org.jdom.Element;

/**
 * 定时任务的一个执行时间的定义，对应periodic_task标签下的一个time_def标签
 */

public class PeriodicTaskTimeDef {

  /** 对应的time_def标签 */
  private Element timeDefElement = null;

  /**
   * @param timeDefElement Element time_def标签
   */
  public PeriodicTaskTimeDef(Element timeDefElement) {
    // The element must not be null, since getAttribute reads from it without a check.
    this.timeDefElement = timeDefElement;
  }

  /**
   * 返回time_def标签中指定属性的值
   * 
   * @param name String 属性的名称
   * @return String 去掉前后空白的属性值，没有该属性时返回空串
   */
  public String getAttribute(String name) {
    // A missing attribute gives an empty string, never null.
    return CommonUtil.trim(timeDefElement.getAttributeValue(name));
  }
}
