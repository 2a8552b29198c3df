package com.caltetor.prj.periodic_task;

/**
 * 定时任务的接口。配置文件中periodic_task标签的class_name指定的类需要实现本接口，
 * 并且有public的无参数构造方法
 */

public interface PeriodicTask {

  /**
   * 添加一个执行时间的定义
   * 
   * @param timeDef PeriodicTaskTimeDef 对应一个time_def标签
   */
  void addTimeDef(PeriodicTaskTimeDef timeDef);

  /**
   * 设置应用启动时是否执行
   * 
   * @param startOnAppRunning boolean 是否在应用启动时执行
   */
  void setStartOnAppRunning(boolean startOnAppRunning);
}
