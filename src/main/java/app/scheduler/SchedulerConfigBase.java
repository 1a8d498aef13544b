package app.scheduler;

import app.clock.TimeSource;
import app.task.TaskKey;

import java.util.Map;

/**
 * Scheduler settings: a clock and the settings for each priority.
 */
abstract class SchedulerConfigBase {

    abstract TimeSource getClock();

    abstract Map<TaskKey, SchedulerValue> getValues();

    abstract static class SchedulerValue {
    }
}
