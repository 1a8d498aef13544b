package app.task;

/**
 * Priority of scheduled work, the key of a scheduler's per-priority settings.
 */
public enum TaskKey {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
