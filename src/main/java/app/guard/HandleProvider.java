package app.guard;

/**
 * Hands out handles; the registry holds the one in use.
 */
interface HandleProvider {
}
