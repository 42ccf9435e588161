package edu.miverix.finder.log;

/**
 * Levels that a message is logged at.
 */
public enum LogLevel {
    DEBUG
}
