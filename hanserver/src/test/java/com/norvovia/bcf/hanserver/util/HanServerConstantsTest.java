package com.norvovia.bcf.hanserver.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class HanServerConstantsTest {

  @Test
  public void unitOfMeasureCodes() {
    assertEquals(Integer.valueOf(2), HanServerConstants.getUnitOfMeasure("ft3"));
    // a rate unit shares the code of its quantity unit
    assertEquals(HanServerConstants.getUnitOfMeasure("m3"), HanServerConstants.getUnitOfMeasure("m3/h"));
    // an unknown unit falls back to the kWh code
    assertEquals(Integer.valueOf(0), HanServerConstants.getUnitOfMeasure("furlongs"));
  }
}
