package com.norvovia.bcf.drserver.notif;

/**
 * The DrEventController interface provides methods used to start and stop the notification of DR Server events.
 */
public interface DrEventController
{
    /**
     * Start notification processing.
     */
    void startEvents();

    /**
     * Stop notification processing. Processing will run until a stop is issued.
     */
    void stopEvents();
}
