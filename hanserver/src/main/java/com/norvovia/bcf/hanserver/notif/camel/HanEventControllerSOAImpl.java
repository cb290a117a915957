/*
 * Starts and stops the ten JMS listener containers for the HAN notification types, so incoming
 * responses are received only between startEvents and stopEvents. Each container is injected by
 * bean name and handled in its own check-then-act block, in the same fixed order in both methods,
 * from join HAN through commission HAN. A container already in the requested state is left alone,
 * and only a warning is logged, so repeating a call just produces warnings. The class keeps no
 * state of its own beyond the injected container references.
 */
package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.bcf.hanserver.notif.HanEventController;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.jms.listener.DefaultMessageListenerContainer;

/**
 * Implementation of the HAN notification controller using the DefaultMessageListenerContainer
 * provided by Spring JMS.
 *
 */
public class HanEventControllerSOAImpl implements HanEventController {

private final static Logger logger =  Logger.getLogger(HanEventControllerSOAImpl.class);

  /**
   * Each container is looked up by its exact bean name rather than by type, since all ten share
   * the DefaultMessageListenerContainer type; a name missing from the context makes injection fail
   * when this bean is created.
   */
  @Resource(name = "joinHan.notif.jmsContainer")
  private DefaultMessageListenerContainer joinHanListenerContainer;

  @Resource(name = "leaveHan.notif.jmsContainer")
  private DefaultMessageListenerContainer leaveHanListenerContainer;

  @Resource(name = "sendText.notif.jmsContainer")
  private DefaultMessageListenerContainer sendTextListenerContainer;

  @Resource(name = "cancelText.notif.jmsContainer")
  private DefaultMessageListenerContainer cancelTextListenerContainer;

  @Resource(name = "configHanPricing.notif.jmsContainer")
  private DefaultMessageListenerContainer configHanPricingListenerContainer;

  @Resource(name = "confirmMessage.notif.jmsContainer")
  private DefaultMessageListenerContainer confirmMessageListenerContainer;

  @Resource(name = "getHanDeviceId.notif.jmsContainer")
  private DefaultMessageListenerContainer getHanDeviceIdListenerContainer;

  @Resource(name = "getHanStatus.notif.jmsContainer")
  private DefaultMessageListenerContainer getHanStatusListenerContainer;
  @Resource(name = "getLoadControlParameter.notif.jmsContainer")
  private DefaultMessageListenerContainer getLoadControlParameterListenerContainer;
  /**
   * A new notification type needs a field like this plus a block in both startEvents and
   * stopEvents, or its listener is never started or stopped here.
   */
  @Resource(name = "commissionHan.notif.jmsContainer")
  private DefaultMessageListenerContainer commissionHanListenerContainer;
	


/**
 * The blocks run one after another with no exception handling, so if one start() throws, the
 * containers after it in this order stay stopped and the exception reaches the caller.
 */
@Override
public void startEvents() {
	// Checking isRunning first means a repeated startEvents call only logs a warning for this
	// container instead of calling start again.
	if (!joinHanListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Starting JMS listener for Join Han events");
		}
		// The info line after this one is written only if start() returned without throwing.
		joinHanListenerContainer.start();
  		logger.info("joinHanListenerContainer started");
	} else {
		logger.warn("JMS Join Han listener already running. Start request ignored");
	}
	
	if (!leaveHanListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Starting JMS listener for Leave Han events");
		}
		leaveHanListenerContainer.start();
  		logger.info("leaveHanListenerContainer started");
	} else {
		logger.warn("JMS Leave Han listener already running. Start request ignored");
	}
	
	if (!sendTextListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Starting JMS listener for Send Text events");
		}
		sendTextListenerContainer.start();
  		logger.info("sendTextListenerContainer started");
	} else {
		logger.warn("JMS Send Text listener already running. Start request ignored");
	}
	if (!cancelTextListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Starting JMS listener for Cancel Text events");
		}
		cancelTextListenerContainer.start();
  		logger.info("cancelTextListenerContainer started");
	} else {
		logger.warn("JMS Cancel Text listener already running. Start request ignored");
	}
	// The log text calls this container Config Pricing rather than configHanPricing, which matters
	// when searching the logs.
	if (!configHanPricingListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Starting JMS listener for Config Pricing events");
		}
		configHanPricingListenerContainer.start();
  		logger.info("configHanPricingListenerContainer started");
	} else {
		logger.warn("JMS Config Pricing listener already running. Start request ignored");
	}
	
  if (!confirmMessageListenerContainer.isRunning()) {
    if (logger.isInfoEnabled()) {
      logger.info("Starting JMS listener for Confirm Message events");
    }
    confirmMessageListenerContainer.start();
      logger.info("confirmMessageListenerContainer started");
  } else {
    logger.warn("JMS Confirm Message listener already running. Start request ignored");
  }

  if (!getHanDeviceIdListenerContainer.isRunning()) {
    if (logger.isInfoEnabled()) {
      logger.info("Starting JMS listener for getHanDeviceId events");
    }
    getHanDeviceIdListenerContainer.start();
      logger.info("getHanDeviceIdListenerContainer started");
  } else {
    logger.warn("JMS getHanDeviceId listener already running. Start request ignored");
  }


  if (!getHanStatusListenerContainer.isRunning()) {
    if (logger.isInfoEnabled()) {
      logger.info("Starting JMS listener for getHanStatus events");
    }
    getHanStatusListenerContainer.start();
      logger.info("getHanStatusListenerContainer started");
  } else {
    logger.warn("JMS getHanStatus listener already running. Start request ignored");
  }
  
  if (!getLoadControlParameterListenerContainer.isRunning()) 
  {
	  if (logger.isInfoEnabled()) 
	  {
		  logger.info("Starting JMS listener for getLoadControlParameter events");
	  }
	  getLoadControlParameterListenerContainer.start();
	  logger.info("getLoadControlParameterListenerContainer started");
  } 
  else 
  {
	  logger.warn("JMS getLoadControlParameter listener already running. Start request ignored");
  }
  
  // Commission HAN comes last, so it is the first container left unstarted if any earlier start()
  // throws.
  if (!commissionHanListenerContainer.isRunning()) 
  {
	  if (logger.isInfoEnabled()) 
	  {
		  logger.info("Starting JMS listener for commissionHan events");
	  }
	  commissionHanListenerContainer.start();
	  logger.info("commissionHanListenerContainer started");
  } 
  else 
  {
	  logger.warn("JMS commissionHan listener already running. Start request ignored");
  }
  
}

/**
 * Walks the containers in the same order as startEvents, stopping each one that reports running
 * and warning for each one that does not. There is no exception handling, so a failing stop()
 * leaves the containers after it running.
 */
@Override
public void stopEvents() {
	// Stopping only a running container keeps a repeated stopEvents call to one warning per
	// container.
	if (joinHanListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Stopping JMS listener for Join HAN events");
		}
		// stop() is called rather than shutdown(), so a later startEvents call can start the same
		// container again.
		joinHanListenerContainer.stop();
	} else {
		logger.warn("JMS Join HAN listener not running. Stop request ignored");
	}
	if (leaveHanListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Stopping JMS listener for Leave HAN events");
		}
		leaveHanListenerContainer.stop();
	} else {
		logger.warn("JMS Leave HAN listener not running. Stop request ignored");
	}
	if (sendTextListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Stopping JMS listener for Send Text events");
		}
		sendTextListenerContainer.stop();

	} else {
		logger.warn("JMS Send Text listener not running. Stop request ignored");
	}
	
	if (cancelTextListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Stopping JMS listener for Cancel Text events");
		}
		cancelTextListenerContainer.stop();

	} else {
		logger.warn("JMS Cancel Text listener not running. Stop request ignored");
	}
	
	if (configHanPricingListenerContainer.isRunning()) {
		if (logger.isInfoEnabled()) {
			logger.info("Stopping JMS listener for Config Pricing events");
		}
		configHanPricingListenerContainer.stop();

	} else {
		logger.warn("JMS Config Pricing listener not running. Stop request ignored");
	}
	
	if (confirmMessageListenerContainer.isRunning()) {
	    if (logger.isInfoEnabled()) {
	        logger.info("Stopping JMS listener for Confirm Message events");
	    }
	    confirmMessageListenerContainer.stop();

	} else {
	    logger.warn("JMS Confirm Message listener not running. Stop request ignored");
	}
	
    if (getHanDeviceIdListenerContainer.isRunning()) {
        if (logger.isInfoEnabled()) {
            logger.info("Stopping JMS listener for getHanDeviceId events");
        }
        getHanDeviceIdListenerContainer.stop();

    } else {
        logger.warn("JMS getHanDeviceId listener not running. Stop request ignored");
    }

    if (getHanStatusListenerContainer.isRunning()) 
    {
        if (logger.isInfoEnabled()) 
        {
            logger.info("Stopping JMS listener for getHanStatus events");
        }
        
        getHanStatusListenerContainer.stop();
    } 
    else 
    {
        logger.warn("JMS getHanStatus listener not running. Stop request ignored");
    }

    if (getLoadControlParameterListenerContainer.isRunning()) 
    {
        if (logger.isInfoEnabled()) 
        {
            logger.info("Stopping JMS listener for getLoadControlParameter events");
        }
        
        getLoadControlParameterListenerContainer.stop();
    } 
    else 
    {
        logger.warn("JMS getLoadControlParameter listener not running. Stop request ignored");
    }
    if (commissionHanListenerContainer.isRunning()) 
    {
        if (logger.isInfoEnabled()) 
        {
            logger.info("Stopping JMS listener for commissionHan events");
        }
        
        commissionHanListenerContainer.stop();
    } 
    else 
    {
        // This branch is reached when stopEvents runs before startEvents, or twice in a row.
        logger.warn("JMS commissionHan listener not running. Stop request ignored");
    }

	
}
}
