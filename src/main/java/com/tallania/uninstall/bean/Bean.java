/*
 * An empty base type; APP_bean extends it and adds all fields.
 */
package com.tallania.uninstall.bean;

public class Bean {
}
