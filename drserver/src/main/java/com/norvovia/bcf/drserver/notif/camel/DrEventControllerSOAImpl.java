/*
 * Starts and stops the five JMS listener containers that deliver DR Server notifications, each
 * wired in by its Spring bean name through @Resource. startEvents and stopEvents walk the same
 * fixed order of containers: init load control event, load control event report, set load control
 * parameter, cancel load control event, then critical peak pricing. Each container is checked and
 * switched on its own, so the two calls may come in any order or be repeated. A container already
 * in the wanted state only gets a warning.
 */
package com.norvovia.bcf.drserver.notif.camel;

import com.norvovia.bcf.drserver.notif.DrEventController;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.jms.listener.DefaultMessageListenerContainer;

/**
 * The DrEventControllerSOAImpl implements DrEventController for events received over JMS listener containers.
 */
public class DrEventControllerSOAImpl implements DrEventController
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger(DrEventControllerSOAImpl.class);

    /** The initLoadControlEvent jms listener container to control for initLoadControlEvent. */
    @Resource(name = "initLoadControlEvent.notif.jmsContainer")
    private DefaultMessageListenerContainer initLoadControlEventJmsListenerContainer;

    /** The getLoadControlEventReport jms listener container to control for getLoadControlEventReport. */
    @Resource(name = "getLoadControlEventReport.notif.jmsContainer")
    private DefaultMessageListenerContainer getLoadControlEventReportJmsListenerContainer;

    /** The setLoadControlParameter jms listener container to control for setLoadControlParameter. */
    @Resource(name = "setLoadControlParameter.notif.jmsContainer")
    private DefaultMessageListenerContainer setLoadControlParameterJmsListenerContainer;

    /** The cancelLoadControlEvent jms listener container to control for cancelLoadControlEvent. */
    @Resource(name = "cancelLoadControlEvent.notif.jmsContainer")
    private DefaultMessageListenerContainer cancelLoadControlEventJmsListenerContainer;

    /** The criticalPeakPricing jms listener container to control for criticalPeakPricing. */
    @Resource(name = "criticalPeakPricing.notif.jmsContainer")
    private DefaultMessageListenerContainer criticalPeakPricingJmsListenerContainer;

    /*
     * (non-Javadoc)
     * @see com.norvovia.bcf.drserver.notif.DrEventController#startEvents()
     */
    @Override
    public void startEvents()
    {
        // Checking isRunning first makes a repeated startEvents harmless: a container that is
        // already running is left alone and only logged, and the remaining containers are still
        // checked. If some containers were running and others stopped, one call leaves all five
        // running.
        if (!initLoadControlEventJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Starting initLoadControlEvent JMS listener for events");
            }
            // start() is not wrapped in a try block, so if it throws, the exception leaves
            // startEvents and the containers after this one stay as they were, while those started
            // before it keep running.
            initLoadControlEventJmsListenerContainer.start();
        }
        else
        {
            // A warning rather than an exception, so the call carries on to the next container.
            logger.warn("initLoadControlEvent JMS listener already running. Start request ignored");
        }

        // Same check-then-start step as above, for the load control event report container.
        if (!getLoadControlEventReportJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Starting getLoadControlEventReport JMS listener for events");
            }
            getLoadControlEventReportJmsListenerContainer.start();
        }
        else
        {
            logger.warn("getLoadControlEventReport JMS listener already running. Start request ignored");
        }

        // Independent of the earlier containers: their state does not affect whether this one is
        // started.
        if (!setLoadControlParameterJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Starting setLoadControlParameter JMS listener for events");
            }
            setLoadControlParameterJmsListenerContainer.start();
        }
        else
        {
            logger.warn("setLoadControlParameter JMS listener already running. Start request ignored");
        }

        if (!cancelLoadControlEventJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Starting cancelLoadControlEvent JMS listener for events");
            }
            cancelLoadControlEventJmsListenerContainer.start();
        }
        else
        {
            logger.warn("cancelLoadControlEvent JMS listener already running. Start request ignored");
        }

        // Critical peak pricing is started last, so an exception from any earlier start leaves it
        // untouched.
        if (!criticalPeakPricingJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Starting criticalPeakPricing JMS listener for events");
            }
            criticalPeakPricingJmsListenerContainer.start();
        }
        else
        {
            logger.warn("criticalPeakPricing JMS listener already running. Start request ignored");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norvovia.bcf.drserver.notif.DrEventController#stopEvents()
     */
    @Override
    public void stopEvents()
    {
        // Mirrors startEvents in the same order: only a running container is stopped, so a second
        // stopEvents only logs warnings.
        if (initLoadControlEventJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Stopping JMS listener for initLoadControlEvent events");
            }
            // Spring's stop() pauses message consumption without shutting the container down,
            // which is what lets a later startEvents call start() on it again.
            initLoadControlEventJmsListenerContainer.stop();
        }
        else
        {
            // Not running here may also mean the container was never started, for example when
            // stopEvents comes before any startEvents.
            logger.warn("JMS initLoadControlEvent listener not running. Stop request ignored");
        }

        if (getLoadControlEventReportJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Stopping JMS listener for getLoadControlEventReport events");
            }
            getLoadControlEventReportJmsListenerContainer.stop();
        }
        else
        {
            logger.warn("JMS getLoadControlEventReport listener not running. Stop request ignored");
        }

        if (setLoadControlParameterJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Stopping JMS listener for setLoadControlParameter events");
            }
            setLoadControlParameterJmsListenerContainer.stop();
        }
        else
        {
            logger.warn("JMS setLoadControlParameter listener not running. Stop request ignored");
        }

        if (cancelLoadControlEventJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Stopping JMS listener for cancelLoadControlEvent events");
            }
            cancelLoadControlEventJmsListenerContainer.stop();
        }
        else
        {
            logger.warn("JMS cancelLoadControlEvent listener not running. Stop request ignored");
        }

        if (criticalPeakPricingJmsListenerContainer.isRunning())
        {
            if (logger.isInfoEnabled())
            {
                logger.info("Stopping JMS listener for criticalPeakPricing events");
            }
            // As with start, an exception from an earlier stop() skips this step and leaves
            // critical peak pricing running.
            criticalPeakPricingJmsListenerContainer.stop();
        }
        else
        {
            logger.warn("JMS criticalPeakPricing listener not running. Stop request ignored");
        }
    }
}
