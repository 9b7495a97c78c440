package com.mivavan.clockwiget.activity;

public class ConfigClockWidget3_3Activity extends android.app.Activity {
}
