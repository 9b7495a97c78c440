package com.mivavan.clockwiget.widgetprovider;

/**
 * The 4x3 widget; its size and configuration screen are in res/xml/widget_4_3.xml.
 */
public class ClockWidget4_3Provider extends ClockWidgetBaseProvider {
}
