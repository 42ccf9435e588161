package edu.miverix.finder.log;

/**
 * Writes each message with its level to standard error.
 */
public class Logger {

    public void logInfo(LogLevel level, String message) {
        System.err.println(level + ": " + message);
    }
}
