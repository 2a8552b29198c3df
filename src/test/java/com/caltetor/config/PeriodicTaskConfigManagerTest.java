/*
 * Checks that AppConfig.getPeriodicTasks builds task objects for an application's task entries
 * with their time definitions and start flags. It also checks that the method returns an empty
 * list for an application without tasks and null for other input.
 */
package com.caltetor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caltetor.example.RecordingTask;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PeriodicTaskConfigManagerTest {

  private AppConfig config = AppConfig.getInstance();

  @Test
  public void buildsNamedTasksWithTimeDefsAndStartFlags() {
    List tasks = config.getPeriodicTasks("shop");
    // Of seven entries, the blank, unknown and non-PeriodicTask class names are skipped.
    assertEquals(4, tasks.size());
    // The cast holds because every entry kept for shop names RecordingTask.
    RecordingTask first = (RecordingTask) tasks.get(0);
    assertEquals(2, first.getTimeDefs().size());
    // Time definitions keep their order: index 1 is the second time_def, whose hour reads back
    // trimmed as "14".
    assertEquals("14", first.getTimeDefs().get(1).getAttribute("hour"));
    // start_on_running "no" and "0" turn it off; absent and "false" keep it on.
    boolean[] flags = new boolean[tasks.size()];
    for (int i = 0; i < flags.length; i++) {
      flags[i] = ((RecordingTask) tasks.get(i)).isStartOnAppRunning();
    }
    // The four kept tasks give false, false, true, true: the first two carry "no" and "0".
    assertEquals("[false, false, true, true]", Arrays.toString(flags));
  }

  @Test
  public void givesEmptyListWithoutTasksAndNullForOtherInput() {
    assertTrue(config.getPeriodicTasks("admin").isEmpty());
    assertNull(config.getPeriodicTasks("nowhere"));
    assertNull(PeriodicTaskConfigManager.getPeriodicTasks(null));
    // The static manager returns null both for null and for the element that getAppElement returns
    // for shop.
    assertNull(PeriodicTaskConfigManager.getPeriodicTasks(config.getAppElement("shop")));
  }
}
