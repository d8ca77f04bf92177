package me.pridaria.smartcleaner.core.shell2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultShellBuilderTest {

    @Test
    public void runsCommandsAndCollectsEveryLineAndTheExitCode() {
        List<String> output = new ArrayList<String>();
        // The last command sets the status that the runner's own closing "exit" returns; an "exit" of
        // the test's own could end the shell before the runner has written its last line.
        ShellTask task = new DefaultShellBuilder().setTag(output).setOutputCallback(new OutputCollector())
                .putEnv("WORD", "two").addCommand("echo one").addCommand("echo").addCommand("echo $WORD")
                .addCommand("(exit 5)").build();
        task.execute();
        // The bare echo gives an empty line, which is kept.
        assertEquals(Arrays.asList("one", "", "two"), output);
        assertEquals(5, task.exitCode());
    }

    @Test
    public void noCommandsRunsNothingAndReportsExitCode3() {
        // A builder with no commands still builds, and execute runs nothing.
        ShellTask task = new DefaultShellBuilder().build();
        task.execute();
        assertEquals(3, task.exitCode());
    }
}
