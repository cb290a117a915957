package com.norvovia.bcf.hanserver.notif;

/**
 * Controls the start and stop of HAN command event notifications
 *
 */
public interface HanEventController {

/**
 * Start processing notification events
 */
void startEvents();

/**
 * Stop processing notification events
 */
void stopEvents();
}
