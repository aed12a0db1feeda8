/*
 * Timer configuration that AppContentHelper passes to TimerHelper. It holds the period in seconds,
 * an offset for time already elapsed, a run type, and a map naming the object and Method the timer
 * invokes. It is built through Builder, whose constructor takes the period from AppContentHelper
 * and sets the run type to once, the offset and temporary timeout to zero, and the function to
 * null. After build, only tempFetchTimeoutInSeconds can change.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import com.rentatro.kms.component.appmanager.timer.TimerConfigSettings;
import com.rentatro.kms.component.appmanager.timer.TimerRunType;

import java.util.HashMap;

public class AppContentTimerSettings implements TimerConfigSettings {
	/**
	 * The Builder's default; AppContentHelper replaces it with repeated.
	 */
	private final static TimerRunType TIMER_RUN_TYPE = TimerRunType.once;
	
	/**
	 * The only field left non-final, so setTempFetchTimeoutInSeconds can change it after build; it
	 * is zero unless the builder set it.
	 */
	private long tempFetchTimeoutInSeconds;
	private final long fetchTimeoutInSeconds;
	private final long fetchTimeoutInDiff;
	/**
	 * Keys "object" and "method", as AppContentHelper fills them, or null when no function is set.
	 */
	private final HashMap<Object, Object> executeFunction;
    private final TimerRunType timerRunType;

    private AppContentTimerSettings(Builder builder) {
    	tempFetchTimeoutInSeconds = builder.getTempFetchTimeoutInSeconds();
    	fetchTimeoutInSeconds = builder.getFetchTimeoutInSeconds();
    	fetchTimeoutInDiff = builder.getFetchTimeoutDiff();
    	executeFunction = builder.getExecuteFunction();
    	timerRunType = builder.getTimerRunType();
    }

    @Override
    public long getFetchTimeoutInSeconds() {
        return fetchTimeoutInSeconds;
    }

    @Override
	public void setTempFetchTimeoutInSeconds(long tempFetchTimeoutInSeconds) {
		this.tempFetchTimeoutInSeconds = tempFetchTimeoutInSeconds;
	}

	@Override
	public long getTempFetchTimeoutInSeconds() {
		return tempFetchTimeoutInSeconds;
	}
	
	@Override
	public HashMap<Object, Object> getExecuteFunction() {
        return executeFunction;
    }
	
	@Override
	public TimerRunType getTimerRunType() {
        return timerRunType;
    }
	
	@Override
	public long getFetchTimeoutDiff() {
        return fetchTimeoutInDiff;
    }

    public static class Builder {
        private long fetchTimeoutInSeconds;
        private long fetchTimeoutDiff;
        private long tempFetchTimeoutInSeconds;
        private TimerRunType timerRunType;
        private HashMap<Object, Object> executeFunction;


        public Builder() {
			super();
			// Calls AppContentHelper.getInstance, so creating a Builder also creates the helper if
			// it does not yet exist.
			fetchTimeoutInSeconds = AppContentHelper.getInstance().getFetchTimeoutInSeconds();
			fetchTimeoutDiff = 0;
			tempFetchTimeoutInSeconds = 0;
			timerRunType = TIMER_RUN_TYPE;
			executeFunction = null;
		}
        
        
        public Builder setTimerRunType(TimerRunType type) {
        	timerRunType = type;
            return this;
        }
        
        public TimerRunType getTimerRunType() {
            return timerRunType;
        }
        
        
        /**
         * Negative offsets are clamped, so -300 becomes 0. This setter returns void, so it cannot
         * be chained like setFetchTimeoutInSeconds.
         */
        public void setFetchTimeoutDiff(long timeoutDiff) {
        	fetchTimeoutDiff = timeoutDiff < 0 ? 0 : timeoutDiff;
        }
        
        public void setTempFetchTimeoutInSeconds(long timeoutInSeconds) {
        	tempFetchTimeoutInSeconds = timeoutInSeconds;
        }
        
        public long getTempFetchTimeoutInSeconds() {
            return tempFetchTimeoutInSeconds;
        }
        
        
        public long getFetchTimeoutDiff() {
            return fetchTimeoutDiff;
        }
        
        public Builder setFetchTimeoutInSeconds(long timeoutInSeconds) {
        	// The same clamp applies, so a negative period becomes 0.
        	fetchTimeoutInSeconds = timeoutInSeconds < 0 ? 0 : timeoutInSeconds;
            return this;
        }
        
        public Builder setExecuteFunction(HashMap<Object, Object> executeMethod) {
        	executeFunction = executeMethod;
            return this;
        }
        
        public HashMap<Object, Object> getExecuteFunction() {
            return executeFunction;
        }

        public long getFetchTimeoutInSeconds() {
            return fetchTimeoutInSeconds;
        }
        
        

        public AppContentTimerSettings build() {
            // Copies the builder's current values, so later builder changes do not reach settings
            // already built.
            return new AppContentTimerSettings(this);
        }
    }
}
