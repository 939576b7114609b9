// Stand-in for com.arthenica.mobileffmpeg.FFmpeg (mobile-ffmpeg, not served here): it runs the
// command with the machine's ffmpeg binary and passes each line of its output to Config; cancel()
// stops the running command.
package com.arthenica.mobileffmpeg;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    /**
     * The codes mobile-ffmpeg returns for a command that succeeded and for a cancelled one.
     */
    public static final int RETURN_CODE_SUCCESS = 0, RETURN_CODE_CANCEL = 255;
    private static volatile Process process;
    private static volatile boolean isCancelled;
    private static String lastCommandOutput = "";

    /**
     * Blocks until ffmpeg exits and returns its exit code. The output ends up in
     * getLastCommandOutput.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        StringBuilder output = new StringBuilder();
        int returnCode;
        try {
            isCancelled = false;
            // The binary is the one found on the machine's PATH, so results depend on the build
            // installed there.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // ffmpeg ends its progress lines with '\r', its log lines with '\n'.
            Reader reader = new InputStreamReader(process.getInputStream());
            StringBuilder line = new StringBuilder();
            for (int c = reader.read(); c != -1; c = reader.read()) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    output.append(line).append('\n');
                    Config.received(line.toString());
                    line.setLength(0);
                }
            }
            returnCode = isCancelled ? RETURN_CODE_CANCEL : process.waitFor();
        } catch (Exception e) {
            output.append(e).append('\n');
            // If ffmpeg cannot be started or its output cannot be read, the run gives 1 with the
            // exception's text as output.
            returnCode = 1;
        }
        process = null;
        lastCommandOutput = output.toString();
        return returnCode;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /**
     * Cancels the running command, which then returns RETURN_CODE_CANCEL.
     */
    public static void cancel() {
        Process running = process;
        if (running != null) {
            isCancelled = true;
            running.destroy();
        }
    }
}
