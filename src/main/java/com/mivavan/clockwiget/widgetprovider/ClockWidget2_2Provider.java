package com.mivavan.clockwiget.widgetprovider;

/**
 * The 2x2 widget; its size and configuration screen are in res/xml/widget_2_2.xml.
 */
public class ClockWidget2_2Provider extends ClockWidgetBaseProvider {
}
