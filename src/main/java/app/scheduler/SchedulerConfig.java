/*
 * Holds a time source and a map from task keys to scheduler values, rejecting null for either at
 * construction. It gives the pair value semantics through equality, hashing and a readable string
 * form.
 */
package app.scheduler;

import app.task.TaskKey;
import app.clock.TimeSource;

import java.util.Map;

final class SchedulerConfig extends SchedulerConfigBase {
    private final TimeSource clock;
    private final Map<TaskKey, SchedulerConfigBase.SchedulerValue> values;

    SchedulerConfig(TimeSource clock, Map<TaskKey, SchedulerConfigBase.SchedulerValue> values) {
        // Because the clock is checked before the map, a call with both null reports the clock.
        if (clock == null) {
            throw new NullPointerException("Null clock");
        } else {
            this.clock = clock;
            if (values == null) {
                throw new NullPointerException("Null values");
            } else {
                this.values = values;
            }
        }
    }

    @Override
    TimeSource getClock() {
        return this.clock;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof SchedulerConfigBase) {
            SchedulerConfigBase that = (SchedulerConfigBase) obj;
            // Any SchedulerConfigBase can match, since it is compared through its accessors, so
            // equality does not depend on the concrete subclass.
            if (!this.clock.equals(that.getClock()) || !this.values.equals(that.getValues())) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    Map<TaskKey, SchedulerConfigBase.SchedulerValue> getValues() {
        return this.values;
    }

    @Override
    public int hashCode() {
        // Uses only the clock and values, the same fields equals compares, so equal configs hash
        // alike.
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    @Override
    public String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
