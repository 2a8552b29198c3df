/*
 * Turns a <periodic_tasks> element into a Vector of PeriodicTask objects. Each <periodic_task>
 * names a class, which is loaded and instantiated by reflection. The task then receives one
 * PeriodicTaskTimeDef per <time_def> child and gets its start-on-startup flag from an attribute.
 * Tasks whose class cannot be loaded are skipped with a console message, so the result may be
 * shorter than the number of elements.
 */
package com.caltetor.config;

import com.caltetor.prj.periodic_task.PeriodicTask;
import com.caltetor.prj.periodic_task.PeriodicTaskTimeDef;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * 把XML中的定时任务定义对象转为Java对象的类。只有类方法
 */

public class PeriodicTaskConfigManager {

  /**
   * 把JDOM Document中的Element转成定时任务定义对象列表
   * @param config Element
   * @return List
   */
  public static List getPeriodicTasks(Element config){
    /** 首先检查参数，参数必须是<periodic_tasks/> */
    if(config == null ){
      // null is returned for a null or wrongly named element, so callers must tell it apart from
      // an empty list.
      System.out.println("PeriodicTaskConfigManager.getPeriodicTasks(): aele_Config is null");
      return null;
    }
    else if(! config.getName().equals("periodic_tasks")){
      System.out.println("PeriodicTaskConfigManager.getPeriodicTasks(): aele_Config is not "
          + "a element needed:"+config.getName()+" periodic_tasks is needed.");
      return null;
    }

    // 开始转换
    List result = new Vector();
    List tasks = config.getChildren("periodic_task");

    for(int i = 0 ; i < tasks.size() ; i ++){

      Element taskElement = (Element)tasks.get(i);
      /* 开始转化，首先获得PeriodicTask实例*/
      String className = CommonUtil.trim(taskElement.getAttributeValue("class_name"));
      // Entries without a class name are skipped silently.
      if(className.length() == 0 ){
        continue;
      }
      PeriodicTask task = null;
      try{
        // The class must be on the classpath, have an accessible no-argument constructor and
        // implement PeriodicTask; otherwise the exception or the failed cast lands in the catch
        // and the task is skipped.
        Class clazz = Class.forName(className);
        task = (PeriodicTask)clazz.newInstance();
      }
      catch(Exception e){

        System.out.println(PeriodicTaskConfigManager.class.getName()
        +".getPeriodicTasks():在获取类时出现错误："+className) ;
        System.out.println("请确认指定的类名(包括包名)是否正确，且实现了"+PeriodicTask.class.getName()+"接口。");
        continue;
      }

      /* 开始获取定时器对象 */
      List timeDefs = taskElement.getChildren("time_def");
      for(int j = 0 ; j < timeDefs.size() ; j ++){
        Element timeDefElement = (Element)timeDefs.get(j);
        PeriodicTaskTimeDef timeDef = new PeriodicTaskTimeDef(timeDefElement);

        task.addTimeDef(timeDef);
      }
      /* 是否应用启动时执行：缺省为是，只有no或0时为否 */
      String startOnRunning = CommonUtil.trim(taskElement.getAttributeValue("start_on_running"));
      // Only "no" in any letter case or exactly "0" turns it off, so "NO" gives false, while
      // "false", "yes" or any other text gives true.
      boolean startOnRunningFlag = ! (startOnRunning.equalsIgnoreCase("no") || startOnRunning.equals("0"));
      task.setStartOnAppRunning(startOnRunningFlag);

      result.add(task);
    }
    return result;
  }

}
