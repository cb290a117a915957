/*
 * Holds the HAN server's shared constants: API result strings, request parameter values, device
 * type and protocol names, and pricing and in-home display message defaults. It also provides a
 * lookup that turns a unit-of-measure string into its integer code.
 */
package com.norvovia.bcf.hanserver.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class HanServerConstants {
  
  private final static Logger logger = Logger.getLogger(HanServerConstants.class);
  /*
   *  API return code constants 
   */
  public static final String API_SUCCESS = "SUCCESS";
  public static final String API_FAIL = "FAIL";
  
  /*
   *  API request parameter constants
   */
  public static final String ENCODING_BASE64 = "base64";
  public static final String TOKEN_TYPE_ZIGBEE_LINK_KEY = "zigbee_link_key";
  public static final String TOKEN_TYPE_ZIGBEE_INSTALL_CODE = "zigbee_install_code";
  public static final Integer MAX_HAN_CREATE_TIMEOUT = 255;
  
  /*
   *  HAN device type constants
   */
  public static final String DEVICE_TYPE_THERMOSTAT = "dr_thermostat";
  public static final String DEVICE_TYPE_LOADSHED = "dr_loadshed";
  public static final String DEVICE_TYPE_DISPLAY = "dr_display";
  
  /*
   *  HAN protocol constants
   */
  public static final String PROTOCOL_ZIGBEE_SEP_1 = "zigbee_sep_1";
  public static final String PROTOCOL_FLEXNET = "flexnet";

  
  /*
   * HAN Pricing Contants
   */
  public static final int HAN_PRICING_DEFAULT_TRAILING_DIGITS = 4;
  /**
   * This equals 10 to the power of HAN_PRICING_DEFAULT_TRAILING_DIGITS, so 0.1234 multiplied by it
   * gives 1234 with all four decimals kept.
   */
  public static final int HAN_PRICING_DEFAULT_PRICE_MULIPLIER = 10000;

  /*
   * IHD Message Constants
   */  
  public static final boolean IHD_MESSAGE_CONFIRMATION_DEFAULT = false;
  public static final String IHD_MESSAGE_CONTROL_XMIT_MODE_DEFAULT = "both";
  public static final String IHD_MESSAGE_CONTROL_PRIORITY_DEFAULT = "low";


  /**
   * Matches the exact, case-sensitive string: "m3/h" returns 1, while "kwh" or null finds no entry
   * and returns 0.
   */
  public static Integer getUnitOfMeasure(String units) {
    // Double-brace initialization builds a fresh anonymous HashMap subclass on every call.
    Map<String, Integer> unitOfMeasureMap = new HashMap<String, Integer>() {{
      // A quantity and its rate share one code, so "kWh" and "kW" both give 0.
      put("kWh", 0);
      put("kW", 0);
      put("m3", 1);
      put("m3/h", 1);
      put("ft3", 2);
      put("ft3/h", 2);
      put("ccf", 3);
      put("ccf/h", 3);
      put("US gl", 4);
      put("US gl/h", 4);
      put("IMP gl", 5);
      put("IMP gl/h", 5);
      put("BTUs", 6);
      put("BTU/h", 6);
      put("Liters", 7);
      put("l/h", 7);
      // Pressure has separate gauge and absolute codes and no rate form.
      put("kPA(gauge)", 8);
      put("kPA(absolute)", 9);
  }};
  
  // Unknown units fall back to the kWh code
  Integer unit = unitOfMeasureMap.get(units);
  // get returns null for a missing key, which selects the second lookup.
  return unit == null ? unitOfMeasureMap.get("kWh") : unit;
}

}
