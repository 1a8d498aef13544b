/*
 * Package-private empty type used as the parameter type of FallbackProvider's constructor.
 */
package app.guard;

final class Token {}
