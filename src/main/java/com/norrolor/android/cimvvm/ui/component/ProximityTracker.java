package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norrolor.utils.MyLog;

/**
 * Reports the proximity sensor to a listener: each reading as its own event (very near, near,
 * far or unreliable), then proximityChangeEvent when the kind of reading changed. Readings in the
 * lower half of the sensor's range count as very near, the rest of the range as near.
 */
public class ProximityTracker implements SensorEventListener
{
	private static final String TAG = "ProximityTracker";

	public enum ProximityType { VERY_NEAR, NEAR, FAR, UNRELIABLE }

	/** What a ProximityTracker reports to. */
	public interface IProximityTracker
	{
		public void proximityVeryNearEvent();
		public void proximityNearEvent();
		public void proximityFarEvent();
		public void proximityUnrelaibleEvent();
		public void proximityChangeEvent(ProximityType type);
	}

	private Context m_context;
	private IProximityTracker m_listener;
	private SensorManager m_sensorManager = null;
	/**
	 * Null before the first reading and after close, so the first reading always sends
	 * proximityChangeEvent.
	 */
	private ProximityType m_lastType = null;

	public ProximityTracker(Context ctx, IProximityTracker listener)
	{
		m_context = ctx;
		m_listener = listener;
	}

	/** Starts listening to the proximity sensor, when the device has one. */
	public void initialize()
	{
		m_sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (sensor == null)
		{
			if (MyLog.WARNING) MyLog.w(TAG, "initialize:no proximity sensor");
			return;
		}
		m_sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/** Stops listening. */
	public void close()
	{
		// Calling close before initialize, or on a device without the sensor, is allowed.
		if (m_sensorManager != null)
			m_sensorManager.unregisterListener(this);
		// Cleared so a later initialize reports its first reading as a change again.
		m_lastType = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float fDistance = event.values[0];
		float fMaxRange = event.sensor.getMaximumRange();
		ProximityType type;
		// Accuracy is checked first, so an unreliable reading is reported as UNRELIABLE whatever
		// its distance.
		if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
		{
			type = ProximityType.UNRELIABLE;
			m_listener.proximityUnrelaibleEvent();
		}
		else if (fDistance >= fMaxRange)
		{
			// For a maximum range of 5, a reading of 5 or more is FAR, 2.5 up to 5 is NEAR and
			// below 2.5 is VERY_NEAR. A sensor that reports only 0 and its maximum yields only
			// VERY_NEAR and FAR.
			type = ProximityType.FAR;
			m_listener.proximityFarEvent();
		}
		else if (fDistance < fMaxRange / 2)
		{
			type = ProximityType.VERY_NEAR;
			m_listener.proximityVeryNearEvent();
		}
		else
		{
			type = ProximityType.NEAR;
			m_listener.proximityNearEvent();
		}
		if (MyLog.DEBUG) MyLog.d(TAG, "onSensorChanged:distance=" + fDistance + " type=" + type);
		// The per-reading event has already been sent. The change event follows only when the type
		// differs from the last one.
		if (type != m_lastType)
		{
			m_lastType = type;
			m_listener.proximityChangeEvent(type);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int iAccuracy)
	{
	}
}
