/*
 * Keeps what configuration loading hands a task so that tests and the example can read it back.
 * Each addTimeDef call appends in order, and the start flag holds the last value set, false until
 * then.
 */
package com.caltetor.example;

import com.caltetor.prj.periodic_task.PeriodicTask;
import com.caltetor.prj.periodic_task.PeriodicTaskTimeDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例和测试使用的定时任务：只保存得到的时间定义和启动标志，不做其他工作
 */

public class RecordingTask implements PeriodicTask {

  private List<PeriodicTaskTimeDef> timeDefs = new ArrayList<PeriodicTaskTimeDef>();

  private boolean startOnAppRunning = false;

  public void addTimeDef(PeriodicTaskTimeDef timeDef) {
    timeDefs.add(timeDef);
  }

  public void setStartOnAppRunning(boolean startOnAppRunning) {
    this.startOnAppRunning = startOnAppRunning;
  }

  /**
   * Returns the live list, so changes made by a caller also change the task.
   */
  public List<PeriodicTaskTimeDef> getTimeDefs() {
    return timeDefs;
  }

  public boolean isStartOnAppRunning() {
    return startOnAppRunning;
  }
}
