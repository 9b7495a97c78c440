package com.mivavan.clockwiget.widgetprovider;

/**
 * The 4x2 widget; its size and configuration screen are in res/xml/widget_4_2.xml.
 */
public class ClockWidget4_2Provider extends ClockWidgetBaseProvider {
}
