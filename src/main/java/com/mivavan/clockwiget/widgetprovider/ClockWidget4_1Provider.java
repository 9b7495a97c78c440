package com.mivavan.clockwiget.widgetprovider;

/**
 * The 4x1 widget; its size and configuration screen are in res/xml/widget_4_1.xml.
 */
public class ClockWidget4_1Provider extends ClockWidgetBaseProvider {
}
