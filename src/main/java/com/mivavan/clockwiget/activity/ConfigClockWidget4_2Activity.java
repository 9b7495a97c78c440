package com.mivavan.clockwiget.activity;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.utils.Shared;

import java.util.ArrayList;

/**
 * Configuration screen of the 4x2 widget.
 */
public class ConfigClockWidget4_2Activity extends ConfigClockWidgetBaseActivity {

	@Override
	protected ArrayList<ClockInfo> getClockInfos() {
		// not the small list: dual circle (700) is a 4x2 clock too (AppCache.is4_2Widget), and a tap
		// on its widget opens this screen on it
		return AppCache.getInstance(this).getClockInfos4_2(false);
	}

	@Override
	protected float getSizeFactor() {
		return Shared.SizeFactor.NORMAL;
	}
}
