package org.quademex.tfs.funs;

import org.quademex.tfs.ConformValue;

/**
 * Conversions shared by the standard functions.
 */
class Funs {

  /**
   * The int value of a Number, of a ConformValue's value, or of a text that parses as an integer;
   * anything else gives def.
   */
  static int toInt(Object value, int def) {
    if(value instanceof ConformValue) value = ((ConformValue)value).value();
    if(value instanceof Number) return ((Number)value).intValue();
    if(value instanceof String) {
      try {
        return Integer.parseInt((String)value);
      } catch(NumberFormatException e) {
        return def;
      }
    }
    return def;
  }
}
