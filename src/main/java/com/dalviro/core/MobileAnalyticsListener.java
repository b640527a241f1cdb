/*
 * Callback for recording an analytics event; BaseFragment implements it by passing these arguments
 * to MobileAnalyticsLogModel.
 */
package com.dalviro.core;

/**
 * Class for flurry call back
 */
public interface MobileAnalyticsListener {
	public void performMobileAnalytics(String flurryEvent, String flurryEventId, String flurryEventName,
                                       boolean operationType, boolean isExceptionEvent);
}
