/*
 * Reads the classpath resource /AppConfig.xml with JDOM and answers lookups on it. Each query
 * first asks getConfigDocument for the cached document. getAppElement then picks the <application>
 * child of the root whose <name> matches case-insensitively, and each per-setting method reads one
 * child of that element, falling back to a default when anything is missing. The parsed document
 * is static and shared by every caller, while the properties cache lives in the instance handed
 * out by getInstance. Periodic task definitions are passed to PeriodicTaskConfigManager for
 * conversion.
 */
package com.caltetor.config;

import com.caltetor.util.CommonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 应用程序配置管理的类。本类支持可多个web应用的情况。需要在配置文件中指定应用的名称。
 * 目前当做单例使用。配置文件只读取一次，之后使用缓存的文档对象。
 */

public class AppConfig {

  /**
   * AppServer默认的端口号，当XML文件中没有指定时使用
   */
  public static final int DEFAULT_HTTP_PORT = 80;

  /**
   * 配置文件的名称
   */
  public static final String CONFIG_FILE_NAME = "/AppConfig.xml";

  // xml文件中的定义信息
  /** application标签名称：XXX系统运行的应用服务器 */
  public static final String TAG_APPLICATION = "application";

  /** name标签：应用服务器名称 */
  public static final String TAG_APPLICATION_NAME = "name";

  /** server标签：应用服务器的名字（不是web应用类的名字） */
  public static final String TAG_SERVER = "server";

  /** port标签：应用服务器的Http端口 */
  public static final String TAG_SERVER_PORT = "port";

  /** database标签：数据库定义信息 */
  public static final String TAG_DATABASE = "database";

  public static final String TAG_CONN_POOL = "connection_pool";

  /** main_pool标签：应用服务器缺省的数据库连接池 */
  public static final String TAG_DATABASE_MAINPOOL = "main_pool";

  public static final String TAG_WEB_CONTEXT = "web_context";

  /**
   * The lowercase "service" differs from TAG_SERVICE, and getServiceNames matches only the
   * capitalized "Service" tag.
   */
  public static final String TAG_APPLICATION_SERVICE = "service";
  
  /** Service标签名称：XXX服务的名称 */
  public static final String TAG_SERVICE = "Service";

  /** name标签：服务的名字 */
  public static final String TAG_SERVICE_NAME = "name";

  /** bms标签：服务对应的业务管理类的名称 */
  public static final String TAG_SERVICE_BMS = "bms";

  /** directory标签：服务对应一个目录 */
  public static final String TAG_SERVICE_DIR = "directory";

  /** workflow标签：服务的工作流名称 */
  public static final String TAG_SERVICE_WORKFLOW = "workflow";

  /** properties标签：属性信息 */
  public static final String TAG_PROPERTIES = "properties";

  /** prop标签：属性信息 */
  public static final String TAG_PROP = "prop";

  /** name标签：属性的名称 */
  public static final String TAG_NAME = "name";

  /** value标签：属性的值 */
  public static final String TAG_VALUE = "value";

  /**
   * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
   * obtain an instance.
   */
  private static AppConfig instance = null;

  /** 配置文件对应的文档对象 */
  private static Document configDocument = null;

  /**
   * 单例模式
   */
  private AppConfig() {}

  /**
   * 单例模式的访问方法
   * 
   * @return AppConfig 本类实例
   */
  public static synchronized AppConfig getInstance() {
    // getInstance is synchronized, so two threads calling it for the first time at once cannot
    // create two instances.
    if (instance == null) {
      instance = new AppConfig();
    }
    return instance;
  }

  /**
   * 返回配置文件对象。如果尚未从文件中读取对象，则先读取
   * 
   * @return 配置文件对象，读取失败时返回null
   */
  public static Document getConfigDocument() {
    // Only a successfully parsed document is cached; after a failure this field stays null, so
    // every later call parses again and prints the error again.
    if (configDocument != null) {
      return configDocument;
    } else {
      // The leading slash makes the lookup start at the classpath root rather than in this class's
      // package, and try-with-resources closes the stream once parsing ends.
      try (InputStream configStream = AppConfig.class.getResourceAsStream(CONFIG_FILE_NAME)) {
        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(configStream);
        configDocument = doc;
        return doc;
      } catch (Exception e) {
        // Any parse or I/O failure becomes a console message, and the method falls through to
        // return null, which every caller here treats as "no configuration".
        System.out.println(AppConfig.class.getName() + ".getConfigDocument(): " + e.getMessage());
      }
      return null;
    }
  }

  /**
   * 返回应用配置文件中指定名称的application标签对应的XML对象。该对象对应的Java对象应为Element
   * 
   * @param webAppName String 应用的名称，如果是null或者空串，则返回null
   * @return Element 指定名称的application标签，如果没有找到，则返回null
   */
  public Element getAppElement(String webAppName) {
    // 首先检查参数
    String trimmedName = CommonUtil.trim(webAppName);
    // A blank name is rejected before the document is touched.
    if (trimmedName.length() <= 0) {
      System.out.println(getClass().getName() + ".getAppElement(): as_WebAppName is empty");
      return null;
    }
    // 判断配置文件是否能够读取
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getAppElement(): idoc_AppConfig is null");
      return null;
    } else { // 到达这里，说明配置文件是正确的
      // 需要遍历所有的应用标签，如果找到，则返回该应用标签
      Element root = getConfigDocument().getRootElement();
      // 获取所有的子标签的名字
      List apps = root.getChildren(TAG_APPLICATION);
      // Scans the <application> children in document order and returns the first match, so with
      // duplicate names the later entries are never reached; "MyApp" and "myapp" select the same
      // element.
      for (int i = 0; i < apps.size(); i++) {
        Element app = (Element) apps.get(i);
        // 找到应用名称标签
        String appName = CommonUtil.trim(app.getChildText(TAG_APPLICATION_NAME));
        if (appName.equalsIgnoreCase(trimmedName)) {
          // 配置文件指定的应用名就是要找的应用名，因此返回应用标签
          return app;
        }
      }
    }
    // 没有找到指定名称的应用标签
    return null;
  }

  /**
   * 返回第一个应用服务器名（<application>中的内容，不一定同web的项目名称同，但一般有关系）
   * 
   * @return String 第一个应用的名称
   */
  public String getFirstAppName() {
    // The not-found results differ: "" when the document cannot be read, and null when no
    // <application> has a non-blank <name>.
    String appName = null;
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getFirstAppServerName(): idoc_AppConfig is null");
      return "";
    } else { // 到达这里，说明配置文件是正确的
      // 需要遍历所有的应用标签，返回第一个非空的应用名称
      Element root = getConfigDocument().getRootElement();
      // 获取所有的子标签的名字
      List apps = root.getChildren();
      for (int i = 0; i < apps.size(); i++) {
        Element app = (Element) apps.get(i);
        // Other children of the root are skipped, and so are applications whose name is blank, so
        // the search goes on to the next one.
        if (TAG_APPLICATION.equals(app.getName())) {
          // 找到<application>的name标签
          appName = CommonUtil.trim(app.getChildText(TAG_APPLICATION_NAME));
          if (appName.length() > 0) {
            // 找到了第一个非空的name标签，返回其值
            return appName;
          }
        }
      }
    }
    // 如果没有找到
    System.out.println(getClass().getName() + ".getFirstAppServerName(): no <"
        + TAG_APPLICATION_NAME + "> element fount");
    return null;
  }

  /**
   * 获取应用配置文件中所有application标签的名称
   * 
   * @return String[] 应用服务器名称数组。如果配置文件无法读取，则返回null
   */
  public String[] getAppNames() {
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getAppNames(): idoc_AppConfig is null");
      return null;
    }
    // 需要遍历所有的应用标签，收集应用名称
    Element root = getConfigDocument().getRootElement();
    // 获取所有的子标签的名字
    List apps = root.getChildren();
    // 应用服务器标签名称列表
    List appNames = new ArrayList();
    // Blank names are dropped and the order follows the document; a readable document with no
    // named applications yields an empty array rather than null.
    for (int i = 0; i < apps.size(); i++) {
      Element app = (Element) apps.get(i);
      if (TAG_APPLICATION.equals(app.getName())) {
        // 找到<application>下的name标签
        String appName = CommonUtil.trim(app.getChildText(TAG_APPLICATION_NAME));
        if (appName.length() > 0) {
          appNames.add(appName);
        }
      }
    }
    // 最后转成数组
    String[] names = new String[appNames.size()];
    for(int i = 0 ; i < names.length ; i ++){
      names[i] = (String)appNames.get(i);
    }
    return names;
  }
  
  /**
   * 获取应用配置文件中所有Service标签的名称（是Service，并不是ApplicationService）
   * 
   * @return String[] 服务名称数组。如果配置文件无法读取，则返回null
   */
  public String[] getServiceNames() {
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getServiceNames(): idoc_AppConfig is null");
      return null;
    }
    // 需要遍历所有的服务标签，收集服务名称
    Element root = getConfigDocument().getRootElement();
    // 获取所有的子标签的名字
    List services = root.getChildren();
    // 服务名称列表
    List serviceNameList = new ArrayList();
    for (int i = 0; i < services.size(); i++) {
      Element service = (Element) services.get(i);
      // The match is case-sensitive and looks only at direct children of the root, so nested or
      // lowercase <service> tags are not counted.
      if (TAG_SERVICE.equals(service.getName())) {
        // 找到<service>下的name标签
        String serviceName = CommonUtil.trim(service.getChildText(TAG_SERVICE_NAME));
        if (serviceName.length() > 0) {
          serviceNameList.add(serviceName);
        }
      }
    }
    // 最后转成数组
    String[] serviceNames = new String[serviceNameList.size()];
    for(int i = 0 ; i < serviceNames.length ; i ++){
      serviceNames[i] = (String)serviceNameList.get(i);
    }
    return serviceNames;
  }

  /**
   * 读取应用服务器的Http端口号
   * 
   * @param webAppName String 应用的名称
   * @return int 应用服务器的端口号
   */
  public int getAppServerPort(String webAppName) {
    // DEFAULT_HTTP_PORT (80) is returned whenever the document, the application or its <port>
    // element is missing.
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getAppServerPort(): config document  is null");
      return DEFAULT_HTTP_PORT;
    }
    // 获取指定的应用标签
    Element app = getAppElement(webAppName);
    if (app != null) {
      Element portElement = app.getChild(TAG_SERVER_PORT);
      if (portElement == null) {
        System.out.println(getClass().getName() + ".getAppServerPort(): " + TAG_SERVER_PORT
            + " can not be found.");
        return DEFAULT_HTTP_PORT;
      }
      // The port text goes to CommonUtil.parseInt with DEFAULT_HTTP_PORT as the fallback value.
      return CommonUtil.parseInt(portElement.getText(), DEFAULT_HTTP_PORT);
    }
    // 在配置文件中没有找到指定名称的应用，因此输出错误信息，并返回默认Http端口
    System.out.println(getClass().getName() + ".getAppServerPort(): port not found for "
        + webAppName + ", " + DEFAULT_HTTP_PORT + " is used");
    return DEFAULT_HTTP_PORT;
  }

  /**
   * 获得指定应用服务器的server标签名称
   * 
   * @param appName String
   * @return String
   */
  public String getAppServer(String appName) {
    // Every failure path here, including an unknown application or a missing <server> child,
    // returns "".
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getAppServer(): config document  is null");
      return "";
    }
    // 获取指定的应用
    Element app = getAppElement(appName);
    if (app != null) {
      Element serverElement = app.getChild(TAG_SERVER);
      if (serverElement == null) {
        System.out.println(getClass().getName() + ".getAppServer(): " + TAG_SERVER
          + " can not be found.");
        return "";
      }
      return CommonUtil.trim(serverElement.getText());
    }
    // 在配置文件中没有找到指定名称的应用，因此输出错误信息，并返回空串
    System.out.println(getClass().getName() + ".getAppServer(): server not found for "
        + appName);
    return "";
  }

  /**
   * 获取指定的web应用缺省的数据库连接池
   * 
   * @param webAppName String web应用的名称
   * @return String 数据库连接池的名称,如果配置文件无效，则返回空串
   */
  public String getMainDBConnectionPool(String webAppName) {
    // The result depends on which step fails: no document or no <database> gives "", while an
    // unknown application or a missing <main_pool> leaves "DEFAULT"; otherwise it is the
    // <main_pool> text passed through CommonUtil.trim.
    String mainPool = "DEFAULT";

    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + ".getMainDBConnectionPool(): app config file is null");
      return "";
    }
    // 获取指定的应用
    Element app = getAppElement(webAppName);
    // When the application is not found, this block is skipped and the initial "DEFAULT" is
    // returned, not "".
    if (app != null) {
      Element databaseElement = app.getChild(TAG_DATABASE);
      if (databaseElement == null) {
        System.out.println(getClass().getName() + "..getMainDBConnectionPool(): "+ TAG_DATABASE +" can not be found.");
        return "";
      }
      Element mainPoolElement = databaseElement.getChild(TAG_DATABASE_MAINPOOL);
      if (mainPoolElement == null) {
        mainPool = "DEFAULT";
        System.out.println(getClass().getName() + ".getMainDBConnectionPool(): "+ TAG_DATABASE_MAINPOOL 
            + " not found, DEFAULT is used");
      }
      else{
        mainPool = CommonUtil.trim(mainPoolElement.getText());
      }
    }
    return mainPool;
  }
  
  /**
   * 获取配置文件中指定application的web_context
   * @param webApp String 应用的名称
   * @return String 该应用的context root
   */
  public String getWebContext(String webApp){
    // Returns "" when the document, the application or its <web_context> child is missing.
    if (getConfigDocument() == null) {
      System.out.println(getClass().getName() + "getWebContext(): getConfigDocument() returns null");
      return "";
    }
    // 获取指定的<application>标签
    Element app = getAppElement(webApp);
    if (app == null) {
      System.out.println(getClass().getName() + ".getWebContext(): element of " + webApp
          + "not found");
      return "";
    }
    // 获取<application>下面的web_context标签
    Element contextRootElement = app.getChild(TAG_WEB_CONTEXT);
    if(contextRootElement == null){
      System.out.println(getClass().getName() + ".getWebContext(): "+TAG_WEB_CONTEXT+" can not be found.");
      return "";
    }
    return CommonUtil.trim(contextRootElement.getText()); 
  }
  // 应用参数
  private Hashtable properties = null;
  // 应用参数所属的application标签
  private Element propertiesApp = null;
  /**
   * 返回指定属性的值，如找不到，返回null
   * @param webApp String
   * @param propName String
   * @return String
   */
  public synchronized String getProperty(String webApp, String propName){
    String trimmedName = CommonUtil.trim(propName);
    if(trimmedName.length() == 0){
      printMsg("getProperty()", "as_PropName is empty");
      return null;
    }
    // Properties are kept for the application last asked for and read again for another one. If
    // loading fails, properties stays null and loading is tried again on the next call.
    if(properties == null || getAppElement(webApp) != propertiesApp){
      initProperties(webApp);
    }
    // An empty table (the application was found but has no <properties>) is kept as a valid cache,
    // so lookups then return null without reloading.
    if(properties != null && properties.containsKey(trimmedName)){
      return (String)properties.get(trimmedName) ;
    }
    else{
      return null;
    }
  }
  /** 根据应用参数的定义生成Hashtable */
  private void initProperties(String webApp){
    // Clearing first means that any early return below leaves properties null, which makes the
    // next getProperty call try to load again.
    properties = null;
    if(getConfigDocument() == null){
      printMsg("initProperties()", "getConfigDocument() returns null");
      return ;
    }

    Element app = getAppElement(webApp);
    if(app == null){
      printMsg("initProperties()", " element of " + webApp + "not found");
      return;
    }
    // 获取属性定义元素
    properties = new Hashtable();
    // propertiesApp is updated only when the application is found, so after a failed load it still
    // points at the previous application.
    propertiesApp = app;
    Element propertiesElement = app.getChild(TAG_PROPERTIES);
    if(propertiesElement == null){
      return ;
    }
    // Every child of <properties> is read, not only <prop> tags, and the name and value come from
    // attributes; e.g. <prop name="timeout" value="30"/> stores "timeout" -> "30", and a repeated
    // name keeps the later value because put replaces the earlier one.
    List props = propertiesElement.getChildren();

    for(int i = 0 ; props!= null && i < props.size() ; i ++){
      Element prop = (Element)props.get(i);
      String name = CommonUtil.trim(prop.getAttributeValue(TAG_NAME));
      String value = CommonUtil.trim(prop.getAttributeValue(TAG_VALUE));
      properties.put(name,value);
    }
  }

  /**
   * 获取定时任务的定义对象
   * @param webApp String
   * @return List 定时任务对象的列表
   */
  public List getPeriodicTasks(String webApp){
    // Returns null when the document or the application is missing, an empty Vector when the
    // application has no <periodic_tasks>, and otherwise the list built by
    // PeriodicTaskConfigManager.
    if(getConfigDocument() == null){
      System.out.println(getClass().getName() + "getPeriodicTasks(): getConfigDocument() returns null");
      return null;
    }

    // 获取指定的应用
    Element app = getAppElement(webApp);
    if(app == null){
      System.out.println(getClass().getName() + ".getPeriodicTasks(): element of " + webApp
          + "not found");
      return null;
    }
    // 获取<application>下定时任务的定义
    Element tasksElement = app.getChild("periodic_tasks");
    if(tasksElement == null){
      return new Vector();
    }
    return PeriodicTaskConfigManager.getPeriodicTasks(tasksElement);
  }

  private void printMsg(String msg){
    System.out.println(this.getClass().getName() + ":" + msg);
  }

  /**
   * Produces lines such as "com.caltetor.config.AppConfig:getProperty() : as_PropName is empty".
   */
  private void printMsg(String methodName,String msg){
    printMsg(methodName + " : " + msg);
  }

  /**
   * 应用程序配置文件中定义的属性
   */
  public class Property {
    private String name = "";
    private String value = "";

    /**
     * Both parts pass through CommonUtil.trim; this is an inner, non-static class, so creating one
     * needs an enclosing AppConfig instance.
     */
    public Property(String name, String value) {
      this.name = CommonUtil.trim(name);
      this.value = CommonUtil.trim(value);
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }
  }
}
