package com.mivavan.clockwiget.activity;

public class ConfigClockWidget4_3Activity extends android.app.Activity {
}
