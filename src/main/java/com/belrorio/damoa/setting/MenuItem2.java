/*
 * Pairs the menu label that MenuAdapter displays with the integer code it returns from getItem.
 */
package com.belrorio.damoa.setting;

public class MenuItem2 {
  String label;
  int code;

  MenuItem2(String label, int code)
  {
    this.label = label;
    this.code = code;
  }
}
