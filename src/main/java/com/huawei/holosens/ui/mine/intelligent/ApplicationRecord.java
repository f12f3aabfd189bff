/*
 * Maps the period keys "day", "week", "month" and "year" to int table-type constants 0 to 3; any
 * other key gives -1.
 */
package com.huawei.holosens.ui.mine.intelligent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ApplicationRecord {
  @Retention(RetentionPolicy.SOURCE)
  public @interface TableType {
  }

  public static final int DAILY = 0;
  public static final int WEEKLY = 1;
  public static final int MONTHLY = 2;
  public static final int ANNUAL = 3;

  /**
   * A switch on a String throws NullPointerException when type is null, so callers must pass a
   * non-null key.
   */
  public static int parseTableType(String type) {
    return switch (type) {
      case "day" -> DAILY;
      case "week" -> WEEKLY;
      case "month" -> MONTHLY;
      case "year" -> ANNUAL;
      default -> -1;
    };
  }
}
