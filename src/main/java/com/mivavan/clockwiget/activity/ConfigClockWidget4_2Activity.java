package com.mivavan.clockwiget.activity;

public class ConfigClockWidget4_2Activity extends android.app.Activity {
}
