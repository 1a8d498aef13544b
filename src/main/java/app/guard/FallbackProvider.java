/*
 * Default HandleProvider that Registry installs; its constructor ignores the Token it is given.
 */
package app.guard;

final class FallbackProvider implements HandleProvider {

    FallbackProvider(Token token) {
        super();
    }
}
