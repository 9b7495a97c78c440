package com.mivavan.clockwiget.activity;

public class ConfigClockWidget4_1Activity extends android.app.Activity {
}
