/*
 * Defines the authority names used for permission checks as string constants. Each value is the
 * "ROLE_" prefix joined to a readable permission name, so ROLE_GET_METER holds "ROLE_Get Meter".
 * The class has no methods; other code uses only these values.
 */
package com.norvovia.bcf.security.authorization;

public final class Authorities {

    /**
     * Every constant below starts with this prefix. The full string, including spaces and case, is
     * the authority value, so editing the readable part changes which authority is meant.
     */
    private static final String ROLE_PREFIX = "ROLE_";
    
    public static final String ROLE_GET_METER = ROLE_PREFIX+"Get Meter";
    public static final String ROLE_ADD_METER = ROLE_PREFIX+"Add Meter";
    public static final String ROLE_DELETE_METER = ROLE_PREFIX+"Delete Meter";
    public static final String ROLE_UPDATE_METER = ROLE_PREFIX + "Update Meter";


    public static final String ROLE_GET_METER_READ = ROLE_PREFIX+"Get Meter Read";

    public static final String ROLE_BILLING_PING = ROLE_PREFIX+"Billing Ping";
    public static final String ROLE_CLEAR_ALARMS = ROLE_PREFIX+"Clear Alarms";

    public static final String ROLE_ADD_USAGE_MONITORING =
        ROLE_PREFIX+"Add Usage Monitoring";
    public static final String ROLE_DELETE_USAGE_MONITORING =
        ROLE_PREFIX+"Delete Usage Monitoring";
    
    public static final String ROLE_MODIFY_METER_LIFECYCLE = 
        ROLE_PREFIX+"Modify Meter Lifecycle";
    
    public static final String ROLE_STATUS_PING = ROLE_PREFIX+"Status Ping";
   
    public static final String ROLE_DEMANDRESET = ROLE_PREFIX+"Demand Reset";
    /**
     * The text puts "Cancel" first, so the value is "ROLE_Cancel Demand Reset" and not the
     * constant name's word order.
     */
    public static final String ROLE_DEMANDRESET_CANCEL = ROLE_PREFIX+"Cancel Demand Reset";

    public static final String ROLE_DISCONNECT = ROLE_PREFIX+"Disconnect";
    public static final String ROLE_RECONNECT = ROLE_PREFIX + "Reconnect";
    /**
     * The value keeps a lower-case "for", giving "ROLE_Arm for Connect".
     */
    public static final String ROLE_ARMFORCONNECT = ROLE_PREFIX + "Arm for Connect";

    public static final String ROLE_GET_SYSTEM_CONFIG =
        ROLE_PREFIX+"Get System Config";

  public static final String ROLE_METER_GROUP_MGMT =
      ROLE_PREFIX + "Meter Group Management";

  public static final String ROLE_HAN_DEVICE_MGMT =
      ROLE_PREFIX + "HAN Device Management";

  public static final String ROLE_HAN_CONNECTIVITY_MGMT =
      ROLE_PREFIX + "HAN Connectivity Management";

  public static final String ROLE_HAN_DISPLAY_MGMT =
          ROLE_PREFIX + "HAN Display Management";

  public static final String ROLE_DR_EVENT_MGMT =
      ROLE_PREFIX + "DR Event Management";

  }
