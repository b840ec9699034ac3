/*
 * Forwards download events from the Aria task listener to a TimeRecordDetailsActivity: setListener
 * stores the activity, then the running and completed callbacks call its running and taskComplete
 * methods, so setListener must come first.
 */
package net.lanritor.base_module.details.activity;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

public final class TimeRecordDetailsActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask>
{
  private TimeRecordDetailsActivity activity;

  @Override
  public void setListener(Object obj)
  {
    activity = (TimeRecordDetailsActivity) obj;
  }

  @Override
  public void onTaskComplete(DownloadTask task)
  {
    activity.taskComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task)
  {
    activity.running(task);
  }
}
