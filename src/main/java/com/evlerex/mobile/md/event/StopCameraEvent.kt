package com.evlerex.mobile.md.event

/** Asks the camera screen to stop scanning (a detail dialog opened). */
class StopCameraEvent
