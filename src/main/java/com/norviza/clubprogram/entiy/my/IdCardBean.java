/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.norviza.clubprogram.entiy.my;

public class IdCardBean {
}
