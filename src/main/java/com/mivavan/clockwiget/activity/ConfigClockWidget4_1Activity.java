package com.mivavan.clockwiget.activity;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.utils.Shared;

import java.util.ArrayList;

/**
 * Configuration screen of the 4x1 widget.
 */
public class ConfigClockWidget4_1Activity extends ConfigClockWidgetBaseActivity {

	@Override
	protected ArrayList<ClockInfo> getClockInfos() {
		return AppCache.getInstance(this).getClockInfos4_1();
	}

	@Override
	protected float getSizeFactor() {
		return Shared.SizeFactor.NORMAL;
	}
}
