package com.mivavan.clockwiget.activity;

public class ConfigClockWidget2_2Activity extends android.app.Activity {
}
