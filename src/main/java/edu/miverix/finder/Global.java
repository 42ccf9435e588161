package edu.miverix.finder;

import edu.miverix.finder.log.Logger;

/**
 * Holds what the whole program shares.
 */
public final class Global {

    private static final Logger LOGGER = new Logger();

    private Global() {
    }

    /**
     * @return the program's one logger
     */
    public static Logger getLogger() {
        return LOGGER;
    }
}
