package com.mivavan.clockwiget.activity;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.utils.Shared;

import java.util.ArrayList;

/**
 * Configuration screen of the 2x2 widget.
 */
public class ConfigClockWidget2_2Activity extends ConfigClockWidgetBaseActivity {

	@Override
	protected ArrayList<ClockInfo> getClockInfos() {
		return AppCache.getInstance(this).getClockInfos4_3();
	}

	@Override
	protected float getSizeFactor() {
		return Shared.SizeFactor.LIL_SMALLER;
	}
}
