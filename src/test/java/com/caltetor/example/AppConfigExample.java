/*
 * Walks the whole configuration and prints it: the first application, all application and service
 * names, each application's server settings and periodic tasks with their time_def hour and
 * minute, and the first application's title.
 */
package com.caltetor.example;

import com.caltetor.config.AppConfig;
import com.caltetor.prj.periodic_task.PeriodicTaskTimeDef;

import java.util.Arrays;
import java.util.List;

/**
 * 使用AppConfig的示例：读取classpath根目录下的AppConfig.xml，输出其中的内容
 */

public class AppConfigExample {

  public static void main(String[] args) {
    AppConfig config = AppConfig.getInstance();
    String firstApp = config.getFirstAppName();
    System.out.println("First application: " + firstApp);
    String[] appNames = config.getAppNames();
    System.out.println("Applications: " + Arrays.toString(appNames));
    System.out.println("Services: " + Arrays.toString(config.getServiceNames()));
    for (int i = 0; i < appNames.length; i++) {
      String app = appNames[i];
      System.out.println("Application " + app + ": server=" + config.getAppServer(app)
          + ", port=" + config.getAppServerPort(app) + ", web context="
          + config.getWebContext(app) + ", main pool=" + config.getMainDBConnectionPool(app));
      // getPeriodicTasks returns null for an unknown name, so this loop relies on names taken from
      // getAppNames; an application without tasks gives an empty list.
      List tasks = config.getPeriodicTasks(app);
      for (int j = 0; j < tasks.size(); j++) {
        // Throws ClassCastException if the configuration names any other PeriodicTask class.
        RecordingTask task = (RecordingTask) tasks.get(j);
        System.out.println("  periodic task " + task.getClass().getName()
            + ", start on running: " + task.isStartOnAppRunning());
        for (PeriodicTaskTimeDef timeDef : task.getTimeDefs()) {
          // getAttribute gives an empty string for a missing attribute, so a missing minute prints
          // as nothing.
          System.out.println("    time_def hour=" + timeDef.getAttribute("hour") + ", minute="
              + timeDef.getAttribute("minute"));
        }
      }
    }
    // Prints "null" when the first application has no title property.
    System.out.println("Property title of " + firstApp + ": " + config.getProperty(firstApp, "title"));
  }
}
