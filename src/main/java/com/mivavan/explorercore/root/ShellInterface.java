/*
 * Runs command lines by starting the program named in the static shell field and writing the
 * commands, then exit, to its standard input. isSuAvailable switches that field to the first su
 * variant under which id reports uid 0, so every later command from any caller runs through su;
 * otherwise it falls back to sh. getProcessOutput returns the captured standard output, while
 * runCommand reports only whether the exit status was 0. Both read the child's output streams on
 * background threads so the process is not blocked writing to them.
 */
package com.mivavan.explorercore.root;

import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class ShellInterface {
    /**
     * Shared by all callers; setShell and checkSu replace it, and every process started afterwards
     * uses the new value.
     */
    private static String shell = "sh";

    /**
     * matches() needs the whole output to fit the pattern, so for "uid=0(root) gid=0(root)" group
     * 1 is "0".
     */
    private static final Pattern UID_PATTERN = Pattern.compile("^uid=(\\d+).*?");

    private static final String[] SU_COMMANDS = new String[]{
            "su",
            "/system/xbin/su",
            "/system/bin/su"
    };

    private static final String[] TEST_COMMANDS = new String[]{
            "id", "/system/xbin/id", "/system/bin/id"
    };

    private static final String EXIT = "exit\n";

    /**
     * True only when the current shell is exactly one of the su command strings.
     */
    private static synchronized boolean isSu() {
        if (shell != null) {
            for (String command : SU_COMMANDS) {
                if (shell.equals(command)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Probes only when the shell is not already an su variant, so after one successful probe later
     * calls just check the field.
     */
    public static synchronized boolean isSuAvailable() {
        if (!isSu()) {
            checkSu();
        }
        return isSu();
    }

    public static synchronized void setShell(String shell) {
        ShellInterface.shell = shell;
    }

    /**
     * Each su variant is tried by setting it as the shell and running id through it; if none
     * reports root the shell is reset to sh, dropping any value set earlier by setShell.
     */
    private static boolean checkSu() {
        for (String command : SU_COMMANDS) {
            ShellInterface.shell = command;
            if (isRootUid()) {
                return true;
            }
        }

        ShellInterface.shell = "sh";
        return false;
    }

    private static boolean isRootUid() {
        String output = null;
        // Uses the first id variant that prints anything; the result reflects the user the current
        // shell runs as.
        for (String command : TEST_COMMANDS) {
            output = getProcessOutput(command);
            if (output != null && output.length() > 0) {
                break;
            }
        }

        if (output == null || output.length() == 0) {
            return false;
        }

        Matcher matcher = UID_PATTERN.matcher(output);
        if (matcher.matches() && "0".equals(matcher.group(1))) {
            return true;
        }

        return false;
    }

    /**
     * Reads a child stream on its own thread. With sink set it discards every byte; otherwise it
     * joins the lines with "\n" between them, so no trailing line break is kept.
     */
    private static class InputStreamHandler extends Thread {
        private final InputStream stream;
        private final boolean sink;
        StringBuffer output;

        public String getOutput() {
            return output.toString();
        }

        InputStreamHandler(InputStream stream, boolean sink) {
            this.sink = sink;
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                if (!sink) {
                    String line;
                    boolean head = true;
                    output = new StringBuffer();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(
                            stream));
                    while (null != (line = buffer.readLine())) {
                        if (head) {
                            head = false;

                        } else {
                            output.append("\n");
                        }
                        output.append(line);

                    }
                } else {
                    while (stream.read() != -1) {
                        ;
                    }
                }
            } catch (IOException ex) {
            }
        }
    }

    public static String getProcessOutput(String... commands) {
        Process process = null;
        DataOutputStream shellIn = null;
        String output = null;
        try {
            process = Runtime.getRuntime().exec(shell);
            shellIn = new DataOutputStream(process.getOutputStream());

            InputStreamHandler outputHandler = new InputStreamHandler(
                    process.getInputStream(), false);

            outputHandler.start();

            // we have to read the error stream, but we do not need it.
            // ignoring errors causes hangs on certain commands
            new InputStreamHandler(process.getErrorStream(), true)
                    .start();

            for (String command : commands) {
                byte[] temp = EncodingUtils.getBytes(
                        command + '\n', Xml.Encoding.UTF_8.name());
                shellIn.write(temp);
                shellIn.flush();
            }

            shellIn.writeBytes(EXIT);
            shellIn.flush();

            // waitFor returns when the shell exits, but the reader thread may still be appending,
            // so the loop below waits for it before reading the buffer.
            process.waitFor();

            while (outputHandler.isAlive()) {
                Thread.sleep(1);
            }
            output = outputHandler.getOutput();

        } catch (Exception e) {
            // Any failure is logged and leaves output null, which callers treat as no result.
            Log.e("MIVAVAN", "runCommand error: " + e.getMessage());
        } finally {
            try {
                if (shellIn != null) {
                    shellIn.close();
                }
                if (process != null) {
                    // Runs on every path so the child process does not outlive the call.
                    process.destroy();
                }
            } catch (Exception ex) {
            }
        }
        return output;
    }

    /**
     * True when the shell exits with status 0; it exits with the status of the last command.
     */
    public static boolean runCommand(String... commands) {
        boolean ret = true;
        Process process = null;
        DataOutputStream shellIn = null;

        try {
            process = Runtime.getRuntime().exec(shell);
            shellIn = new DataOutputStream(process.getOutputStream());

            // Both streams are drained and discarded, since only the exit status is used.
            new InputStreamHandler(process.getInputStream(), true).start();
            new InputStreamHandler(process.getErrorStream(), true).start();

            for (String command : commands) {
                byte[] temp = EncodingUtils.getBytes(
                        command + '\n', Xml.Encoding.UTF_8.name());
                shellIn.write(temp);
                shellIn.flush();
            }

            shellIn.writeBytes(EXIT);
            shellIn.flush();

            ret = process.waitFor() == 0;
        } catch (Exception e) {
            Log.e("MIVAVAN", "runCommand error: " + e.getMessage());
            ret = false;
        } finally {
            try {
                if (shellIn != null) {
                    shellIn.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception ex) {
            }
        }
        return ret;
    }
}
