/*
 * Holds azimuth, pitch and roll as floats for a viewpoint change; the copy constructor lets
 * DuplicateEffectUpdateItem give type 9 updates their own instance.
 */
package com.pririvex.engine;

/** view angles for changing viewpoint.*/
public class QViewAngles {
	public float azimuth = 0.0f;
	public float pitch = 0.0f;
	public float roll = 0.0f;
	
	public QViewAngles() {
		azimuth = 0.0f;
		pitch = 0.0f;
		roll = 0.0f;
	}

	public QViewAngles(float _azimuth, float _pitch, float _roll) {
		azimuth = _azimuth;
		pitch = _pitch;
		roll = _roll;
	}
	
	public QViewAngles(QViewAngles ref) {
		azimuth = 0.0f;
		pitch = 0.0f;
		roll = 0.0f;
		
		azimuth = ref.azimuth;
		pitch = ref.pitch;
		roll = ref.roll;
	}
}
