/*
 * Runs the configured commands by starting su when root is requested, or sh otherwise, and writing
 * environment assignments, each command and then exit to its standard input. Output is read on
 * separate threads, but only for streams that have a callback. The shell's exit status becomes
 * exitCode. The field becomes 86 on an I/O error and 4 on interruption. It keeps its previous
 * value (initially 3) when there are no commands or the process cannot start. The process field is
 * cleared in finally, and kill relies on that.
 */
package me.pridaria.smartcleaner.core.shell2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;

import me.pridaria.smartcleaner.utils.Logger;

public final class ShellRunner extends BaseShell {
    private static final String TAG = ShellRunner.class.getSimpleName();
    
	public ShellRunner(ShellConfig config) {
		super(config);
	}

    @Override
	public final void run() {
		// An empty command list starts no process at all.
		if (!this.commands.isEmpty()) {
            String bin = this.asRoot ? "su" : "sh";
            try {
                this.process = Runtime.getRuntime().exec(bin);
            } catch (IOException e) {
                // After a failed exec, process stays null and the block below is skipped.
                Logger.d(TAG, e.getMessage());
            }
            
            if (this.process != null) {
                try {
                    OutputStreamWriter input = new OutputStreamWriter(this.process.getOutputStream());
                    Thread stdout = null;
                    if (this.stdoutCallback != null) {
                        // Pumps start before any input is written, so output is read while the
                        // commands run.
                        stdout = new Thread(new OutputPump(StreamType.STDOUT, this.process.getInputStream(), this.stdoutTag, this.stdoutCallback));
                        stdout.start();
                    }

                    Thread stderr = null;
                    if (this.stderrCallback != null) {
                        stderr = new Thread(new OutputPump(StreamType.STDERR, this.process.getErrorStream(), this.stderrTag, this.stderrCallback));
                        stderr.start();
                    }

                    for (Object obj : this.env.entrySet()) {
                        Map.Entry entry = (Map.Entry) obj;
                        // These lines are run by the shell itself, so they set shell variables
                        // instead of going through exec's environment.
                        input.write(entry.getKey() + "=" + entry.getValue() + "\n");
                    }

                    for (Object command : this.commands) {
                        input.write(command.toString() + "\n");
                        input.flush();
                    }

                    // Without exit the shell would keep waiting for input, and waitFor would not
                    // return.
                    input.write("exit\n");
                    input.flush();
                    input.close();

                    // The pumps are joined after waitFor so that all callback output is consumed
                    // before run returns.
                    this.exitCode = this.process.waitFor();
                    if (stdout != null) {
                        stdout.join();
                    }
                    if (stderr != null) {
                        stderr.join();
                    }
                } catch (IOException e) {
                    Logger.d(TAG, e.getMessage());
                    this.exitCode = 86;
                } catch (InterruptedException e) {
                    Logger.d(TAG, e.getMessage());
                    this.exitCode = 4;
                } finally {
                    // Clearing the field after destroy lets kill see that no process is running.
                    this.process.destroy();
                    this.process = null;
                }
            }
		}
	}

}
