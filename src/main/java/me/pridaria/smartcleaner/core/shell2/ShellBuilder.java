/*
 * Fluent setters that write straight into one ShellConfig and return the builder for chaining.
 * Subclasses decide how build turns that config into a ShellTask. The config is not copied here,
 * so a task built from it sees changes made afterwards.
 */
package me.pridaria.smartcleaner.core.shell2;

public abstract class ShellBuilder {
    protected final ShellConfig config;

    public ShellBuilder(ShellConfig config) {
        this.config = config;
    }

    public final ShellBuilder setTimeout(long timeout) {
        // A timeout of 0 makes ThreadedShellTask wait with no limit.
        this.config.timeoutMillis = timeout;
        return this;
    }

    public final ShellBuilder setTag(Object tag) {
        // Only the stdout tag is set; the stderr tag keeps its default empty ArrayList.
        this.config.stdoutTag = tag;
        return this;
    }

    public final ShellBuilder addCommand(String command) {
        // Commands run in the order they are added, and duplicates are kept.
        this.config.commands.add(command);
        return this;
    }

    public abstract ShellTask build();

    public final ShellBuilder putEnv(String key, String value) {
        // A repeated key replaces the earlier value. ShellRunner writes each entry as a KEY=value
        // line before the commands, in HashMap iteration order.
        this.config.env.put(key, value);
        return this;
    }

    public ShellBuilder setOutputCallback(ShellOutputCallback callback) {
        this.config.stdoutCallback = callback;
        return this;
    }

    public final ShellBuilder setRoot(boolean root) {
        this.config.asRoot = root;
        return this;
    }

    public ShellConfig getConfig() {
        return config;
    }

    public final ShellBuilder clearCommands() {
        // This clears the list that any task already built from this config also reads.
        this.config.commands.clear();
        return this;
    }
}
