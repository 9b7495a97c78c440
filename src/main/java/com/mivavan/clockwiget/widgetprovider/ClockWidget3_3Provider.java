package com.mivavan.clockwiget.widgetprovider;

/**
 * The 3x3 widget; its size and configuration screen are in res/xml/widget_3_3.xml.
 */
public class ClockWidget3_3Provider extends ClockWidgetBaseProvider {
}
