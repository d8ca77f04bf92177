/*
 * Concrete builder that starts from a fresh ShellConfig. build returns a ThreadedShellTask holding
 * that same config object, so later builder calls still change what the built task runs.
 */
package me.pridaria.smartcleaner.core.shell2;

public final class DefaultShellBuilder extends ShellBuilder {

    public DefaultShellBuilder() {
        super(new ShellConfig());
    }

    @Override
    public final ShellBuilder setOutputCallback(ShellOutputCallback callback) {
        // Only the stdout callback is set; stderrCallback keeps its default of null, so stderr is
        // not pumped.
        getConfig().stdoutCallback = callback;
        return this;
    }

    @Override
    public final ShellConfig getConfig() {
        return super.getConfig();
    }

    @Override
    public ShellTask build() {
        return createShell();
    }

    public final ThreadedShellTask createShell() {
        return new ThreadedShellTask(this.config);
    }
}
